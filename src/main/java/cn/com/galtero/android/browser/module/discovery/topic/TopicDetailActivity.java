/*
 * Loads one topic and shows its header together with its top and hot dynamics in a list. When
 * nobody is logged in, onCreate hands the original extras to the login screen and finishes;
 * otherwise it builds the views and calls loadData. loadData shows the progress bar and requests
 * the topic page. It then either fills the header and list through showDetail or shows the
 * exception view, and tapping that view calls loadData again. dynaList is shared by reference with
 * ClubDynaListAdapter, so showDetail changes it in place and then notifies the adapter.
 */
package cn.com.galtero.android.browser.module.discovery.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgActivity;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.ClubNews;
import cn.com.galtero.android.browser.model.TopicDetail;
import cn.com.galtero.android.browser.module.galtero.ClubDynaListAdapter;
import cn.com.galtero.android.browser.module.galtero.dynamic.DynamicReplyActivity;
import cn.com.galtero.android.browser.parser.TopicDetailParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.widget.CustomExceptionView;
import cn.com.pc.framwork.module.http.HttpManager;
import cn.com.pc.framwork.module.imageloader.ImageLoader;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 话题详情：话题头（图、标题、简介、阅读/讨论数）和话题下的置顶、热门动态。
 * 由 JumpUtil.jump2TopicActivity（extra "id" 话题 id，"title" 话题名，id 为 0 时按名称找）和推送打开。
 * 话题页的接口要带登录用户，未登录时先去登录，登录后再回到本页。
 */
public class TopicDetailActivity extends BaseMultiImgActivity implements View.OnClickListener {

	private static final String TAG = TopicDetailActivity.class.getSimpleName();

	private long subjectId;
	private String title;

	private TextView titleTv;
	private ListView listView;
	private ProgressBar progressBar;
	private CustomExceptionView exceptionView;
	private View headerView;

	private List<ClubNews> dynaList = new ArrayList<ClubNews>();
	private ClubDynaListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before the login check, so the same extras can be handed to the login
		// screen to reopen this page afterwards.
		subjectId = getIntent().getLongExtra("id", 0L);
		title = getIntent().getStringExtra("title");
		if (!AccountUtils.isLogin(this)) {
			IntentUtils.startLogingActivity(this, TopicDetailActivity.class, getIntent().getExtras());
			finish();
			return;
		}
		setContentView(R.layout.activity_topic_detail_layout);
		initView();
		loadData();
	}

	private void initView() {
		ImageView backIv = (ImageView) findViewById(R.id.top_banner_left_iv);
		backIv.setVisibility(View.VISIBLE);
		backIv.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.top_banner_center_title);
		// Shows the extra title, or a generic label when there is none, until the response
		// supplies the topic's own title.
		titleTv.setText(TextUtils.isEmpty(title) ? getString(R.string.topic_txt) : title);
		progressBar = (ProgressBar) findViewById(R.id.app_progressbar);
		exceptionView = (CustomExceptionView) findViewById(R.id.exception_view);
		exceptionView.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.topic_detail_listview);
		// Inflated with the list as parent but not attached, so the list's layout params apply. It
		// is added before setAdapter, which older ListView versions require.
		headerView = getLayoutInflater().inflate(R.layout.topic_detail_headerview_layout, listView, false);
		listView.addHeaderView(headerView);
		// fromType 0 makes rows show the forum name. No MoreButtonOnclickCallback is set, so rows
		// never show the more button.
		adapter = new ClubDynaListAdapter(this, dynaList, DynamicReplyActivity.DraftType.DYNAMIC_DETAIL, 0);
		listView.setAdapter(adapter);
	}

	private void loadData() {
		// Every load or retry hides the exception view and starts from the spinner.
		progressBar.setVisibility(View.VISIBLE);
		exceptionView.setVisibility(View.GONE);
		// Stays empty when the title is null or encoding fails, and the request then sends an
		// empty name.
		String encodedTitle = "";
		try {
			encodedTitle = title == null ? "" : URLEncoder.encode(title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logs.e(TAG, e.toString());
		}
		GalteRoHttpUtils.getTopicsPage(this, 0, 1, subjectId, encodedTitle, new GalteRoHttpCallBack(this) {

			@Override
			public void onFailure(int i, Exception e) {
				super.onFailure(i, e);
				progressBar.setVisibility(View.GONE);
				exceptionView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResponse(Object o, HttpManager.PCResponse pcResponse) {
				progressBar.setVisibility(View.GONE);
				TopicDetail detail = null;
				try {
					// Any parsing error, including a body that is not JSON, is logged and handled
					// like a null result.
					detail = TopicDetailParser.getInstance().parse(new JSONObject(pcResponse.getResponse()));
				} catch (Exception e) {
					Logs.e(TAG, e.toString());
				}
				// A null result shows the exception view, which also serves as the retry button.
				if (detail == null) {
					exceptionView.setVisibility(View.VISIBLE);
					return;
				}
				showDetail(detail);
			}
		});
	}

	private void showDetail(TopicDetail detail) {
		// The banner keeps its earlier title when the response has none.
		if (!TextUtils.isEmpty(detail.getTitle())) {
			titleTv.setText(detail.getTitle());
		}
		((TextView) headerView.findViewById(R.id.topic_detail_title)).setText(detail.getTitle());
		((TextView) headerView.findViewById(R.id.topic_detail_description)).setText(detail.getDescription());
		((TextView) headerView.findViewById(R.id.topic_detail_count)).setText(
				"阅读 " + detail.getPvCount() + "  讨论 " + detail.getReplyCount());
		ImageLoader.load(detail.getLogo(), (ImageView) headerView.findViewById(R.id.topic_detail_logo), null, null);

		// Cleared and refilled in place, with top items first and then hot ones. For example, 2
		// top and 3 hot give list positions 1–2 and 3–5, after the header at 0.
		dynaList.clear();
		if (detail.getTopDynaList() != null) {
			dynaList.addAll(detail.getTopDynaList());
		}
		if (detail.getHotDynaList() != null) {
			dynaList.addAll(detail.getHotDynaList());
		}
		adapter.notifyDataSetChanged();
		if (dynaList.isEmpty()) {
			// With no items the header still shows, and the exception view switches to its no-data
			// message.
			exceptionView.setEnableNoDataVisibile(true, R.string.topic_detail_nodata_txt);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_banner_left_iv:
			onBackPressed();
			break;
		case R.id.exception_view:
			// Tapping the exception view retries the whole request.
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Mofang.onResume(this, "话题详情页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Mofang.onPause(this);
	}
}
