/*
 * Hosts five child fragments in R.id.m_container and swaps them when a bottom tab is clicked or a
 * DirectorToMineTabEvent arrives. Both paths go through showTab, which keeps each tab under the
 * tag "tab"+index and detaches the shown one before attaching or adding the target, so each tab
 * fragment is built once and reused. The static curIndex is shared with other screens: they set it
 * and post the event, and onActivityCreated reads it for the first display.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.event.DirectorToMineTabEvent;
import cn.com.galtero.android.browser.module.bbs.BBSHomeFragment;
import cn.com.galtero.android.browser.module.discovery.DiscoverHomeFragment;
import cn.com.galtero.android.browser.module.message.ui.MessageHomeFragment;
import cn.com.galtero.android.browser.module.personal.PersonalHomeFragmet;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pcgroup.common.android.utils.Logs;

/**
 * 首页：下方5个Tab（车友会、论坛、消息、发现、我的）切换上方内容
 */
public class GalteRoTabFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = GalteRoTabFragment.class.getSimpleName();

	public static final int TAB_CLUB = 1;
	public static final int TAB_BBS = 2;
	public static final int TAB_MESSAGE = 3;
	public static final int TAB_DISCOVER = 4;
	public static final int TAB_MINE = 5;

	/**
	 * 当前（或要跳转到的）Tab，1~5；其他界面设置后发送DirectorToMineTabEvent即可切换
	 */
	public static int curIndex = TAB_CLUB;

	/**
	 * Order matters: position i holds the view for tab i+1, and both onClick and showTab rely on
	 * that.
	 */
	private static final int[] TAB_IDS = { R.id.m_tab_galtero, R.id.m_tab_bbs, R.id.m_tab_message,
			R.id.m_tab_discover, R.id.m_tab_mine };

	private View mRootView = null;
	private View[] mTabs = new View[TAB_IDS.length];
	private OnDrawableListenerImp mOnDraw = null;
	private Fragment mCurrentFragment = null;

	public static GalteRoTabFragment newInstance() {
		GalteRoTabFragment newFragment = new GalteRoTabFragment();
		newFragment.setArguments(new Bundle());
		return newFragment;
	}

	/**
	 * @param galtero 默认车友会，放在参数"galtero"中
	 */
	public static GalteRoTabFragment newInstance(GalteRo galtero) {
		GalteRoTabFragment newFragment = newInstance();
		newFragment.getArguments().putSerializable("galtero", galtero);
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusProvider.getEventBusInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and returned again on later calls. A reused view must first leave
		// its old parent, because a view can have only one parent and the host would fail to add
		// it while it is still attached.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_club_home_tab_layout, null);
			mOnDraw = new OnDrawableListenerImp();
			for (int i = 0; i < TAB_IDS.length; i++) {
				mTabs[i] = mRootView.findViewById(TAB_IDS[i]);
				mTabs[i].setOnClickListener(this);
				mOnDraw.addView(mTabs[i]);
			}
		} else {
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showTab(curIndex);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				// Maps array position to tab number: R.id.m_tab_message sits at i = 2, so tab 3 is
				// shown.
				showTab(i + 1);
				return;
			}
		}
	}

	/**
	 * 跳转到curIndex所指的Tab；界面尚未创建时，创建后再显示
	 */
	public void onEvent(DirectorToMineTabEvent event) {
		Logs.d(TAG, "DirectorToMineTabEvent curIndex = " + curIndex);
		// Nothing happens before the view exists or after the fragment is detached; curIndex still
		// holds the choice for onActivityCreated.
		if (mRootView != null && isAdded()) {
			showTab(curIndex);
		}
	}

	/**
	 * 显示第index个Tab（1~5），超出范围时显示车友会
	 */
	private void showTab(int index) {
		// Example: an index of 0 or 7 becomes TAB_CLUB, and curIndex stores the clamped value.
		if (index < TAB_CLUB || index > TAB_MINE) {
			index = TAB_CLUB;
		}
		curIndex = index;
		String tag = "tab" + index;
		FragmentManager fm = getChildFragmentManager();
		Fragment fragment = fm.findFragmentByTag(tag);
		// Clicking the tab already shown does nothing. A tagged fragment that is not current goes
		// on to be attached.
		if (fragment != null && fragment == mCurrentFragment) {
			return;
		}
		Logs.d(TAG, "showTab " + index);
		FragmentTransaction ft = fm.beginTransaction();
		if (mCurrentFragment != null) {
			ft.detach(mCurrentFragment);
		}
		if (fragment == null) {
			fragment = createTab(index);
			ft.add(R.id.m_container, fragment, tag);
		} else {
			ft.attach(fragment);
		}
		// Allows the switch even after the host has saved its state, at the cost that this switch
		// may be lost on restore.
		ft.commitAllowingStateLoss();
		// Runs the transaction now so that a quick second call finds the new fragment by tag
		// instead of adding a duplicate. It also makes mCurrentFragment match what is on screen.
		fm.executePendingTransactions();
		mCurrentFragment = fragment;
		mOnDraw.changeBack(mTabs[index - 1]);
	}

	private Fragment createTab(int index) {
		switch (index) {
		case TAB_BBS:
			return new BBSHomeFragment();
		case TAB_MESSAGE:
			return new MessageHomeFragment();
		case TAB_DISCOVER:
			return DiscoverHomeFragment.newInstance();
		case TAB_MINE:
			return PersonalHomeFragmet.newInstance();
		default:
			return ClubHomeFragment.newInstance();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getEventBusInstance().unregister(this);
	}
}
