/*
 * Shows the saved-items screen with one posts list and an edit/done button in the title bar.
 * onCreate picks the data source, creates the public static edit-state map and pending-removal
 * lists that the list adapters read, builds the title bar, and then places a
 * MyFavoratePostFragment in the frame. The edit button flips the edit state for the current tab
 * key and clears that key's pending marks when edit mode ends. It then asks the fragment to
 * redraw, so the adapters show or hide their checkbox column. The statics are replaced on each
 * onCreate, so every reader sees the values from the most recent instance.
 */
package cn.com.galtero.android.browser.module.personal.mycollection;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.pcgroup.common.android.utils.NetworkUtils;

import com.velrelin.android.basic.Mofang;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * <T>
 *     我的收藏
 * </T>
 */
public class MyCollectionActivity extends BaseFragmentActivity {

    private ImageView leftIv;

    /**
     * Single tab key. It is used both as the key into editingStates and as the channel name passed
     * to clearRemoveContainer.
     */
    private String titles="帖子";

    private Button textView_edit;

    private MyFavoratePostFragment fragment;

    /**
     * Edit mode for each tab key. The list adapters read it statically to decide whether row
     * checkboxes are visible.
     */
    public static HashMap<String, Boolean> editingStates;

    /**
     * Data source chosen once at creation by initDateSouce: either TYPE_NETWORK or TYPE_LOCAL.
     */
    public static int firstType;

    public static final int TYPE_NETWORK = 0x1000;

    public static final int TYPE_LOCAL = 0x2000;

    /**
     * Items the user has marked while in edit mode. Adapters test whether a row's item is in the
     * list to pick the checked or unchecked icon.
     */
    public static LinkedList<Forum> removeId_forum;

    public static LinkedList<Posts> removeId_post;

    public static LinkedList<String> removeId_model;

    public static LinkedList<String> removeId_article;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_post_layout);

        fragment =MyFavoratePostFragment.newInstance("帖子");
        firstType=initDateSouce(MyCollectionActivity.this);

        // The map must hold the key before any adapter binds a row. Adapters unbox
        // editingStates.get(...), so a missing key would throw a NullPointerException.
        editingStates=new HashMap<String,Boolean>();
        editingStates.put(titles,false);

        removeId_forum=new LinkedList<Forum>();
        removeId_post=new LinkedList<Posts>();
        initView();

        FragmentManager mFManager = getSupportFragmentManager();
        FragmentTransaction mFTransaction = mFManager.beginTransaction();
        // replace puts the fragment into m_frame_layout. commitAllowingStateLoss lets the commit
        // proceed even if the activity state has already been saved.
        mFTransaction.replace(R.id.m_frame_layout, this.fragment);
        //更新
        mFTransaction.commitAllowingStateLoss();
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

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.top_banner_left_iv) {
                back();
            } else if (id == R.id.top_banner_right_bt) {
                if("帖子".equals(titles)){
                    // While the fragment is still loading, the toggle is refused with a toast, so
                    // edit mode never starts on a half-loaded list.
                    if(null!=fragment&&!fragment.isLoadFinished()){
                        ToastUtils.show(MyCollectionActivity.this, "数据正在加载中...", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                // Going from editing to not editing drops the pending marks for this key. Going
                // the other way only relabels the button to "完成".
                if(editingStates.get(titles)){

                    textView_edit.setText("编辑");
                    editingStates.put(titles, false);
                    clearRemoveContainer(titles);

                }else{
                    textView_edit.setText("完成");
                    editingStates.put(titles, true);

                }

                // The page is redrawn in both directions so the checkbox column appears or
                // disappears at once.
                refreshCurrentPage();

            }
        }
    };


    /**
     * Acts only for the "帖子" key. It calls refreshPage first and then checkResultText on the held
     * fragment; a null fragment does nothing.
     */
    private void refreshCurrentPage() {

        if(fragment!=null){
            Log.d("test", "fragments");

            String fragmentTag = titles;
            if (fragmentTag != null && !"".equals(fragmentTag)) {
                if ("帖子".equals(fragmentTag)) {

                    Log.d("test", "fragmentTag");
                    MyFavoratePostFragment fragment = this.fragment;
                    fragment.refreshPage();
                    fragment.checkResultText();
                }

            }
        }
    }

    /**
     * A null or empty channel does nothing, and so does any channel other than "论坛" or "帖子".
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
     * Returns TYPE_NETWORK only when the network is available and the user is logged in; otherwise
     * it returns TYPE_LOCAL. For example, online but logged out gives TYPE_LOCAL. tId can only
     * hold one of the two constants, so the last return is reached by neither path.
     */
    public static int initDateSouce(Context context) {
        int tId= NetworkUtils.isNetworkAvailable(context) ? MyCollectionActivity.TYPE_NETWORK : MyCollectionActivity.TYPE_LOCAL;
        if(tId==MyCollectionActivity.TYPE_LOCAL){
            return MyCollectionActivity.TYPE_LOCAL;
        }
        if(tId==MyCollectionActivity.TYPE_NETWORK){
            if(!AccountUtils.isLogin(context)){
                return MyCollectionActivity.TYPE_LOCAL;
            }else{
                return MyCollectionActivity.TYPE_NETWORK;
            }
        }
        return MyCollectionActivity.TYPE_LOCAL;
    }

    private void back() {
        // Counts a personal-center hit asynchronously before leaving the screen.
        CountUtils.incCounterAsyn(Config.COUNTER_PERSONAL_CENTER);
        this.onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here under the screen name and is paired with Mofang.onPause below.
        Mofang.onResume(this, "我的收藏");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }

}
