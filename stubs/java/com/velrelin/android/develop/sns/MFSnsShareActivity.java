/*
 * Stand-in for the Mofang SDK's share page (com.velrelin). No share service is available, so the page shows
 * nothing: it tells the listener the share failed, passing itself as the context the listener finishes.
 */
package com.velrelin.android.develop.sns;

import android.app.Activity;
import android.os.Bundle;

public class MFSnsShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MFSnsShareListener listener = MFSnsService.pendingListener;
		MFSnsService.pendingListener = null;
		if (listener != null) {
			listener.onFailed(this, "mf_share_failed");
		}
		if (!isFinishing()) {
			finish();
		}
	}
}
