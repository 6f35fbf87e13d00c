/*
 * Hosts the club activity list: it reads the club from the "club_bean" extra, places an
 * ActiveListFragment for it in the fragment_active container, and sets up the title bar with a
 * back button. For club members it also stores the club's current activity count in preferences,
 * and it reports page views to Mofang in onResume and onPause.
 */
package cn.com.galtero.android.browser.module.galtero.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

/**
 * 车友会活动列表
 */

public class ActiveListviewActivity extends BaseMultiImgActivity implements View.OnClickListener {
    private static final String TAG = ActiveListviewActivity.class.getSimpleName();
    private static final int PARAM_NO_SESSION = 1;
    private static final int PARAM_COMPLETE = 2;

    private TextView mTopTitleTV = null;
    private ImageView mTopBackIV = null;
    private GalteRo mClub = null;
    private long mClubId = -1;
    private String mClubUrl = "";
    private String mClubName = "";
    private Account account;

    private ActiveListFragment activeListFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activelistview_layout);

        // mClubUrl is never read from the intent, so it is still empty in the log below; the
        // fragment takes the URL from the club itself.
        Intent intent = getIntent();
        if (intent != null) {
            mClub = (GalteRo) intent.getSerializableExtra("club_bean");
            if (mClub != null) {
                mClubId = mClub.getClubId();
                mClubName = mClub.getClubName();
                Logs.i(TAG, "mclubId = " + mClub + ",mClubUrl = " + mClubUrl);
            }
        }

        // The fragment is added only when the layout has the container, and it replaces whatever
        // the container already holds.
        if (findViewById(R.id.fragment_active) != null) {
            activeListFragment = ActiveListFragment.newInstance(mClub);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_active, activeListFragment).commit();
        }
        findView();
        initData();
    }

    private void findView() {
        mTopBackIV = (ImageView) findViewById(R.id.title_left_iv);
        mTopBackIV.setVisibility(View.VISIBLE);
        mTopBackIV.setOnClickListener(this);
        mTopTitleTV = (TextView) findViewById(R.id.title_center_tv);
        mTopTitleTV.setText(R.string.active_txt);
    }

    private void initData() {
        // Only members whose club has a non-negative count store it, under a key made of the club
        // id followed directly by the user id, so each user keeps a separate value per club.
        if (mClub != null && isMember() && mClub.getActiveSum() >= 0) {
            PreferencesUtils.setPreferences(getApplicationContext(), "club",
                    "last_activesum_num_" + mClubId + AccountUtils.getUserId(getApplicationContext()), mClub.getActiveSum());
        }

    }

    private boolean isMember() {
        // 管理类型为0、1、2时视为车友会成员
        boolean result = false;
        if (mClub != null) {
            int type = AutoService.getAdminType(mClubId);
            if (type == 0 || type == 1
                    || type == 2) {
                result = true;
            }
        }
        return result;
    }


    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this); // 魔方数据统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 魔方页面统计，记录该Activity的一次展示
        Mofang.onResume(this, "车友会活动页");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                // The back arrow closes the screen through customFinish.
                customFinish();
                break;
        }
    }
}
