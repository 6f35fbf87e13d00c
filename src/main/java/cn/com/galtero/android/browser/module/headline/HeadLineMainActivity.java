/*
 * Shows the headline feed as a pull-to-refresh list of articles, with an auto-scrolling carousel
 * of focus items as its header. onCreate builds the views and then requests page 1. Every load
 * goes through loadData, whose callback decides whether a response becomes the first data, an
 * appended page or a refresh of the single HeadLineBean kept in headLineBean. Pull-to-refresh and
 * load-more stay disabled until a load yields articles, and isFirstload tracks that state. Taps on
 * rows or carousel items open the post screen, and flings are handed to a gesture service when the
 * saved setting allows.
 */
package cn.com.galtero.android.browser.module.headline;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.module.bbs.ArticleGestureService;
import cn.com.galtero.android.browser.module.bbs.PostsActivity;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.SettingSaveUtil;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.galtero.android.common.widget.autoscrollviewpager.InfiniteIndicatorLayout;
import cn.com.galtero.android.common.widget.autoscrollviewpager.indicator.RecyleAdapter;
import cn.com.galtero.android.common.widget.autoscrollviewpager.slideview.BaseSliderView;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;
import java.util.List;

public class HeadLineMainActivity extends Activity implements View.OnClickListener, BaseSliderView.OnSliderClickListener, GestureDetector.OnGestureListener {

    private ImageView backBtn;
    private PullToRefreshListView listView;
    private TextView titleView;
    private HeadLineAdapter headLineAdapter;
    private HeadLineBean headLineBean;
    /**
     * Stays true until a load returns at least one article, so a retry after an empty or failed
     * start still takes the first-load branch.
     */
    private boolean isFirstload;
    private CustomExceptionView exceptionView;
    /**
     * Carousel entries used to build the header, filled from the first response that has data.
     */
    private List<HeadLineBean.FocusEntity> sliderList;
    private InfiniteIndicatorLayout headLineViewPager;
    private LinearLayout loadingPb;


    // 滑动手势
    private boolean gesture;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_head_line_main_activity);

        initView();
        initData();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.car_headline_listview);
        titleView = (TextView) findViewById(R.id.title_center_tv);
        backBtn = (ImageView) findViewById(R.id.top_banner_left_iv);
        exceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
        loadingPb = (LinearLayout) findViewById(R.id.app_progressbar);

        exceptionView.setOnClickListener(this);


        titleView.setText("车头条");
        backBtn.setOnClickListener(this);

        headLineAdapter = new HeadLineAdapter(this);
        listView.setAdapter(headLineAdapter);
        headLineViewPager = new InfiniteIndicatorLayout(this);
        // The carousel height keeps a 64:33 width-to-height ratio using integer math, so a screen
        // width of 1080 gives 1080 * 33 / 64 = 556.
        headLineViewPager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Env.screenWidth * 33 / 64));
        headLineViewPager.setInterval(5000);
        // Both pull actions start disabled and are enabled in loadData only after articles arrive,
        // so a blank list cannot trigger paging.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Row positions include header views, so the header count is subtracted. With the
                // carousel present, the first article is at position 1 and maps to index 0; if the
                // header was removed, the count is 0 and positions map directly.
                bundle.putString("id", headLineBean.getData().get(position - listView.getHeaderViewsCount()).getId());
                bundle.putString("channelId", headLineBean.getData().get(position - listView.getHeaderViewsCount()).getChannelId() + "");
                bundle.putInt("post_from", 51);

                IntentUtils.startActivity(HeadLineMainActivity.this, PostsActivity.class, bundle);
            }
        });
        listView.setPullAndRefreshListViewListener(new PullToRefreshListView.PullAndRefreshListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always requests page 1 and forces the network.
                loadData(1, false, true);
            }

            @Override
            public void onLoadMore() {
                // The next page is requested only while canLoadMore shows the server total is not
                // yet covered. Otherwise the load-more footer is stopped and disabled, and a toast
                // is shown.
                if (headLineBean.canLoadMore()) {
                    loadData(headLineBean.getPageNo() + 1, true, true);
                } else {
                    listView.stopLoadMore();
                    listView.setPullLoadEnable(false);
                    ToastUtils.show(HeadLineMainActivity.this, "没有更多数据了");
                }
            }
        });
        // It is added after setAdapter, and loadData removes it again when the first response has
        // no focus items.
        listView.addHeaderView(headLineViewPager);

        // The gesture setting is read once here, so a change takes effect only in a new activity
        // instance.
        gesture = SettingSaveUtil.getGestureStatus(getApplicationContext());
        gestureDetector = new GestureDetector(this);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector sees every touch on the list. Because onDown returns false, the
                // list keeps handling its own scrolls and taps.
                return gestureDetector.onTouchEvent(event);
            }
        });

    }

    /**
     * A fresh bean is set to page 1 with 20 items per page before the first request, which does
     * not force the network.
     */
    private void initData() {
        sliderList = new ArrayList<>();
        isFirstload = true;
        headLineBean = new HeadLineBean();
        headLineBean.setPageNo(1);
        headLineBean.setPageSize(20);
        loadingPb.setVisibility(View.VISIBLE);
        loadData(headLineBean.getPageNo(), false, false);
    }

    private void obtainListheaderData() {
        // Existing sliders are removed first, so a rebuild does not add to the old entries.
        RecyleAdapter recyleAdapter = headLineViewPager.getmRecyleAdapter();
        if (recyleAdapter != null) {
            recyleAdapter.removeAllSliders();
        }
        ArrayList<HeadLineSliderView> list = new ArrayList<HeadLineSliderView>();
        for (int i = 0; i < sliderList.size(); i++) {
            HeadLineBean.FocusEntity bean = sliderList.get(i);
            HeadLineSliderView sliderView = new HeadLineSliderView(this);
            sliderView.setLayoutDescription(bean.getTitle())
                    .image(bean.getImage())
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(this);
            // The slider's bundle carries the entry's id and urls, and onSliderClick reads the id
            // back from it.
            Bundle bundle = sliderView.getBundle();
            bundle.putString("topicurl", bean.getTopicUrl());
            bundle.putString("url", bean.getUrl());
            bundle.putString("id", bean.getId());

            list.add(sliderView);
        }
        headLineViewPager.addSlider(list);
        headLineViewPager.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Right_Bottom);

    }

    private void loadData(int pageNo, final boolean isLoadMore, boolean isForceNet) {

        // The page size always comes from the kept bean: 20 until a response replaces the bean,
        // then the server's value.
        HeadLineServer.getHeadLineData(this, pageNo, headLineBean.getPageSize(), isForceNet, new HeadLineServer.Callback() {
            @Override
            public void onFailure(int type) {
                // -2 is what HeadLineServer sends for an HTTP failure. The offline exception view
                // appears only when no articles are on screen; otherwise a toast is shown and the
                // current list stays.
                if (type == -2 && (headLineBean.getData() == null || headLineBean.getData().size() <= 0)) {
                    exceptionView.setEnableVisibile(true, CustomExceptionView.EXP.NET_UNCONN);
                } else {
                    ToastUtils.show(HeadLineMainActivity.this, "加载数据异常");
                }
            }

            @Override
            public void onFinal() {
                // 全部结束后调用
                listView.stopLoadMore();
                // The pull indicators and the initial progress overlay are cleared whichever
                // branch ran, including retries started from the exception view.
                listView.stopRefresh(true);
                loadingPb.setVisibility(View.GONE);
            }

            @Override
            public <T> void onSuccess(int statusCode, T object) {
                // This local variable shadows the field, so the kept bean is reached through
                // HeadLineMainActivity.this.
                HeadLineBean headLineBean = (HeadLineBean) object;
                // On the first load, a response with articles or focus items replaces the kept
                // bean outright, so its list becomes the one later pages append to.
                if (isFirstload && (headLineBean.getData().size() > 0 || headLineBean.getFocus().size() > 0)) {
                    HeadLineMainActivity.this.headLineBean = headLineBean;
                    HeadLineMainActivity.this.sliderList.addAll(HeadLineMainActivity.this.headLineBean.getFocus());

                    // With no focus items the header is removed, so the list starts with the first
                    // article.
                    if (sliderList != null && sliderList.size() > 0) {
                        obtainListheaderData();
                        headLineViewPager.notifyDataChange();
                    } else {
                        listView.removeHeaderView(headLineViewPager);
                    }
                } else if (isLoadMore || (!isLoadMore && headLineBean.getData().size() <= 0)) {
                    // Reached for load-more responses and for other responses without articles.
                    // Only a non-empty page is appended, so an empty page leaves the list
                    // unchanged.
                    if (headLineBean.getData().size() > 0)
                        HeadLineMainActivity.this.headLineBean.addMoreData(headLineBean);
                } else {
                    // The remaining case is a refresh with articles, which clears and refills the
                    // kept list.
                    if (headLineBean.getData().size() > 0)
                        HeadLineMainActivity.this.headLineBean.refreshData(headLineBean);
                }
                // A first load that ends with no articles shows the no-data view and keeps paging
                // disabled. Any other result enables both pull actions and hides the exception
                // view.
                if (isFirstload && HeadLineMainActivity.this.headLineBean.getData().size() <= 0) {
                    exceptionView.setEnableNoDataVisibile(true, "暂无数据");
                } else {
                    isFirstload = false;
                    listView.setPullLoadEnable(true);
                    listView.setPullRefreshEnable(true);
                    exceptionView.setVisibility(View.GONE);
                }

                // The adapter receives the bean's own list each time, so appended and refreshed
                // rows appear after notifyDataSetChanged.
                headLineAdapter.setDataList(HeadLineMainActivity.this.headLineBean.getData());
                headLineAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mofang.onResume(this, "车头条详情页");
        // Auto-scroll runs only while the activity is in the foreground, paired with the stop in
        // onPause.
        headLineViewPager.startAutoScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
        headLineViewPager.stopAutoScroll();
    }

    /**
     * 滚动图点击
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Only the id stored in obtainListheaderData is forwarded, and a slider without a bundle
        // does nothing.
        Bundle b = slider.getBundle();
        if (b != null) {
            String id = (String) b.get("id");
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putInt("post_from", 51);
            IntentUtils.startActivity(HeadLineMainActivity.this, PostsActivity.class, bundle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_banner_left_iv:
                onBackPressed();
                break;
            case R.id.exception_view:
                loadingPb.setVisibility(View.VISIBLE);
                // A retry repeats the current page number with the network forced and shows the
                // progress overlay, which onFinal hides again.
                loadData(headLineBean.getPageNo(), false, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Finishes with no enter animation and a fade-out to the right for the closing screen.
        overridePendingTransition(0, R.anim.right_fade_out);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    // 连贯操作监听
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings are passed on only when the gesture setting was on at creation. The service's
        // return value decides whether the event is consumed.
        return gesture ? ArticleGestureService.onFling(HeadLineMainActivity.this, e1, e2, velocityX, velocityY) : false;
    }
}
