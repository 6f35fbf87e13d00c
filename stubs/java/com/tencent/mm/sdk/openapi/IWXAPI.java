/* Stand-in for the old WeChat SDK's API handle (see WXAPIFactory). */
package com.tencent.mm.sdk.openapi;

/**
 * Only isWXAppInstalled is declared; the real interface also has registerApp, sendReq and
 * handleIntent.
 */
public interface IWXAPI {
	boolean isWXAppInstalled();
}
