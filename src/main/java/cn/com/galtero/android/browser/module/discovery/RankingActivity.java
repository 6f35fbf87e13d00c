/*
 * Shows a club ranking screen whose tabs depend on the logged-in user's club and on three rank
 * flags stored in preferences. onCreate runs setShowType first. It picks a showType from 0 to 4
 * and fills the tab titles, the fragment list, and rankNum and rankAsc arrays of the same length.
 * initView then builds the pager adapter from those lists and shows either the tab strip with a
 * rank row or a single note panel. When setIndicatorText is called with a RankingChangeInfo, it
 * fills the rank row with one tappable cell per tab, and tapping a cell jumps the pager to that
 * tab.
 */
package cn.com.galtero.android.browser.module.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Account;
import cn.com.galtero.android.browser.model.RankingChangeInfo;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.FragmentEventUtil;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;

/**
 * 车友会排行榜页面
 *
 */
public class RankingActivity extends BaseMultiImgActivity{
	private static final String TAG = RankingActivity.class.getSimpleName();
	private ViewPager myPostPager;
	private TabPageIndicator indicator;
	private CarClubPagerAdapter mPagerAdapter;
	private ImageView leftIv;
	private LinearLayout rankLayout;
	private RelativeLayout singleFragmentLayout;

	private String[] title;
	/**
	 * Rank change direction per tab: above zero shows an up arrow, below zero a down arrow, and
	 * zero hides the arrow; its length always matches rankNum and title.
	 */
	private int[] rankAsc;
	/**
	 * Rank value text per tab, indexed like fragmentsList, so cell i in the rank row belongs to
	 * pager page i.
	 */
	private String[] rankNum;
	/**
	 * Filled by setShowType before initView hands it to the adapter; each entry becomes one pager
	 * page.
	 */
	private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	/**
	 * 0 means only the national tab with a no-rank note, 1 national plus brand, 2 national plus
	 * area, 3 all three, and 4 not logged in or no valid club.
	 */
	private int showType;
	private FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean;

	/**
	 * Page names are listed in tab order, matching the page positions later passed to
	 * FragmentEventUtil.onPageSelected.
	 */
	private void initMofangCountServiceBean(){
		mofangCountServiceBean = new FragmentEventUtil.FragmentEventServiceBean();
		mofangCountServiceBean.getNameList().add("排行榜页-全国排名");
		mofangCountServiceBean.getNameList().add("排行榜页-车系排名");
		mofangCountServiceBean.getNameList().add("排行榜页-地区排名");
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because the adapter built there reads title and fragmentsList;
		// setListener runs last because leftIv is only looked up in initView.
		setShowType();
		initView();
		setListener();

	}

	public void initView() {
		setContentView(R.layout.discovery_rank_tabpage_indicator_layout);
		leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		leftIv.setVisibility(View.VISIBLE);

		TextView centerText = (TextView) findViewById(R.id.top_banner_center_title);
		centerText.setText(R.string.club_rangking_txt);

		myPostPager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (TabPageIndicator) findViewById(R.id.ranking_tab_indicator);
		rankLayout = (LinearLayout) findViewById(R.id.ranking_num_layout);
		singleFragmentLayout = (RelativeLayout) findViewById(R.id.ranking_single_fragment_layout);
		TextView singleTextView = (TextView) findViewById(R.id.ranking_single_fragment_content);

		// The adapter gets the lists built by setShowType, so the number of pages equals
		// title.length.
		mPagerAdapter = new CarClubPagerAdapter(getSupportFragmentManager(),
				fragmentsList, title, RankingActivity.this,mofangCountServiceBean);
		myPostPager.setAdapter(mPagerAdapter);
		indicator.setViewPager(myPostPager);
		indicator.setOnPageChangeListener(pageChangeListener);

		// Types 1 to 3 show the tab strip and rank row; types 0 and 4 have a single page, so the
		// tabs are hidden and one note explains why.
		switch (showType) {
		case 0://没有排名（只显示全国排行榜）
			rankLayout.setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);
			singleFragmentLayout.setVisibility(View.VISIBLE);
			singleTextView.setText("(您的车友会暂无排名)");
			break;
		case 1:// 品牌和全国的排名
			rankLayout.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.VISIBLE);
			singleFragmentLayout.setVisibility(View.GONE);
			break;
		case 2:// 省区和全国的排名
			rankLayout.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.VISIBLE);
			singleFragmentLayout.setVisibility(View.GONE);
			break;
		case 3:// 全国、品牌和省区的排名
			rankLayout.setVisibility(View.VISIBLE);
			indicator.setVisibility(View.VISIBLE);
			singleFragmentLayout.setVisibility(View.GONE);
			break;
		case 4:// 显示全国排名未登录或者未加入车友会
			rankLayout.setVisibility(View.GONE);
			indicator.setVisibility(View.GONE);
			singleFragmentLayout.setVisibility(View.VISIBLE);
			singleTextView.setText("(加入车友会，排行榜将更丰富)");
			break;
		}

	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			//发送魔方事件
			if(mofangCountServiceBean!=null){
				FragmentEventUtil.onPageSelected(RankingActivity.this, mofangCountServiceBean, position);
			}

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	/**
	 * 设置显示哪几个排名，且设置排名数组的长度
	 */
	private void setShowType() {
		// A club counts only when the user is logged in and the default club has a positive id;
		// anything else falls to the guest setup (type 4) at the end.
		if (AccountUtils.isLogin(RankingActivity.this) && AutoService.getDefaultJoindClub()!=null && AutoService.getDefaultJoindClub().getClubId()>0) {
			Logs.i(TAG, "tab==="+AutoService.getDefaultJoindClub().getClubId());
			// The three flags come from the "club" preference file with default 0, so a missing
			// key is treated as having no rank of that kind.
			int rankNew = PreferencesUtils.getPreference(RankingActivity.this,
					"club", "rankNew", 0);
			int brandRankNew = PreferencesUtils.getPreference(
					RankingActivity.this, "club",
					"brandRankNew", 0);
			int provinceRankNew = PreferencesUtils.getPreference(
					RankingActivity.this, "club",
					"provinceRankNew", 0);
			Account account = AccountUtils.getLoginAccount(RankingActivity.this);
			String clubbrand = account.getClubBrand();
			String clubArea = account.getClubArea();
			Logs.d(TAG, "rankNew = " + rankNew);
			Logs.d(TAG, "brandRankNew = " + brandRankNew);
			Logs.d(TAG, "provinceRankNew = " + provinceRankNew);
			Logs.d(TAG, "clubbrand = " + clubbrand);
			Logs.d(TAG, "clubArea = " + clubArea);
			// Drops the last character when the area name contains 省, e.g. "广东省" becomes "广东", so
			// the type 2 tab reads "广东地区排名".
			if (clubArea.contains("省"))
				clubArea = clubArea.substring(0, clubArea.length() - 1);
			// A zero national rank wins over the other flags: even with brand and province ranks
			// set, only the national tab is shown.
			if (rankNew == 0) {
				showType = 0;
				title = new String[] { "全国排名      (您的车友会暂无排名)" };
				fragmentsList.add(RankingFragment.newInstance(2,
						clubbrand, clubArea));
				rankNum = new String[1];
				rankAsc = new int[1];
			} else if (brandRankNew != 0 && provinceRankNew != 0) {
				showType = 3;
				title = new String[] { "全国排名", clubbrand + "排名",
						clubArea + "排名" };
				fragmentsList.add(RankingFragment.newInstance(2,
						clubbrand, clubArea));
				fragmentsList.add(RankingFragment.newInstance(3,
						clubbrand, clubArea));
				fragmentsList.add(RankingFragment.newInstance(4,
						clubbrand, clubArea));
				rankNum = new String[3];
				rankAsc = new int[3];
			} else if (brandRankNew != 0) {
				showType = 1;
				title = new String[] { "全国排名", clubbrand + "车系排名" };
				fragmentsList.add(RankingFragment.newInstance(2,
						clubbrand, clubArea));
				fragmentsList.add(RankingFragment.newInstance(3,
						clubbrand, clubArea));
				rankNum = new String[2];
				rankAsc = new int[2];
			} else if (provinceRankNew != 0) {
				showType = 2;
				title = new String[] { "全国排名", clubArea + "地区排名" };
				fragmentsList.add(RankingFragment.newInstance(2,
						clubbrand, clubArea));
				fragmentsList.add(RankingFragment.newInstance(4,
						clubbrand, clubArea));
				rankNum = new String[2];
				rankAsc = new int[2];
			} else {
				showType = 0;
				title = new String[] { "全国排名      (您的车友会暂无排名)" };
				fragmentsList.add(RankingFragment.newInstance(2,
						clubbrand, clubArea));
				rankNum = new String[1];
				rankAsc = new int[1];
			}

			Logs.i("RankingActivity", "brand:" + account.getClubBrand()
					+ "---area:" + account.getClubArea() + "---showType:"
					+ showType);
		} else {
			// Guest setup: one national page, created with empty brand and area strings.
			showType = 4;
			title = new String[] { "全国排名      (加入车友会，排行榜将更丰富)" };
			fragmentsList.add(RankingFragment.newInstance(2, "",
					""));///初始化全国排名fragment
			rankNum = new String[1];
			rankAsc = new int[1];
		}

	}

	public void setListener() {
		leftIv.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_banner_left_iv:
				onBackPressed();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 设置排行榜数值
	 */
	public void setIndicatorText(final RankingChangeInfo info) {
		// 判断排名种类，对排名数组进行赋值和排名升降数组赋值，方向数组大于0上升，小于0下降，等于0不升也不降
		switch (showType) {
		// Type 0 only stores the values and returns; its rank row is hidden in initView, so no
		// cells are built.
		case 0:
			rankNum[0] = String.valueOf(info.getRank());
			rankAsc[0] = info.getRankAsc();
			return;
		case 1:
			rankNum[0] = String.valueOf(info.getRank());
			rankNum[1] = String.valueOf(info.getBrandRank());
			rankAsc[0] = info.getRankAsc();
			rankAsc[1] = info.getBrandRankAsc();
			break;
		case 2:
			rankNum[0] = String.valueOf(info.getRank());
			rankNum[1] = String.valueOf(info.getProvinceRank());
			rankAsc[0] = info.getRankAsc();
			rankAsc[1] = info.getProvinceRankAsc();
			break;
		case 3:
			rankNum[0] = String.valueOf(info.getRank());
			rankNum[1] = String.valueOf(info.getBrandRank());
			rankNum[2] = String.valueOf(info.getProvinceRank());
			rankAsc[0] = info.getRankAsc();
			rankAsc[1] = info.getBrandRankAsc();
			rankAsc[2] = info.getProvinceRankAsc();
			break;
		}

		// 使rankLayout的size与rankNum相等
		rankLayout.removeAllViews();
		// The row is rebuilt from scratch on each call, one cell per rankNum entry; e.g. type 1
		// gives two cells, national then brand.
		for (int i = 0; i < rankNum.length; i++) {
			LinearLayout numLayout = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.rank_num_item, null);
			TextView tView = (TextView) numLayout
					.findViewById(R.id.rank_num_item_text);
			final ImageView iView = (ImageView) numLayout
					.findViewById(R.id.rank_num_item_icon);
			// Weight 1 on every cell splits the row's spare width equally, and each cell fills the
			// row height.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
			numLayout.setLayoutParams(lp);
			numLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			tView.setText(rankNum[i]);
			// The arrow is chosen by sign: e.g. rankAsc 3 shows the up arrow, -2 the down arrow,
			// and 0 hides the icon.
			if (rankAsc[i] > 0) {
				iView.setImageDrawable(getResources().getDrawable(
						R.drawable.rank_arrow_up_icon));
			} else if (rankAsc[i] < 0) {
				iView.setImageDrawable(getResources().getDrawable(
						R.drawable.rank_arrow_down_icon));
			} else {
				iView.setVisibility(View.GONE);
			}
			// Copies i into a final local so each click listener keeps its own page index.
			final int curItem = i;
			numLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myPostPager.setCurrentItem(curItem);
				}
			});
			rankLayout.addView(numLayout);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen under a fixed page name; the matching Mofang.onPause call is in
		// onPause.
		Mofang.onResume(this, "排行榜页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}

}
