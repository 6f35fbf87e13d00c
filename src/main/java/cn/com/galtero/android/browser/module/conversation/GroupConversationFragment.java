package cn.com.galtero.android.browser.module.conversation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.PersonalInfoEditEvent;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pcgroup.common.android.utils.Logs;

import io.rong.imkit.RongIM;
import io.rong.imkit.view.ActionBar;
import io.rong.imlib.RongIMClient;

public class GroupConversationFragment extends FragmentActivity implements View.OnClickListener {

	private static String TAG = GroupConversationFragment.class.getSimpleName();
	private String targetId = null;
	private String title = null;
	private ActionBar mActionBar;
	private View rongMoreView;
	private ImageView backView;
	private TextView titleView;
	private ImageView moreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before the layout branch, so the unregister in onDestroy matches it
		// on both paths.
		BusProvider.getEventBusInstance().register(this);
		targetId = getIntent().getStringExtra("targetId");
		title = getIntent().getStringExtra("title");
		Logs.i(TAG, "groupId:" + targetId + ", groupTitle:" + title);

		// With either extra missing, initRonView and initView are skipped, so the banner and
		// action bar fields stay null.
		if (targetId == null || title == null) {
			setContentView(R.layout.activity_group_no_conversation);
		} else {

			// This is set before setContentView, so anything in the inflated layout that reads the
			// intent data finds the group conversation URI with this targetId.
			getIntent().setData(
					Uri.parse("rong://cn.com.galtero.android.browser").buildUpon()
							.appendPath("conversation").appendPath("group")
							.appendQueryParameter("targetId", targetId).build());

			setContentView(R.layout.activity_group_fragment);

			// Both init methods look up views of activity_group_fragment, so they must run after
			// setContentView.
			initRonView();
			initView();

		}
	}

	private void initView() {
		backView = (ImageView) findViewById(R.id.top_banner_left_iv);
		titleView = (TextView) findViewById(R.id.top_banner_center_title);
		moreView = (ImageView) findViewById(R.id.top_banner_right_iv);

		backView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		moreView.setImageResource(R.drawable.rc_bar_more);
		moreView.setVisibility(View.VISIBLE);

		backView.setOnClickListener(this);
		moreView.setOnClickListener(this);
	}

	public void initRonView() {
		mActionBar = (ActionBar) findViewById(R.id.rc_actionbar);
		mActionBar.getTitleTextView().setText(title);
		mActionBar.setOnBackClick(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		rongMoreView = inflater.inflate(R.layout.ui_action_btn, mActionBar, false);
		rongMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toGroupSetting();
			}
		});
		mActionBar.addView(rongMoreView);
		// The SDK bar is built but hidden; the custom top banner from initView is the visible
		// header.
		mActionBar.setVisibility(View.GONE);

	}

	private void toGroupSetting() {
		// This does nothing when no group id was given or RongIM has no instance. Unlike onCreate,
		// the URI host here is the running package name.
		if (targetId != null && RongIM.getInstance() != null) {
			Uri uri = Uri.parse("rong://" + getApplicationContext().getPackageName()).buildUpon()
					.appendPath("conversationsetting").appendPath("group")
					.appendQueryParameter("targetId", targetId).build();
			IntentUtils.startActivity(GroupConversationFragment.this, new Intent(
					Intent.ACTION_VIEW, uri));

		}
	}

	@Override
	public void onClick(View v) {
		if (v == rongMoreView) {
			toGroupSetting();
		} else if(v == moreView){
			toGroupSetting();
		} else if(v == backView){
			finish();
			overridePendingTransition(0, R.anim.right_fade_out);
		}
	}

	/**
	 * Any non-null edit event starts AutoService with the updataportrait action; the event's
	 * fields are not read.
	 */
	public void onEvent(PersonalInfoEditEvent event) {
		if (event != null) {
			Intent service = new Intent(getApplicationContext(), AutoService.class);
			service.setAction("cn.com.galtero.android.browser.updataportrait");
			startService(service);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The token is stored only when an account is logged in; otherwise the bundle carries no
		// RONG_TOKEN key.
		if (AccountUtils.getLoginAccount(this) != null) {
			String token = AccountUtils.getLoginAccount(this).getRonToken();
			outState.putString("RONG_TOKEN", token);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// A reconnect is tried only when RongIM has no instance and a token was saved. In the
		// usual case the SDK is still alive and nothing is done.
		if (RongIM.getInstance() == null && savedInstanceState.containsKey("RONG_TOKEN")) {
			String token = savedInstanceState.getString("RONG_TOKEN");
			reconnect(token);
		}

		super.onRestoreInstanceState(savedInstanceState);

	}

	private void reconnect(String token) {
		// A null token is skipped. Exceptions thrown by connect are caught and logged, and the
		// callback only logs success or failure.
		if (token != null) {
			try {
				RongIM.connect(token, new RongIMClient.ConnectCallback() {
					@Override
					public void onError(RongIMClient.ConnectCallback.ErrorCode arg0) {
						Log.i(TAG, "重连失败...:" + arg0.toString());
					}

					@Override
					public void onSuccess(String arg0) {
						Log.i(TAG, "重连成功...:" + arg0);
					}
				});
			} catch (Exception e) {
				Logs.e(TAG, e.toString());
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, R.anim.right_fade_out);
	}

	@Override
	protected void onDestroy() {
		BusProvider.getEventBusInstance().unregister(this);
		super.onDestroy();
	}
}
