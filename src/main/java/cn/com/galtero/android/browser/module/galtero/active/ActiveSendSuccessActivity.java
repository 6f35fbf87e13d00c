/*
 * Confirms a created activity; tapping the detail link opens ActiveDetailActivity for the id from
 * the "activeId" extra, then finishes so going back skips this screen.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubActive;
import cn.com.galtero.android.browser.utils.IntentUtils;

public class ActiveSendSuccessActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView mTvCheckDetail = null;//查看详情
	private String activeId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if(intent != null) {
			activeId = intent.getStringExtra("activeId");
		}
		setContentView(R.layout.activity_active_send_success);
		findView();
	}

	private void findView() {
		((TextView) findViewById(R.id.title_center_tv)).setText(R.string.create_active_txt);
		mTvCheckDetail = (TextView) findViewById(R.id.tv_check_detail);
		mTvCheckDetail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tv_check_detail:
				ClubActive clubActive = new ClubActive();
				// activeId is read once in onCreate as a string and parsed to a long only on tap.
				clubActive.setActiveId(Long.parseLong(activeId));
				
				Bundle bundle = new Bundle();
				// Only the id of the bean is set before it is passed under the key
				// "ClubActive_bean".
				bundle.putSerializable("ClubActive_bean", clubActive);
				IntentUtils.startActivity(this, ActiveDetailActivity.class, bundle);
				finish();
			break;
		}
	}
}
