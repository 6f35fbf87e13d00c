/*
 * Drawer menu whose items all share one click handler. The handler closes the drawer once setUp
 * has supplied one, then passes the clicked view id to the host activity if that activity
 * implements NavigationDrawerCallbacks. A red dot on the free item mirrors a stored preference
 * flag: a PrivilegeNewEvent shows it, and clicking the item clears the flag and hides it.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.event.PrivilegeNewEvent;
import cn.com.galtero.android.browser.parser.PrivilegeListParser;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pcgroup.common.android.utils.Logs;
import cn.com.pcgroup.common.android.utils.PreferencesUtils;

/**
 * 左侧抽屉菜单：点击菜单项时关闭抽屉，并把菜单项id交给所在Activity
 */
public class NavigationDrawerFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = NavigationDrawerFragment.class.getSimpleName();

	/**
	 * 抽屉所在的Activity实现此接口
	 */
	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int id);
	}

	private static final int[] ITEM_IDS = { R.id.fragment_navigation_club_home, R.id.fragment_navigation_club,
			R.id.fragment_navigation_city, R.id.fragment_navigation_bbs, R.id.fragment_navigation_free,
			R.id.fragment_navigation_search_nearby, R.id.fragment_navigation_person_nearby, R.id.scan_code };

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	private View mRootView;
	/** 专享优惠有新内容时的红点 */
	private View mFreeDot;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof NavigationDrawerCallbacks) {
			// A host that does not implement the interface leaves mCallbacks null; clicks then
			// only close the drawer.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusProvider.getEventBusInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.fragment_navigation_left, container, false);
		for (int id : ITEM_IDS) {
			mRootView.findViewById(id).setOnClickListener(this);
		}
		mFreeDot = mRootView.findViewById(R.id.fragment_navigation_free_dot);
		// Reads the stored flag so the dot is correct whenever the view is rebuilt, even for
		// events that arrived while there was no view.
		updateFreeDot();
		return mRootView;
	}

	/**
	 * @param fragmentId   抽屉在Activity布局中的id
	 * @param drawerLayout 抽屉所在的DrawerLayout
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// Must be called while the fragment is attached and after the host's layout is set,
		// because it looks the container up in the activity. Until it is called, clicks cannot
		// close the drawer.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Logs.d(TAG, "onClick " + id);
		if (id == R.id.fragment_navigation_free) {
			// The flag is written before updateFreeDot, so the re-read finds false and hides the
			// dot.
			PreferencesUtils.setPreferences(getActivity(), PrivilegeListParser.FREE_KEY,
					PrivilegeListParser.VISIBLE_KEY, false);
			updateFreeDot();
		}
		if (mDrawerLayout != null && mFragmentContainerView != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(id);
		}
	}

	/**
	 * 专享优惠有新内容（总数增加）
	 */
	public void onEvent(PrivilegeNewEvent event) {
		if (mFreeDot != null) {
			// Shows the dot directly without touching the stored flag.
			mFreeDot.setVisibility(View.VISIBLE);
		}
	}

	private void updateFreeDot() {
		if (mFreeDot != null && getActivity() != null) {
			boolean visible = PreferencesUtils.getPreference(getActivity(), PrivilegeListParser.FREE_KEY,
					PrivilegeListParser.VISIBLE_KEY, false);
			mFreeDot.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that clicks after detaching never reach the old activity.
		mCallbacks = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getEventBusInstance().unregister(this);
	}
}
