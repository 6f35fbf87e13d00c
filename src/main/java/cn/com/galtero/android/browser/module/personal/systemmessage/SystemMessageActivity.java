/*
 * Shows a paged, pull-to-refresh list of system notices fetched from the server, and copies a
 * notice's plain text to the clipboard on long press. initData requests page pageNo of pageSize
 * items. Its callback parses the JSON into systemMessageObj on the background step. onResponse
 * then either replaces or appends to the shared datas list, depending on isAddMore, and switches
 * between the list, no-data, exception and progress views. onRefresh restarts at page 1,
 * onLoadMore advances a page until datas holds totalSize items, and tapping the exception view
 * retries from page 1.
 */
package cn.com.galtero.android.browser.module.personal.systemmessage;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.CountUtils;
import cn.com.galtero.android.browser.utils.JsonUtils;
import cn.com.galtero.android.browser.utils.ToastUtils;
import cn.com.galtero.android.common.config.Config;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.util.ArrayList;

/**
 * @description 系统消息
 */
public class SystemMessageActivity extends BaseMultiImgActivity implements
        AdapterView.OnItemLongClickListener, PullToRefreshListView.PullAndRefreshListViewListener, View.OnClickListener {
    private static final String TAG = SystemMessageActivity.class
            .getSimpleName();
    private PullToRefreshListView listView;
    private SystemMessageAdapter adapter;
    private ImageView leftIv;
    private RelativeLayout nodataView;
    private LinearLayout loadingProgressBar;
    private SystemMessageObj systemMessageObj;
    private LinearLayout exceptionView = null;
    private ArrayList<SystemMessageObj.ResultListEntity> datas = new ArrayList<SystemMessageObj.ResultListEntity>();

    /**
     * Static, so it keeps the last long-pressed text beyond this instance. The button in
     * showCopyDialog copies whatever is stored here.
     */
    private static String message;
    private Button copyTextBtn;

    /** 是否更多加载 */
    private boolean isAddMore = false;

    /** 当前页 */
    private int pageNo = 1;
    /** 每页条数 */
    private int pageSize = 10;

    /** 总条数 */
    private int totalSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infor_center_system_message_activity);
        // The same counter is incremented again when the top-left back icon is tapped.
        CountUtils.incCounterAsyn(Config.COUNTER_PERSONAL_CENTER);
        initView();
        setListener();
    }

    private void initView() {
        TextView mTopName = (TextView) findViewById(R.id.top_banner_center_title);
        mTopName.setText(R.string.system_note);
        nodataView = (RelativeLayout) findViewById(R.id.nodata_layout);
        listView = (PullToRefreshListView) findViewById(R.id.system_msg_listview);
        leftIv = (ImageView) findViewById(R.id.top_banner_left_iv);
        exceptionView = (LinearLayout) findViewById(R.id.exceptionView);
        loadingProgressBar = (LinearLayout) findViewById(R.id.app_progressbar);

        adapter = new SystemMessageAdapter(this);

        leftIv.setVisibility(View.VISIBLE);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setPullAndRefreshListViewListener(this);
        listView.setTimeTag(TAG);

        // The request is asynchronous, so the adapter is attached before any result arrives.
        // Because datas is still empty here, initData shows the full-screen progress bar.
        initData(false);
        // The adapter is given the same datas instance that the callback later clears and fills,
        // so a notifyDataSetChanged call is enough to show new rows.
        adapter.setData(datas);
        listView.setAdapter(adapter);
    }

    public void setListener() {
        leftIv.setOnClickListener(this);
        exceptionView.setOnClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Stores addMore in isAddMore, which the shared callback reads when the response arrives: true
     * appends the page, false replaces the list. Callers must set pageNo before calling.
     */
    private void initData(final boolean addMore) {
        isAddMore = addMore;
        // The progress bar is shown only when nothing is listed yet; refreshes over existing rows
        // rely on the list's own header and footer indicators.
        if (datas != null && datas.size() <= 0) {
            // 首次加载（列表为空）时显示进度条
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
        GalteRoHttpUtils.getSysnotice(
                SystemMessageActivity.this, pageNo, pageSize,
                new GalteRoHttpCallBack(SystemMessageActivity.this) {

                    @Override
                    public void onFailure(int failLevel, Exception e) {
                        super.onFailure(failLevel, e);
                        // Undoes the increment made by onLoadMore so the next pull asks for the
                        // same page again. For example, if page 3 fails, pageNo goes back to 2. A
                        // refresh is already at 1 and stays there.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        loadingProgressBar.setVisibility(View.INVISIBLE);
                        // If an earlier response left systemMessageObj set and datas non-empty,
                        // the list stays visible; otherwise the exception view is shown.
                        showOrHideExceptionView();
                        listView.stopRefresh(false);
                        listView.stopLoadMore();

                    }

                    @Override
                    public Object doInBackground(HttpManager.PCResponse response) {
                        // The result is stored in the field instead of being returned, and
                        // onResponse reads the field. If parsing yields null, onResponse does
                        // nothing and the indicators are left as they were.
                        systemMessageObj = JsonUtils.fromJson(
                                response.getResponse(),
                                SystemMessageObj.class);
                        return null;
                    }

                    @Override
                    public void onResponse(Object t, HttpManager.PCResponse response) {
                        if (systemMessageObj != null) {
                            // A negative server code is handled as a failure and passed to the
                            // base callback's onReceiveFailure without an exception.
                            if (systemMessageObj.getCode() < 0) {
                                onReceiveFailure(null);
                            } else {
                                loadingProgressBar.setVisibility(View.INVISIBLE);
                                ArrayList<SystemMessageObj.ResultListEntity> tempList = (ArrayList<SystemMessageObj.ResultListEntity>) systemMessageObj
                                        .getResultList();
                                totalSize = systemMessageObj.getTotal();
                                // The page number reported by the server replaces the local one,
                                // so the next onLoadMore increments from the page actually
                                // returned.
                                pageNo = systemMessageObj.getPageNo();
                                // A refresh or retry (isAddMore false) drops the old rows;
                                // load-more keeps them and appends.
                                if (!isAddMore) {
                                    datas.clear();
                                }
                                listView.stopRefresh(true);
                                listView.stopLoadMore();

                                // The empty-state view appears only when the server reports zero
                                // items in total on the first page.
                                if (totalSize == 0 && pageNo == 1) {
                                    nodataView.setVisibility(View.VISIBLE);
                                } else {
                                    nodataView.setVisibility(View.GONE);
                                }
                                if (tempList != null) {
                                    datas.addAll(tempList);
                                    adapter.setData(datas);
                                    adapter.notifyDataSetChanged();
                                    // Runs after every successful page that carries a list,
                                    // including load-more pages; clearNewMsg ignores the result.
                                    clearNewMsg();
                                }
                                showOrHideExceptionView();
                            }
                        }

                    }
                });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Content is HTML, so Html.fromHtml reduces it to plain text before copying. The row is
        // looked up in datas by the id argument.
        message = Html.fromHtml(datas.get((int) id).getContent())
                .toString();
        Log.i(TAG, "OnItemLongClickListener========" + message);
        // API 11 (Honeycomb) introduced android.content.ClipboardManager with ClipData; older
        // devices only have android.text.ClipboardManager.setText.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cm = (ClipboardManager) getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (message != null) {

                // Creates a new text clip to put on the clipboard
                ClipData clip = ClipData.newPlainText("copy", message);
                // Set the clipboard's primary clip.
                cm.setPrimaryClip(clip);
                Log.i(TAG, "ClipboardManager====$$$$=====" + cm);
                ToastUtils.show(getApplicationContext(), "已经复制成功啦！");
            } else {

                return isAddMore;
            }
        } else {
            if (message != null) {
                android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(SystemMessageActivity.CLIPBOARD_SERVICE);

                c.setText(message);
                ToastUtils.show(getApplicationContext(), "已经复制成功啦！");
            } else {
                return isAddMore;
            }
        }

        // Returning false leaves the long press unconsumed.
        return false;
    }

    /**
     * Builds a dialog with no title whose single button copies the static message text, using the
     * same API-level split as onItemLongClick, then dismisses the dialog. When message is null,
     * the button does nothing and the dialog stays open.
     */
    public void showCopyDialog(Context context) {
        View view = getLayoutInflater().inflate(
                R.layout.dialog_system_message_longclick, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        copyTextBtn = (Button) view.findViewById(R.id.popbtn);
        copyTextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cm = (ClipboardManager) getApplicationContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (message != null) {

                        // Creates a new text clip to put on the clipboard
                        ClipData clip = ClipData.newPlainText("copy", message);
                        // Set the clipboard's primary clip.
                        cm.setPrimaryClip(clip);
                        Log.i(TAG, "ClipboardManager====$$$$=====" + cm);
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "已经复制成功啦！！！",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (message != null) {
                        android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(SystemMessageActivity.CLIPBOARD_SERVICE);

                        c.setText(message);
                        dialog.dismiss();

                        Toast.makeText(getApplicationContext(), "已经复制成功啦！！！",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The back icon counts the visit and leaves the page. The exception view retries from page
        // 1 and replaces the list.
        switch (v.getId()) {
            case R.id.top_banner_left_iv:
                CountUtils.incCounterAsyn(Config.COUNTER_PERSONAL_CENTER);
                onBackPressed();
                break;
            case R.id.exceptionView:
                pageNo = 1;
                initData(false);
                break;
            }
    }

    /**
     * Fires a request whose success and failure are both ignored; nothing on screen depends on it.
     */
    private void clearNewMsg() {
        GalteRoHttpUtils.clearNewMsg(this, new GalteRoHttpCallBack(
                this) {

            @Override
            public Object doInBackground(HttpManager.PCResponse result) {
                return null;
            }

            @Override
            public void onResponse(Object t, HttpManager.PCResponse response) {

            }

            @Override
            public void onFailure(int failLevel, Exception e) {

            }
        });
    }

    /**
     * Visibility rule: if no response object has been parsed, or it produced no rows, the
     * exception view is shown; otherwise the list is shown. In every case it also ends loading: it
     * stops the footer, stops the header unless the request was a load-more, and hides the
     * progress bar.
     */
    private void showOrHideExceptionView() {

        if (systemMessageObj == null) {
            listView.setVisibility(View.INVISIBLE);
            exceptionView.setVisibility(View.VISIBLE);
        } else {
            if (datas != null && datas.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                exceptionView.setVisibility(View.INVISIBLE);
            } else {
                listView.setVisibility(View.INVISIBLE);
                exceptionView.setVisibility(View.VISIBLE);
            }
        }
        adapter.notifyDataSetChanged();
        listView.stopLoadMore();
        if (!isAddMore) {
            listView.stopRefresh(true);
            listView.stopLoadMore();
        }
        loadingProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRefresh() {
        Logs.i(TAG, "onRefresh");
        pageNo = 1;
        // Re-enables load-more, because onLoadMore switches it off once every item has been
        // fetched.
        listView.setPullLoadEnable(true);
        initData(false);

    }

    @Override
    public void onLoadMore() {
        Logs.i(TAG, "onLoadMore");
        Logs.i(TAG, (datas.size() + "==" + totalSize));
        // Example: with totalSize 23 and pageSize 10, pages 1 to 3 fill datas to 23. The next pull
        // then disables load-more instead of requesting page 4.
        if (datas.size() >= totalSize) {
            listView.setPullLoadEnable(false);
        } else {
            pageNo++;
            initData(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen under a fixed page name for the Mofang page statistics; onPause ends
        // the same session.
        Mofang.onResume(this, "系统消息页");
    }

    // 页面的暂停统计
    @Override
    protected void onPause() {
        super.onPause();
        Mofang.onPause(this);
    }
}
