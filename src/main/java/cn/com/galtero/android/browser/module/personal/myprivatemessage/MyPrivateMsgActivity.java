/*
 * Shows the signed-in user's private messages as two swipeable tabs, received first and sent
 * second. onCreate builds the event bean and both fragments before initView, because the pager
 * adapter takes both at construction. Tab position is the shared key: the titles array, the
 * fragment list and the bean's name list all use index 0 for received and 1 for sent. Page
 * selection, onResume and onPause each pass the bean, and in the first and last cases the page
 * index, to FragmentEventUtil.
 */
package cn.com.galtero.android.browser.module.personal.myprivatemessage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.discovery.CarClubPagerAdapter;
import cn.com.galtero.android.browser.utils.FragmentEventUtil;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;

/**
 * 我的私信
 */
public class MyPrivateMsgActivity extends BaseMultiImgActivity{
	/**
	 * Order must match fragmentsList and the name list in initMofangCountServiceBean, so one
	 * position names the same tab in all three.
	 */
	private String[] title = {"收到的私信", "发出的私信"};
	private Fragment receiveFragment;// 收到的私信
	private Fragment postFragment;// 发出的私信
	private ViewPager viewPager;
	private CarClubPagerAdapter adapter;
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	
	private int currentPosition = 0;
	private ImageView leftIv;
    private TabPageIndicator mIndicator;
	private FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean;
	
	/**
	 * Names go in tab order, so the position FragmentEventUtil receives picks the matching name: 0
	 * is received and 1 is sent.
	 */
	private void initMofangCountServiceBean(){
		mofangCountServiceBean = new FragmentEventUtil.FragmentEventServiceBean();
		mofangCountServiceBean.getNameList().add("私信通知页-收到的私信");
		mofangCountServiceBean.getNameList().add("私信通知页-发出的私信");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bean must exist before initView, because the adapter constructor is handed it.
		initMofangCountServiceBean();
		receiveFragment = MyReceiveMsgFragment.newInstance("receive");// 收到的私信
		postFragment = MySendMsgFragment.newInstance("send");// 发出的私信
		// Add order fixes each fragment's tab position.
		fragmentsList.add(receiveFragment);
		fragmentsList.add(postFragment);
		initView();	
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
				// The top banner back arrow behaves like the system back key.
				MyPrivateMsgActivity.this.onBackPressed();
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
		setContentView(R.layout.public_activity_tabpage_indicator_layout);
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);
		TextView titleView = (TextView) findViewById(R.id.top_banner_center_title);
		titleView.setText(R.string.my_private_msg);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		adapter = new CarClubPagerAdapter(getSupportFragmentManager(), fragmentsList, title, MyPrivateMsgActivity.this, mofangCountServiceBean);
		viewPager.setAdapter(adapter);
		mIndicator.setViewPager(viewPager);
		// The indicator was bound to the pager on the line above, so page changes are observed
		// through the indicator.
		mIndicator.setOnPageChangeListener(new PagerChangerListener());
		leftIv.setOnClickListener(onClickListener);
	}

	class PagerChangerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			if (mofangCountServiceBean != null) {
				// The selected index is passed with the bean, so the event gets the name at that
				// index.
				FragmentEventUtil.onPageSelected(MyPrivateMsgActivity.this, mofangCountServiceBean, position);
			}
		}
	}
	@Override
    protected void onResume() {
        super.onResume();
        if(mofangCountServiceBean != null){
        	FragmentEventUtil.onResume(this, mofangCountServiceBean);
        }
    }
	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
		// Uses the pager's own current item, so the event covers whichever tab is visible when the
		// screen is left.
		FragmentEventUtil.onPause(this, mofangCountServiceBean, viewPager.getCurrentItem());
	}
}
