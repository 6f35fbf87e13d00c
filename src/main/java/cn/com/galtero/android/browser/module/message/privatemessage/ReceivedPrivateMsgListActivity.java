/*
 * Fills the ReceivedListActivity template for private messages. Pages come from
 * GalteRoHttpUtils.getMessageList and are parsed by one kept parser, whose total also governs
 * load-more. Each row stands for the other party of a conversation, which the adapter works out
 * from the current user id. A PrivateMsgRefreshEvent either clears one party's unread count in
 * place or, when it has no user id, reloads from page 1.
 */
package cn.com.galtero.android.browser.module.message.privatemessage;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.model.PrivateMessage;
import cn.com.galtero.android.browser.model.event.PrivateMsgRefreshEvent;
import cn.com.galtero.android.browser.module.message.ReceivedListActivity;
import cn.com.galtero.android.browser.parser.BaseParser;
import cn.com.galtero.android.browser.parser.ReceivedPrivateMsgListParser;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.GalteRoHttpCallBack;
import cn.com.galtero.android.browser.utils.GalteRoHttpUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.List;

import org.json.JSONObject;

/**
 * 私信通知页：与每位车友的最新一条私信，点击进入与其的私信对话
 */
public class ReceivedPrivateMsgListActivity extends ReceivedListActivity<PrivateMessage> {

	private static final String TAG = ReceivedPrivateMsgListActivity.class.getSimpleName();

	private ReceivedPrivateMsgListAdapter mAdapter;
	/**
	 * One instance serves every page, so getParser reports the total from the most recent parse.
	 */
	private ReceivedPrivateMsgListParser mParser = new ReceivedPrivateMsgListParser();

	public ReceivedPrivateMsgListActivity() {
		super(R.layout.activity_received_private_msg, R.string.received_private_msg_title, R.string.no_private_msg_txt,
				"私信通知页");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate, which has already started the first load.
		BusProvider.getEventBusInstance().register(this);
	}

	@Override
	protected BaseAdapter createAdapter() {
		// Kept as its own typed field to reach getOtherUserId and getOtherNickName. The current
		// user id is read once, when the list is built.
		mAdapter = new ReceivedPrivateMsgListAdapter(this, mDatas, AccountUtils.getUserId(this));
		return mAdapter;
	}

	@Override
	protected void request(int pageNo, int pageSize, GalteRoHttpCallBack callBack) {
		GalteRoHttpUtils.getMessageList(this, pageNo, pageSize, callBack);
	}

	@Override
	protected List<PrivateMessage> parse(JSONObject response) {
		return mParser.parsereceivedPrivateMsgList(response);
	}

	@Override
	protected BaseParser getParser() {
		return mParser;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PrivateMessage msg = itemAt(position);
		// itemAt returns null for header rows and out-of-range positions, so such clicks are
		// ignored.
		if (msg == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString(PrivateMsgTalkingActivity.USERID_TAG, String.valueOf(mAdapter.getOtherUserId(msg)));
		bundle.putString(PrivateMsgTalkingActivity.NICKNAME_TAG, mAdapter.getOtherNickName(msg));
		IntentUtils.startActivity(this, PrivateMsgTalkingActivity.class, bundle);
	}

	/**
	 * 从对话页返回：只看了对话则把这位车友的未读数清零；发过私信则重新加载列表
	 */
	public void onEvent(PrivateMsgRefreshEvent event) {
		if (event == null) {
			return;
		}
		Logs.d(TAG, "PrivateMsgRefreshEvent userId = " + event.getUserId());
		if (event.getUserId() != null) {
			// Every row whose other party matches is cleared; the loop does not stop at the first
			// match.
			for (PrivateMessage msg : mDatas) {
				if (event.getUserId().equals(String.valueOf(mAdapter.getOtherUserId(msg)))) {
					msg.setNotReadTotal(0);
				}
			}
			mAdapter.notifyDataSetChanged();
		} else if (!isLoading) {
			// Reached only when no load is running, so a reload already in progress is never
			// doubled.
			mPageNum = 1;
			loadData(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getEventBusInstance().unregister(this);
	}
}
