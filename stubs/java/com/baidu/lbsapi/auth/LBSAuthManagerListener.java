/* Stand-in for the Baidu LBS key-check listener, implemented by the app: status 0 means the key passed. */
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
	void onAuthResult(int status, String msg);
}
