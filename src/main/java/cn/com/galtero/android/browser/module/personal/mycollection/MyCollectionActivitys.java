/*
 * Shows the saved-items screen as two pager tabs, "论坛" and "帖子". Each tab is backed by a
 * MyFavoratePostFragment that the inner PagerAdapter creates on demand into the fragments array.
 * The static currentPage follows the selected tab through the page-change listener, and it indexes
 * titles, fragments and editingStates when the edit button is pressed. Per-tab edit state and
 * pending-removal lists work as in the single-tab screen but live in this class's own statics.
 * FragmentEventUtil is told about item creation, page selection, resume and pause, using a name
 * list that is ordered by tab position.
 */
package cn.com.galtero.android.browser.module.personal.mycollection;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseFragmentActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.Forum;
import cn.com.galtero.android.browser.model.Posts;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.FragmentEventUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.widget.pageindicator.TabPageIndicator;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * <T>
 *     我的收藏
 * </T>
 *
 */
public class MyCollectionActivitys extends BaseFragmentActivity {

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private TabPageIndicator tabPageIndicator;
    /**
     * Array order fixes the tab positions: 0 is forum and 1 is posts. The analytics name list and
     * the fragments array both follow this order.
     */
    private String[] titles={"论坛","帖子"};
    /**
     * Filled on demand by PagerAdapter.getItem; an entry stays null until the pager asks for that
     * position.
     */
    private Fragment[] fragments;

    private ImageView leftIv;

    private Button textView_edit;

    /**
     * Index of the selected tab. It is static, so it is shared across instances, and it defaults
     * to 0.
     */
    public static int currentPage=0;

    public static HashMap<String, Boolean> editingStates;

    public static int firstType;

    public static final int TYPE_NETWORK = 0x1000;

    public static final int TYPE_LOCAL = 0x2000;

    public static LinkedList<Forum> removeId_forum;

    public static LinkedList<Posts> removeId_post;

    public static LinkedList<String> removeId_model;

    public static LinkedList<String> removeId_article;

    private FragmentEventUtil.FragmentEventServiceBean mofangCountServiceBean;

    /**
     * Names are added in tab order, so list index i names tab i for FragmentEventUtil.
     */
    private void initMofangCountServiceBean() {
        mofangCountServiceBean = new FragmentEventUtil.FragmentEventServiceBean();
        mofangCountServiceBean.getNameList().add("我的收藏页-论坛");
        mofangCountServiceBean.getNameList().add("我的收藏页-帖子");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_activity_tabpage_indicator_layout);


        // Sized to titles, so fragments[i] belongs to tab i.
        fragments=new Fragment[titles.length];
        firstType=initDateSouce(MyCollectionActivitys.this);

        editingStates=new HashMap<String,Boolean>();
        // Every tab starts out not editing. Both keys must be present because the click handler
        // and page listener unbox the result of get.
        for(int i=0;i<titles.length;i++){

            editingStates.put(titles[i],false);
        }

        removeId_forum=new LinkedList<Forum>();
        removeId_post=new LinkedList<Posts>();
        // The analytics bean is built before initView, so the pager adapter and page listener
        // always find it set when they report.
        initMofangCountServiceBean();

        initView();

    }

    private void initView() {
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        leftIv.setVisibility(View.VISIBLE);

        TextView mTextView = (TextView) findViewById(R.id.top_banner_center_title);
        mTextView.setText(R.string.my_collection);

        textView_edit=(Button) findViewById(R.id.top_banner_right_bt);
        textView_edit.setVisibility(View.VISIBLE);
        textView_edit.setText("编辑");

        leftIv.setOnClickListener(clickListener);
        textView_edit.setOnClickListener(clickListener);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        tabPageIndicator.setViewPager(viewPager);

        // Selects the "论坛" tab and records its index; with the current titles array that index is
        // 0.
        for(int i=0;i<titles.length;i++){
            if("论坛".equals(titles[i])){
                tabPageIndicator.setCurrentItem(i);
                currentPage=i;
            }
        }

        tabPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // currentPage is updated first so the next edit-button press acts on the newly
                // shown tab.
                currentPage=position;
                if (mofangCountServiceBean != null) {
                    FragmentEventUtil.onPageSelected(MyCollectionActivitys.this, mofangCountServiceBean, position);
                }
                // Guards the titles index: with two keys in the map, only positions 0 and 1 pass.
                if(currentPage<editingStates.size()){
                    Boolean isEditing=editingStates.get(titles[position]);

                    // The button label follows the stored state of the tab now shown. For example,
                    // if posts is editing and the user swipes to forum, which is not editing, the
                    // label becomes "编辑".
                    if(isEditing){

                        textView_edit.setText("完成");

                    }else{

                        textView_edit.setText("编辑");

                    }

                }

            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.top_banner_left_iv) {
                back();
            } else if (id == R.id.top_banner_right_bt) {
                // Both tab keys are backed by MyFavoratePostFragment, so the cast holds. The
                // toggle is refused only while an existing fragment is still loading; if the tab's
                // fragment is not yet created, the check passes.
                if (("帖子".equals(titles[currentPage])||"论坛".equals(titles[currentPage]))
                        && fragments[currentPage]!=null && !((MyFavoratePostFragment) fragments[currentPage]).isLoadFinished()) {
                    ToastUtils.show(MyCollectionActivitys.this, "数据正在加载中...", Toast.LENGTH_SHORT);
                    return;
                }

                // Flips the edit state of the selected tab. Leaving edit mode also clears the
                // pending marks for that tab's channel.
                if(editingStates.get(titles[currentPage])){

                    textView_edit.setText("编辑");
                    editingStates.put(titles[currentPage], false);
                    clearRemoveContainer(titles[currentPage]);

                }else{
                    textView_edit.setText("完成");
                    editingStates.put(titles[currentPage], true);

                }

                refreshCurrentPage(currentPage);

            }
        }
    };



    /**
     * FragmentPagerAdapter keeps the fragments it has already added. getItem builds or returns the
     * tab's fragment from the fragments array.
     */
    private class PagerAdapter extends FragmentPagerAdapter{

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments[position] == null) {
                // Both tabs get a MyFavoratePostFragment whose "fragmenttitle" argument is
                // titles[1], "帖子", whichever position is being built.
                if ("帖子".equals(titles[position]) || "论坛".equals(titles[position])) {
                    fragments[position]=new MyFavoratePostFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("fragmenttitle", titles[1]);
                    fragments[position].setArguments(bundle);

                }
            }
            // Reported on every getItem call, whether the fragment was just created or taken from
            // the array.
            FragmentEventUtil.onGetItem(MyCollectionActivitys.this, mofangCountServiceBean, position);
            return fragments[position] ;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside titles; because getCount equals titles.length, the
            // position is already in range.
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

    }

    /**
     * The parameter shadows the static field, and the method uses the index passed in. If that
     * tab's fragment has not been created, nothing happens.
     */
    private void refreshCurrentPage(int currentPage) {


        Log.d("test", "refreshCurrentPage"+currentPage);
        if(fragments[currentPage]!=null){
            Log.d("test", "fragments");

            String fragmentTag = titles[currentPage];
            if (fragmentTag != null && !"".equals(fragmentTag)) {
                if ("帖子".equals(fragmentTag)||"论坛".equals(fragmentTag)) {

                    Log.d("test", "fragmentTag");
                    MyFavoratePostFragment fragment = (MyFavoratePostFragment) this.fragments[currentPage];
                    fragment.refreshPage();
                    fragment.checkResultText();
                }

            }
        }
    }

    /**
     * Clears the pending-removal list for the named tab. A null, empty or unknown channel is
     * ignored.
     */
    public void clearRemoveContainer(String channel) {

        if (!TextUtils.isEmpty(channel)) {

            if ("论坛".equals(channel)) {

                removeId_model.clear();

            } else if ("帖子".equals(channel)) {

                removeId_post.clear();

            }
        }

    }

    /**
     * Same rule as the single-tab screen: network available plus logged in gives TYPE_NETWORK, and
     * every other case gives TYPE_LOCAL.
     */
    public static int initDateSouce(Context context) {
        int tId= NetworkUtils.isNetworkAvailable(context) ? MyCollectionActivitys.TYPE_NETWORK : MyCollectionActivitys.TYPE_LOCAL;
        if(tId==MyCollectionActivitys.TYPE_LOCAL){
            return MyCollectionActivitys.TYPE_LOCAL;
        }
        if(tId==MyCollectionActivitys.TYPE_NETWORK){
            if(!AccountUtils.isLogin(context)){
                return MyCollectionActivitys.TYPE_LOCAL;
            }else{
                return MyCollectionActivitys.TYPE_NETWORK;
            }
        }
        return MyCollectionActivitys.TYPE_LOCAL;
    }

    private void back() {
        // Counts a personal-center hit asynchronously, then performs the normal back navigation.
        CountUtils.incCounterAsyn(Config.COUNTER_PERSONAL_CENTER);
        this.onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mofangCountServiceBean != null) {
            FragmentEventUtil.onResume(MyCollectionActivitys.this, mofangCountServiceBean);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes the pager's shown item so the pause is recorded against that tab.
        FragmentEventUtil.onPause(this, mofangCountServiceBean, viewPager.getCurrentItem());
    }

}
