/*
 * Hosts VoteDynaDetailFragment: it reads the club news item, the dynamic id, the target id, the
 * creation time and the source type from the launching intent. It then places the fragment built
 * from them into the layout's frame. Missing numeric extras default to 0, and a missing news item
 * or source type is passed as null.
 */
package cn.com.galtero.android.browser.module.galtero.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubNews;

public class VoteDynaDetailActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_notitle_layout);
		Intent intent = getIntent();
		ClubNews bean = (ClubNews) intent.getSerializableExtra("clubNews");
		long dynaId = intent.getLongExtra("dynaId", 0);
		long targetId = intent.getLongExtra("targetId", 0);
		long createTime = intent.getLongExtra("createTime", 0);
		String from = intent.getStringExtra("fromType");
        Fragment fragment = VoteDynaDetailFragment.newInstance(bean,dynaId,targetId,createTime,from);
        FragmentManager mFManager = this.getSupportFragmentManager();
        FragmentTransaction mFTransaction = mFManager.beginTransaction();
        mFTransaction.replace(R.id.m_frame_layout, fragment);
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved, in which case the change may not survive a restore.
        mFTransaction.commitAllowingStateLoss();
	}
}
