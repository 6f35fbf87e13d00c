/*
 * Shows the find-clubs-by-car-series screen. initView sets the title, reveals the back arrow and
 * looks up the car-series picker from the layout, and setListener then routes back-arrow taps
 * through onClick to onBackPressed.
 */
package cn.com.galtero.android.browser.module.galtero.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.personal.setting.CarSeriesLayout;

/**
 * 按车系找车友会页
 */
public class SearchByCarseriesActivity extends BaseMultiImgActivity implements View.OnClickListener {
	private ImageView imageviewBack = null;
	private CarSeriesLayout carseriesLayout = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_by_carseries);
		// initView must run first, because setListener attaches the click handler to the back
		// arrow that initView looks up.
		initView();
		setListener();
	}

	private void initView() {
		TextView viewTitle = (TextView) this.findViewById(R.id.top_banner_center_title);
		viewTitle.setText(R.string.search_by_carseries_txt);
		imageviewBack = (ImageView) this.findViewById(R.id.top_banner_left_iv);
		imageviewBack.setVisibility(View.VISIBLE);
		carseriesLayout = (CarSeriesLayout) this.findViewById(R.id.carseries_layout);
	}
	
	private void setListener() {
		imageviewBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this handler; any other id falls through to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
}
