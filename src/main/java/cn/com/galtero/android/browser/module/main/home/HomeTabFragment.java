/*
 * Drives a row of tab buttons that swap fragments in a container through the child fragment
 * manager. Each tab fragment is created the first time its button is clicked, except the news
 * fragment, which initData adds as the default. currentTabName and currentFragment are shared
 * state: clickChangeFrame skips a tab already named current, and showFragment skips a fragment
 * already current. OnDrawableListenerImp receives every button and the one to mark. The send
 * button is registered as well, but onClick has no case for its id.
 */
package cn.com.galtero.android.browser.module.main.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.galtero.NewsHomeFragment;
import cn.com.galtero.android.browser.module.bbs.BBSHomeFragment;
import cn.com.galtero.android.browser.module.discovery.DiscoverHomeFragment;
import cn.com.galtero.android.browser.module.message.ui.MessageHomeFragment;
import cn.com.pcgroup.common.android.utils.Logs;

/**
 * 
 * @ClassName: HomeTabFragment
 * @Description: 首页 顶部导航，下方4个Tab切换
 * 
 */
public class HomeTabFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Tag for log output.
	 */
	private final String TAG = HomeTabFragment.class.getSimpleName();
	
	/**
	 * 每个Tab对应页面内容
	 */
	private final String TAB_CLUB_NAME = "mTabClubFragment";
	/**
	 * Each name is both the value held in currentTabName and the Bundle key that showFragment
	 * stores an outgoing fragment under.
	 */
	private final String TAB_ALBUM_NAME = "mTabAlbumFragment";
	private final String TAB_ACTIVE_NAME = "mTabActiveFragment";
	private final String TAB_BBS_NAME = "mTabBBSFragment";
	
	private TextView mClubBtn = null;
	private TextView mAlbumBtn = null;
	private TextView mActiveBtn = null;
	private TextView mBBSBtn = null;
	private TextView mSendBtn = null;
	/**
	 * These stay null until first needed. The album button maps to BBSHomeFragment, the active
	 * button to MessageHomeFragment and the virtual BBS button to DiscoverHomeFragment.
	 */
	private NewsHomeFragment mTabClubFragment = null;
	private BBSHomeFragment mTabAlbumFragment = null;
	private MessageHomeFragment mTabActiveFragment = null;
	private DiscoverHomeFragment mTabBBSFragment = null;
	
	private FrameLayout mContainer = null;

	/**
	 * Empty until initData sets the club tab, so no tab name matches before then.
	 */
	private String currentTabName = "";				//当前Tab名称
	private Fragment currentFragment = null;
	private OnDrawableListenerImp mOnDraw = null;	//Tab上状态指示器
	private FragmentManager mFManager = null;
	/**
	 * Holds fragment references by tab name through putFragment and getFragment.
	 */
	private Bundle bundle = new Bundle();
	private View mRootView = null;
	
	/**
	 * The framework needs a public no-argument constructor to recreate the fragment.
	 */
	public HomeTabFragment()
	{
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated on every call, and initData adds a NewsHomeFragment only the first time.
		mRootView = inflater.inflate(R.layout.fragment_hometab_layout, null);
		
		// initUI has to run first, because initData uses mOnDraw and the buttons it creates.
		initUI();
		initData();
		
		return mRootView;
	}

	public static HomeTabFragment newInstance()
	{
		// The empty arguments Bundle makes getArguments non-null for this instance.
		HomeTabFragment newFragment = new HomeTabFragment();
		Bundle bundle = new Bundle();
		newFragment.setArguments(bundle);
	    return newFragment;
	}
	
	private void initUI() {
		mContainer = (FrameLayout)mRootView.findViewById(R.id.m_container);

		mClubBtn = (TextView)mRootView.findViewById(R.id.m_tab_galtero);
		mClubBtn.setOnClickListener(this);
		mAlbumBtn = (TextView)mRootView.findViewById(R.id.m_tab_album);
		mAlbumBtn.setOnClickListener(this);
		mActiveBtn = (TextView)mRootView.findViewById(R.id.m_tab_active);
		mActiveBtn.setOnClickListener(this);
		mBBSBtn = (TextView)mRootView.findViewById(R.id.m_tab_virtual_bbs);
		mBBSBtn.setOnClickListener(this);
		mSendBtn = (TextView)mRootView.findViewById(R.id.m_tab_send);
		mSendBtn.setOnClickListener(this);

		//状态指示器
		mOnDraw = new OnDrawableListenerImp();
		// The buttons are registered in display order, and the club button is marked first to
		// match the default tab that initData adds.
		mOnDraw.addView(mClubBtn);
		mOnDraw.addView(mAlbumBtn);
		mOnDraw.addView(mActiveBtn);
		mOnDraw.addView(mBBSBtn);
		mOnDraw.addView(mSendBtn);
		mOnDraw.changeBack(mClubBtn);
	}

	private void initData() {
		// For example, a currentTabName of "mTabBBSFragment" marks mBBSBtn. The club name, or any
		// name without a match, marks mClubBtn.
		if (currentFragment != null) {
			// The tab fragments are kept by the child manager, so only the indicator is restored.
			mOnDraw.changeBack(TAB_ALBUM_NAME.equals(currentTabName) ? mAlbumBtn
					: TAB_ACTIVE_NAME.equals(currentTabName) ? mActiveBtn
					: TAB_BBS_NAME.equals(currentTabName) ? mBBSBtn : mClubBtn);
			return;
		}
		mTabClubFragment = new NewsHomeFragment();
		currentFragment = mTabClubFragment;
		currentTabName = TAB_CLUB_NAME;
		//默认页面为车友会
		mFManager = getChildFragmentManager();
		FragmentTransaction mFTransaction = mFManager.beginTransaction();
		mFTransaction.add(R.id.m_container, currentFragment);
		mFTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// A plain commit is queued and not run immediately, unlike the swap in showFragment.
		mFTransaction.commit();
	}
	/**
	 * View.OnClickListener 监听器，点击导航按钮时间监听
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.m_tab_galtero:
				Logs.d(TAG, "onClick Tab1");
				// Each case creates its fragment once, then always passes type 0 to switch frames.
				if(mTabClubFragment==null){mTabClubFragment = new NewsHomeFragment();}clickChangeFrame(TAB_CLUB_NAME, mTabClubFragment, mClubBtn, 0);break;
			case R.id.m_tab_active:
				Logs.d(TAG, "onClick Tab3");
				if(mTabActiveFragment==null){mTabActiveFragment = new MessageHomeFragment();}clickChangeFrame(TAB_ACTIVE_NAME, mTabActiveFragment, mActiveBtn, 0);break;
			case R.id.m_tab_album:
				Logs.d(TAG, "onClick Tab2");
				if(mTabAlbumFragment==null){mTabAlbumFragment = new BBSHomeFragment();}clickChangeFrame(TAB_ALBUM_NAME, mTabAlbumFragment, mAlbumBtn, 0);break;
			case R.id.m_tab_virtual_bbs:
				Logs.d(TAG, "onClick Tab4");
				if(mTabBBSFragment==null){mTabBBSFragment = new DiscoverHomeFragment();}clickChangeFrame(TAB_BBS_NAME, mTabBBSFragment, mBBSBtn, 0);break;
			default: break;
		}	
			
	}

	/**
	 * 首页tab切换页面
	 * @param destTab
	 * @param fragment
	 * @param tab
	 * @param type
     */
	private void clickChangeFrame(String destTab, Fragment fragment, TextView tab, int type)
	{
		Logs.d(TAG,"clickChangeFrame desTab = "+destTab);
		switch (type) {
		case 0://changeframe

			// Clicking the current tab does nothing. Because showFragment swallows its exceptions,
			// the indicator and currentTabName still change even when the swap fails.
			if (!currentTabName.equals(destTab)) {
				Logs.w(TAG, "start showFragment");
				showFragment(fragment, destTab);
				mOnDraw.changeBack(tab);
				currentTabName = destTab;
				Logs.w(TAG, "end showFragment currentTab ="+currentTabName);
				
			}
			break;

		// Sets the state without any transaction. Every call in this class passes 0, so this
		// branch is not reached from here.
		case 1://initial
			currentFragment = fragment;
			currentTabName = destTab;
			mOnDraw.changeBack(tab);
			
			break;
		}
		
	}

    private void showFragment(Fragment fragment, String destTab)
    {
		Logs.d(TAG, "showFragment destTab = " + destTab);
    	try {
    		// This identity check skips the transaction when the fragment is already current, even
    		// if its name differs.
    		if (currentFragment != fragment) {
				if(mFManager==null){
					mFManager = getChildFragmentManager();
				}
				Logs.i(TAG, "mFManager :" + mFManager);
				FragmentTransaction mFTransaction  = mFManager.beginTransaction();

				// Returns null the first time a tab is shown, so that tab's fragment is added
				// instead of attached.
				Fragment frag = mFManager.getFragment(bundle, destTab);
				Logs.i(TAG,"showFragment()1");
				if(currentFragment!=null){

                    mFManager.saveFragmentInstanceState(currentFragment);

					// For example, switching from club to album stores the news fragment under
					// "mTabClubFragment". Switching back then finds it there and attaches it.
					mFManager.putFragment(bundle, currentTabName, currentFragment);
				}
				if (frag != null) {
					Logs.d(TAG, "Use saved Fragment");
					mFTransaction.attach(frag);
				}else{
					Logs.d(TAG, "Create New Fragment");
					mFTransaction.add(R.id.m_container, fragment);
				}
				mFTransaction.detach(currentFragment);
				mFTransaction.commitAllowingStateLoss();
				// Applies the transaction before currentFragment changes. The caller updates
				// currentTabName afterwards.
				mFManager.executePendingTransactions();
				currentFragment = fragment;
			}
		} catch (Exception e) {
			Logs.e(TAG, "showFragment Exception --> " + e.toString());
			e.printStackTrace();
		}
    }

}
