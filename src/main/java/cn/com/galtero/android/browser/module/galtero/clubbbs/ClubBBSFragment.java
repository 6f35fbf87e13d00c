/*
 * Shows one club's forum as two tabs, latest replies and newest posts, each a child fragment the
 * pager adapter creates on first request and caches. The club comes in through newInstance
 * arguments and is read in onCreate. onCreateView inflates the root once and reuses it afterwards.
 * initData selects the "最近回复" tab, shows the edit button only for users with a matching club
 * permission and records a page view. Tapping the edit button opens a chooser between asking a
 * question and a normal post, unless the account requires a bound phone and has none, in which
 * case it opens phone binding.
 */
package cn.com.galtero.android.browser.module.galtero.clubbbs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.UserPermissionDBManager;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ClubPermission;
import cn.com.galtero.android.browser.module.galtero.question.CarQuestionEditActivity;
import cn.com.galtero.android.browser.module.bbs.utils.BbsUITools;
import cn.com.galtero.android.browser.module.personal.BindPhoneActivity;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.List;

public class ClubBBSFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = ClubBBSFragment.class.getSimpleName();

	private View mRootView = null;
	private TextView mTopTitleTV = null;// 标题
	private ImageView mTopBackIV = null;// 返回键
	private GalteRo mClub = null;
	private ViewPager mViewPager = null;
	private ViewPagerAdapter pagerAdapter = null;
	// 数据源
	private String[] titles = new String[] { "最近回复", "最新发表" };
	private Fragment[] fragments;
	// 当前页的索引
	private int currentPager = 0;
	private int mPostType = 0;// 来判断是否发表疑问
	
	private TabPageIndicator tabPageIndicator;
	private ImageView mImageView = null;
	
	private AlertDialog mSendPostDialog = null;

	public static ClubBBSFragment newInstance(GalteRo bean) {
		ClubBBSFragment frag = new ClubBBSFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("clubBean", bean);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 根据数据源的项目数,建立fragments数组
		fragments = new Fragment[titles.length];

		// Without arguments mClub stays null; later code copes by passing club id 0 to the
		// page-view count, skipping the permission match and making both post buttons return
		// early.
		if (null != getArguments()) {
			mClub = (GalteRo) getArguments().getSerializable("clubBean");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view survives onCreateView calls, so initView and initData run only once; on
		// reuse it is first detached from its previous parent, which cannot be done by adding it
		// to the new container.
		if (null == mRootView) {
			mRootView = inflater.inflate(R.layout.fragment_club_bbs_tab_layout, null);
			initView();
			initData();
		} else {
			ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
			if (viewGroup != null) {
				viewGroup.removeAllViewsInLayout();
			}
		}
		return mRootView;
	}

	private void initView() {
		Logs.d(TAG, "initView");
		// 标题
		mTopTitleTV = (TextView) mRootView.findViewById(R.id.title_center_tv);
		mTopTitleTV.setText("帖子");

		mTopBackIV = (ImageView) mRootView.findViewById(R.id.title_left_iv);
		mTopBackIV.setVisibility(View.VISIBLE);
		
		mImageView = (ImageView) mRootView.findViewById(R.id.edit_img);
		
		mViewPager = (ViewPager) mRootView.findViewById(R.id.bbs_viewpager);
		// Tab pages are nested fragments, so they must live in the child fragment manager rather
		// than the activity's.
		pagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(pagerAdapter);
		tabPageIndicator = (TabPageIndicator) mRootView
				.findViewById(R.id.bbs_indicator);
		tabPageIndicator.setViewPager(mViewPager);
		// Page changes reach PageChangeListener through the indicator, keeping currentPager in
		// step with the visible tab.
		tabPageIndicator.setOnPageChangeListener(new PageChangeListener());
	}

	private void initData() {
		Logs.d(TAG, "initData");
		mImageView.setOnClickListener(this);
		mTopBackIV.setOnClickListener(this);
		// Selects the tab titled "最近回复"; with the current titles this is index 0.
		for (int i = 0; i < titles.length; i++) {
			if ("最近回复".equals(titles[i])) {
				tabPageIndicator.setCurrentItem(i);
				currentPager = i;
			}
		}
		
		// 获取当前用户的管理权限
		getUserClubPermission();
		
		// 统计
		Logs.d("addVisitorPV", "虚拟论坛页");
		Utility.addVisitorPV(getActivity(),
				null == mClub ? 0 : mClub.getClubId());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			getActivity().finish();
			getActivity().overridePendingTransition(0,
					R.anim.right_fade_out);
			break;
		case R.id.edit_img:
			//需要绑定手机时，已绑定则给出发帖选择，否则去绑定手机
            if(AccountUtils.getLoginAccount(getActivity()).isPostBindLock()){
                if (!TextUtils.isEmpty(AccountUtils.getLoginAccount(getActivity())
                        .getBindPhoneNum())) {
                    startPostActivity();
                } else {
                    IntentUtils.startActivity(getActivity(),
                            BindPhoneActivity.class, null);
                }
            }else{
                //无需绑定直接给出发帖选择
                startPostActivity();
            }

			break;
		default:
			break;
		}

	}
	
	/**
	 * 根据clubid查询当前用户的管理权限
	 */
	private void getUserClubPermission() {
		List<ClubPermission> list = UserPermissionDBManager.getInstance(getActivity()).getPermissionList();
		// No stored permissions leaves the edit button in whatever visibility the layout gives it.
		if(null == list) {
			return;
		}
		for(int i=0; i<list.size(); i++) {
			Logs.d(TAG, "getUserClubPermission:"+list.get(i).getAdminType()+",permissionList.size():"+list.size()+",getClubName:"+list.get(i).getClubName());
			if (mClub != null && list.get(i).getClubId() == mClub.getClubId()) {
				// Any entry for this club whose adminType is not -2 makes the button visible;
				// several matching entries just repeat the same call.
				if (list.get(i).getAdminType() != -2) {
					mImageView.setVisibility(View.VISIBLE);
				}
			}
		}
    }
	
	/**
	 * 弹窗出发帖和发起提问选择
	 */
	private void startPostActivity() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_send_post_choose_layout, null);
		Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), view);
		TextView askPost = (TextView) view.findViewById(R.id.ask_post);
		TextView normalPost = (TextView) view.findViewById(R.id.normal_post);
		askPost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The question path starts CarQuestionEditActivity with no extras; if mClub is
				// null it returns before dismissing, so the dialog stays open.
				mPostType = 1;
				if(null == mClub) {
					return;
				}
			    IntentUtils.startActivity(getActivity(), CarQuestionEditActivity.class, null);
				dialog.dismiss();
			}
		});
		normalPost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The forum id passed on is derived from the club id by AutoService.getForumId,
				// alongside post type 0 and the club name.
				mPostType = 0;
				if(null == mClub) {
					return;
				}
				BbsUITools.startSendPostActivity(getActivity(), 
            			0, mPostType, String.valueOf(AutoService.getForumId(mClub.getClubId())), 
            			mClub.getClubName());
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPager = position;
		}

	}

	/**
	 * FragmentPagerAdapter默认使用了Fragmentransaction.detach()方法而不是remove()<br>
	 * 所以销毁的只是那些Fragment的视图（由onCreateView(...)创建的），而Fragment的实例没有被销毁
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Titles matching neither name would leave the slot null and return null; each page
			// receives its title under "fragmenttitle".
			if (fragments[position] == null) {

				// 最近回复
				if ("最近回复".equals(titles[position])) {
					Logs.i(TAG, mClub == null ? "mclub == null" : mClub
							.toString());
					fragments[position] = LastestReplyFrgment
							.newInstance(mClub);
					Bundle bundle = new Bundle();
					bundle.putString("fragmenttitle", titles[position]);
					fragments[position].setArguments(bundle);
				}
				// 最新发表
				else if ("最新发表".equals(titles[position])) {
					Logs.i(TAG, mClub == null ? "mclub == null" : mClub
							.toString());
					fragments[position] = NewPostFragment.newInstance(mClub);
					Bundle bundle = new Bundle();
					bundle.putString("fragmenttitle", titles[position]);
					fragments[position].setArguments(bundle);
				}
			}
			return fragments[position];
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside titles; for positions below getCount it returns
			// titles[position] unchanged.
			return titles[position % titles.length];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

	}
	
	// 统计
	@Override
	public void onResume() {
		super.onResume();
		// Analytics resume and pause are paired, so the page time is measured between onResume and
		// onPause under this page name.
		Mofang.onResume(getActivity(),"车友会虚拟论坛页");
	}

	@Override
	public void onPause() {
		super.onPause();
		Mofang.onPause(getActivity());
	}
}
