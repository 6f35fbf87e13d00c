/*
 * Builds the club member screen: a top banner with a back icon and title, a review section with an
 * avatar and accept and refuse controls, and a grid of members. onCreate sets the layout, then
 * findView looks up and wires the views, then initData fills the grid. That order matters because
 * initData sets the adapter on the grid view that findView assigns. The activity is the single
 * click listener for every wired view and dispatches on the view id.
 */
package cn.com.galtero.android.browser.module.galtero.member;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.MemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 车会信息页面 - 成员相关
 */
public class ClubChiefMembersActivity extends BaseMultiImgActivity implements View.OnClickListener {
    private static final String TAG = ClubChiefMembersActivity.class.getSimpleName();

    private ImageView mTopBackIV = null;
    private TextView mTopTitleTV = null;
    private GridView mGridView = null;

    private RelativeLayout mCheckLayout = null;
    private TextView mCheckNum = null;
    private ImageView mCheckAvatarIvV = null;
    private TextView mCheckNickNameTV = null;
    private TextView mCheckAreaTV = null;
    private TextView mAcceptTV = null;
    private TextView mRefuseTV = null;

    private MemberGridAdapter mAdapter = null;
    private List<MemberInfo> mDatas = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chief_members_layout);
        findView();
        initData();
    }


    /**
     * Must run after setContentView, since every lookup searches the inflated layout. An id not
     * present there would leave its field null, and the setOnClickListener calls below would then
     * fail.
     */
    private void findView() {
        mTopBackIV = (ImageView) findViewById(R.id.top_banner_left_iv);
        mTopTitleTV = (TextView) findViewById(R.id.top_banner_center_title);
        mTopBackIV.setVisibility(View.VISIBLE);
        mTopTitleTV.setText(R.string.member_txt);
        mCheckNum = (TextView)findViewById(R.id.chief_members_top_wait_checknum_tv);
        mCheckAvatarIvV= (ImageView)findViewById(R.id.chief_members_top_avatar_iv);
        mCheckNickNameTV= (TextView)findViewById(R.id.chief_members_top_nikname_tv);
        mCheckAreaTV= (TextView)findViewById(R.id.chief_members_top_location_tv);
        mAcceptTV= (TextView)findViewById(R.id.chief_members_top_accept);
        mRefuseTV= (TextView)findViewById(R.id.chief_members_top_refuse);
        mGridView = (GridView)findViewById(R.id.chief_members_gridview);


        mTopBackIV.setOnClickListener(this);
        mAcceptTV.setOnClickListener(this);
        mRefuseTV.setOnClickListener(this);
        mCheckAvatarIvV.setOnClickListener(this);
    }

    private void setCheckLayoutElements(boolean judge){

    }

    /**
     * Fills the grid with ten default-constructed MemberInfo objects. resetData hands the list to
     * the adapter, and notifyDataSetChanged makes the grid lay out its ten cells.
     */
    private void initData(){
        mDatas = new ArrayList<MemberInfo>();
        mAdapter = new MemberGridAdapter(getApplicationContext(),0);
        mGridView.setAdapter(mAdapter);

        for (int i =0 ;i<10 ;i++){
            mDatas.add(new MemberInfo());
        }
        mAdapter.resetData(mDatas);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Accept and refuse both go to setCheckLayoutElements, with true and false respectively. The
     * back icon closes the screen through customFinish.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chief_members_top_refuse:
                setCheckLayoutElements(false);
                break;
            case R.id.chief_members_top_accept:
                setCheckLayoutElements(true);
                break;
            case R.id.top_banner_left_iv:
                customFinish();
                break;
        }
    }
}
