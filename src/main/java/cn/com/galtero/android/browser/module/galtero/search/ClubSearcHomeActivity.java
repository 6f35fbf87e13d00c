/*
 * Hub screen for finding or creating a club. onCreate sets the layout, initView binds the views
 * into fields, and setListener then attaches this activity as their click listener, so initView
 * must run first. Every tap goes through one onClick switch on the view id, which opens the
 * matching screen. The create-club button first checks login and then runs an asynchronous
 * permission query, showing the progress overlay until the reply arrives. Analytics page tracking
 * is paired between onResume and onPause.
 */
package cn.com.galtero.android.browser.module.galtero.search;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.listeners.PermissionCheckListener;
import cn.com.galtero.android.browser.model.PermissionResult;
import cn.com.galtero.android.browser.module.galtero.create.CreateClubActivity;
import cn.com.galtero.android.browser.module.discovery.LocalCityClubActivity;
import cn.com.galtero.android.browser.module.personal.setting.LoginActivity;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;

import com.velrelin.android.basic.Mofang;

/**
 * 找车友会
 */
public class ClubSearcHomeActivity extends BaseMultiImgActivity implements View.OnClickListener{
	
	private ImageView imageviewBack = null;
	/**
	 * Loading overlay. It is hidden at start and shown only while the create-club permission check
	 * is running.
	 */
	private LinearLayout progressbar = null;
	private TextView textviewSearch = null;
	private Button buttonCreateClub = null;
	private RelativeLayout rlayoutSearchByCarseries = null;
	private RelativeLayout rlayoutSearchByArea = null;
	private RelativeLayout rlayoutTheme = null;
	private RelativeLayout rlayoutLocalclub = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because findViewById only finds views in the
		// current content view and the casts there would otherwise fail on null.
		setContentView(R.layout.activity_club_search_home);
		initView();
		setListener();
	}

	private void initView() {
		TextView top_banner_title_tv = (TextView) findViewById(R.id.top_banner_center_title);
		top_banner_title_tv.setText(R.string.search_and_create_club_txt);
		
		imageviewBack = (ImageView) findViewById(R.id.top_banner_left_iv);
		imageviewBack.setVisibility(View.VISIBLE);
		progressbar = (LinearLayout) findViewById(R.id.app_progressbar);
		// Hidden on creation, so the overlay only appears during the permission check in
		// checkPermission.
		progressbar.setVisibility(View.GONE);
		textviewSearch = (TextView) findViewById(R.id.textview_search);
		buttonCreateClub = (Button) findViewById(R.id.button_create_club);
		rlayoutSearchByCarseries = (RelativeLayout) findViewById(R.id.rlayout_search_by_carseries);
		rlayoutSearchByArea = (RelativeLayout) findViewById(R.id.rlayout_search_by_area);
		rlayoutTheme = (RelativeLayout) findViewById(R.id.relativelayout_theme);
		rlayoutLocalclub = (RelativeLayout) findViewById(R.id.relativelayout_localclub);
	}

	private void setListener() {
		imageviewBack.setOnClickListener(this);
		textviewSearch.setOnClickListener(this);
		buttonCreateClub.setOnClickListener(this);
		rlayoutSearchByCarseries.setOnClickListener(this);
		rlayoutSearchByArea.setOnClickListener(this);
		rlayoutTheme.setOnClickListener(this);
		rlayoutLocalclub.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id. An id without a case does nothing.
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			onBackPressed();
			break;
		case R.id.button_create_club:
			checkPermission();
			break;
		case R.id.textview_search://搜索车友会
			IntentUtils.startActivity(this, ClubSearchActivity.class, null);
			break;
		case R.id.rlayout_search_by_carseries://按车系搜索
			// Both search-by entries open ExactSeekActivity and differ only in the "tag" extra:
			// "series" here and "area" in the next case.
			Bundle bundles = new Bundle();
			bundles.putString("tag", "series");
			IntentUtils.startActivity(this, ExactSeekActivity.class, bundles);
			break;
		case R.id.rlayout_search_by_area://按地区搜索
			Bundle bundleArea = new Bundle();
			bundleArea.putString("tag", "area");
			IntentUtils.startActivity(this, ExactSeekActivity.class, bundleArea);
			break;
		case R.id.relativelayout_theme://主题俱乐部
			IntentUtils.startActivity(this, ThemeListActivity.class, null);
			break;
		case R.id.relativelayout_localclub://本地俱乐部
			IntentUtils.startActivity(this, LocalCityClubActivity.class, null);
			break;
		}
	}
	
	/**
	 * 检测权限
	 */
	private void checkPermission() {
		// A logged-out user is sent to login and no query is made. A logged-in user gets a
		// permission query with id 0L, and the decision waits for the callback.
		if (AccountUtils.isLogin(this)) {
			progressbar.setVisibility(View.VISIBLE);
			AccountUtils.checkPermission(getApplicationContext(), 0L, new PermissionCheckListener() {
				
				@Override
				public void onChecked(PermissionResult bean) {
					progressbar.setVisibility(View.GONE);
					// An adminType of -1 is the only value that opens the create screen. Any other
					// value shows the result's description as a toast instead.
					if (bean.getAdminType()==-1) {
						IntentUtils.startActivity(ClubSearcHomeActivity.this, CreateClubActivity.class, null);
					} else {
						ToastUtils.show(getApplicationContext(), bean.getDesc());
					}
				}
				
				@Override
				public void onError() {
					// On error the overlay is only hidden, so the tap ends with no message and no
					// navigation.
					progressbar.setVisibility(View.GONE);
				}
			});
		} else {
			IntentUtils.startLogingActivity(this, LoginActivity.class, null);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page is reported under the same string resource that initView uses as the banner
		// title.
		String mofangTxt = getResources().getString(R.string.search_and_create_club_txt);
		Mofang.onResume(this, mofangTxt);
	}

}
