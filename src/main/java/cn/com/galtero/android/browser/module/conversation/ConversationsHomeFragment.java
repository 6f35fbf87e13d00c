/*
 * Sets up a plain activity that shows the rc_activity layout and reads the conversation-list title
 * string into fragmentName.
 */
package cn.com.galtero.android.browser.module.conversation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.com.galtero.android.browser.R;

public class ConversationsHomeFragment extends Activity{

	private static final String TAG = ConversationsHomeFragment.class.getSimpleName();
	private View conversationListView = null;
	private String fragmentName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title string is read after setContentView; only fragmentName holds it, and no view
		// here is given the text.
		setContentView(R.layout.rc_activity);
		fragmentName = getResources().getString(R.string.conversatio_list);
	}

}
