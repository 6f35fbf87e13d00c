/* Stand-in for the Mofang SDK's open-platform settings (com.velrelin). No WeChat app id is registered here. */
package com.velrelin.android.develop.sns;

public class MFSnsConfig {
	public static String CONSUMER_WEIXIN_APPID = null;
}
