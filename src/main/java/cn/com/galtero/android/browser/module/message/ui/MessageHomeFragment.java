package cn.com.galtero.android.browser.module.message.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.com.galtero.android.browser.BaseMultiImgFragment;
import cn.com.galtero.android.browser.R;
import cn.com.galtero.android.browser.databases.InfoJoinedClubManager;
import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.galtero.android.browser.model.ForceUpdateInfo;
import cn.com.galtero.android.browser.model.MessageHomeItem;
import cn.com.galtero.android.browser.model.RongMessage;
import cn.com.galtero.android.browser.model.event.GetNewMsgSuccessedEvent;
import cn.com.galtero.android.browser.model.event.JoinedClubLoadedEvent;
import cn.com.galtero.android.browser.model.event.PushNewMsgEvent;
import cn.com.galtero.android.browser.model.event.RongNewMsgEvent;
import cn.com.galtero.android.browser.module.conversation.GroupConversationFragment;
import cn.com.galtero.android.browser.module.message.adapter.MessageHomeListAdapter;
import cn.com.galtero.android.browser.module.message.logic.MessageHomeService;
import cn.com.galtero.android.browser.module.message.privatemessage.ReceivedPrivateMsgListActivity;
import cn.com.galtero.android.browser.module.message.receivedpraise.ReceivedPraiseListActivity;
import cn.com.galtero.android.browser.module.personal.postreply.PostReplyActivity;
import cn.com.galtero.android.browser.module.personal.systemmessage.SystemMessageActivity;
import cn.com.galtero.android.browser.parser.InfoClubParser;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.galtero.android.browser.utils.AccountUtils;
import cn.com.galtero.android.browser.utils.AsyncDownloadUtils;
import cn.com.galtero.android.browser.utils.DialogUtils;
import cn.com.galtero.android.browser.utils.IntentUtils;
import cn.com.galtero.android.browser.utils.JumpUtil;
import cn.com.galtero.android.browser.utils.RonCloudUtil;
import cn.com.galtero.android.browser.utils.RongMsgSharedPrefUtils;
import cn.com.galtero.android.browser.utils.TimeUtils;
import cn.com.galtero.android.browser.utils.Utility;
import cn.com.galtero.android.common.config.BusProvider;
import cn.com.galtero.android.common.config.Env;
import cn.com.galtero.android.common.config.HttpURLs;
import cn.com.galtero.android.common.widget.refreshlist.PullToRefreshListView;
import cn.com.pcgroup.android.framework.http.client.CacheParams;
import cn.com.pcgroup.common.android.utils.Logs;

import com.velrelin.android.basic.Mofang;
import com.velrelin.android.basic.update.MFUpdateListener;
import com.velrelin.android.basic.update.MFUpdateService;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>消息</p>
 * 
 */
public class MessageHomeFragment extends BaseMultiImgFragment {
	private static String TAG = MessageHomeFragment.class.getSimpleName();
	private View rootView = null;
	private PullToRefreshListView listView;
	private List<MessageHomeItem> datas = new ArrayList<MessageHomeItem>();
	private MessageHomeListAdapter adapter;
	private ImageLoader imageLoader;
	private String url;
	
	// 云消息sp
	private RongMsgSharedPrefUtils rongShared;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rongShared = new RongMsgSharedPrefUtils(getActivity());
		
		BusProvider.getEventBusInstance().register(this);
		
		for (int i = 0; i < MessageHomeService.SYS_MSG_NUM+MessageHomeService.CHAT_NUM; i++)
			datas.add(new MessageHomeItem());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.galtero_fragment_messagehome_layout, null);
			
			initView(rootView);
			if (AccountUtils.isLogin(getActivity())) {
				initClubFromDatabase();
				getJoinedClub();
				
			}
		} else {
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		
		return rootView;
	}
	
	private void initView(View view) {
		imageLoader = ImageLoader.getInstance();
		listView = (PullToRefreshListView) view.findViewById(R.id.message_listview);
		TextView centerTitle = (TextView) view.findViewById(R.id.top_banner_center_title);
		centerTitle.setText("消息");
		adapter = new MessageHomeListAdapter(getActivity(), datas, imageLoader);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setTimeTag(TAG);
		listView.setPullAndRefreshListViewListener(pullAndRefreshListViewListener);
		listView.setOnItemClickListener(itemClickListener);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (adapter != null)
					adapter.notifyDataSetChanged(); 
			} else if (msg.what == 2) {
				
			}
		};
	};
	
	private void loadData() {
		if (getActivity() != null && AccountUtils.isLogin(getActivity()))
			AccountUtils.getLoginAccount(getActivity()).getUserId();
		url = HttpURLs.URL_GET_UNREAD_MESSAGE_COUNT;
		Logs.d(TAG, "message num url = "+url);
		String sessionId = AccountUtils.getLoginAccount(getActivity()).getSessionId();
		
		if (sessionId != null && !"".equals(sessionId)) {
			CacheParams cacheParams = new CacheParams(1, true);
			AsyncDownloadUtils.getJson(getActivity(), url, sessionId, cacheParams, new AsyncDownloadUtils.JsonHttpHandler() {
				@Override
				public void onSuccess(int statusCode, JSONObject response) {
					super.onSuccess(statusCode, response);
					MessageHomeService.getMessageFromJson(response, datas);
					stopLoadMoreOrRefresh(true);
					Logs.d(TAG, "response == " + response);
					BusProvider.getEventBusInstance().post(new GetNewMsgSuccessedEvent());
					adapter.notifyDataSetChanged();
				}
				@Override
				public void onFailure(Context mContext, Throwable error,
						String content) {
					stopLoadMoreOrRefresh(false);
				}
			});
		}
	}

	
	/**
	 * 获取加入的车会
	 */
	private void getJoinedClub() {
		try {
			String uid = "";
			if (AccountUtils.getLoginAccount(getActivity()) != null)
			uid = AccountUtils.getLoginAccount(getActivity()).getUserId();
			if (!"".equals(uid)) {
				CacheParams cacheParams = new CacheParams(1, true);
				String url = HttpURLs.URL_GET_JOINED_CLUBS + "?source_agent=1&uid=" + uid + "&resp_enc=utf-8&req_enc=utf-8";
				AsyncDownloadUtils.getJson(getActivity(), url, cacheParams, new AsyncDownloadUtils.JsonHttpHandler() {

					@Override
					public void onSuccess(int statusCode, JSONArray response) {
						
					}
					
					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						
						List<GalteRo> list = InfoClubParser.getInstance(getActivity()).parseJoinedClubList(response);
						if (list != null) {
							InfoJoinedClubManager.getInstance(getActivity()).addJoinedClubList(list);
						}
						
						BusProvider.getEventBusInstance().post(new JoinedClubLoadedEvent());
					}
					
					@Override
					public void onFailure(Context mContext, Throwable error,
							String content) {
						
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onEvent(JoinedClubLoadedEvent event) {
		initClubFromDatabase();
	}
	/**
	 * 从数据库获取车会信息
	 */
	private void initClubFromDatabase() {
		if (InfoJoinedClubManager.getInstance(getActivity()).getJoinedClubList() != null
				&& InfoJoinedClubManager.getInstance(getActivity()).getJoinedClubList().size() > 0) {
			
			MessageHomeItem item = new MessageHomeItem();
			item.setTitle(InfoJoinedClubManager.getInstance(getActivity()).getJoinedClubList().get(0).getClubName());
			
			
			Logs.i("czb", "sender name=="+RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgSenderName());
			if (RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgSenderName() == null
							||RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgSenderName().isEmpty()) {
				item.setContent("");
			} else {
				item.setContent(RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgSenderName()+": "+RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgContent());
				
			}
			if (RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgSenderTime() == 0) {
				item.setTime("");
			} else {
				item.setTime(TimeUtils.getTimeStr(RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgSenderTime()));
			}
			
			item.setImageUrl(RongMsgSharedPrefUtils.getInstance(getActivity()).readGroupImage());
			item.setType(MessageHomeService.RONYUN_TYPE);
			if (datas.size() > MessageHomeService.SYS_MSG_NUM)
				datas.set(0, item);
			else
				datas.add(0, item);
			
			MessageHomeService.isInClub = true;
			saveLastMsg();
		} else {
			if (datas.size() > MessageHomeService.SYS_MSG_NUM)
				datas.remove(0);
			datas.get(0).setType(MessageHomeService.SYSTEM_TYPE);
			datas.get(1).setType(MessageHomeService.REPLY_TYPE);
			datas.get(2).setType(MessageHomeService.PRIVATE_TYPE);
			datas.get(3).setType(MessageHomeService.PRAISE_TYPE);

			MessageHomeService.isInClub = false;
		}
		
		if (adapter != null)
			adapter.notifyDataSetChanged();
		
		// 刷新view
		if (listView != null)
			listView.stopRefresh(false);
	}
	
	private void saveLastMsg() {
		// 启动线程，保存云消息内容
		new Thread(new Runnable() {
			@Override
			public void run() {
				long send_time = RonCloudUtil.getLastMsgSendTime();
				String content = RonCloudUtil.getLastMsgContent();
				String sender = RonCloudUtil.getLastMsgSender();
				String title = RonCloudUtil.getLastMsgTitle();
				RongMessage msg = new RongMessage();
				msg.setContent(content);
				msg.setSender(sender);
				msg.setTitle(title);
				if (content == null || "".equals(content))
					send_time = 0;
				msg.setSend_time(send_time);
				rongShared.saveMessageContent(msg);
				
				readNewChat();
			}
		}).start();
	}
	
	/**
	 * 读取缓存里的消息
	 */
	private void readNewChat() {
		try {
			if (InfoJoinedClubManager.getInstance(getActivity()).getJoinedClubList() != null
					&& InfoJoinedClubManager.getInstance(getActivity()).getJoinedClubList().size() > 0) {
				
				datas.get(0).setTitle(InfoJoinedClubManager.getInstance(getActivity()).getJoinedClubList().get(0).getClubName());
				
				
				Logs.i("czb", "sender name=="+RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgSenderName());
				if (RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgSenderName() == null
								||RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgSenderName().isEmpty()) {
					datas.get(0).setContent("");
				} else {
					datas.get(0).setContent(RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgSenderName()+": "+RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgContent());
					
				}
				if (RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgSenderTime() == 0) {
					datas.get(0).setTime("");
				} else {
					datas.get(0).setTime(TimeUtils.getTimeStr(RongMsgSharedPrefUtils.getInstance(getActivity()).readMsgSenderTime()));
				}
				
				datas.get(0).setImageUrl(RongMsgSharedPrefUtils.getInstance(getActivity()).readGroupImage());
				
				datas.get(0).setType(MessageHomeService.RONYUN_TYPE);
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// 减去列表头部
			int pos = position-1;
			if (datas != null && pos >= 0 && pos < datas.size()) {
				String t = datas.get(pos).getType();
				if (t != null) {
					if (t.equals(MessageHomeService.SYSTEM_TYPE))
						toSystemMsgActivity();
					else if (t.equals(MessageHomeService.REPLY_TYPE))
						toReplyActivity();
					else if (t.equals(MessageHomeService.PRIVATE_TYPE))
						toPrivateActivity();
					else if (t.equals(MessageHomeService.PRAISE_TYPE))
						toPraiseActivity();
					else if (t.equals(MessageHomeService.RONYUN_TYPE)) {
						/* 强制升级专用 */
						ForceUpdateInfo bean = null;
						int targetCode = -1;
						if (getActivity() == null) {
							
						} else {
							bean = Utility.getForceUpdateBean(getActivity());
						}
						if (getActivity() != null && bean != null)
							targetCode = bean.getVerCode();
						
						if (targetCode > 0 && (Env.versionCode <= targetCode)) {
							showForceUpdateDialog(bean);
						} else {
							toGroupConversation();
						}
						/* 强制升级专用 */
						
						Mofang.onEvent(getActivity(), "im_club", "车友会群聊点击量");
					}
						
				}
			}
		}
	};
	
	/**
	 * 系统消息
	 */
	private void toSystemMsgActivity() {
		if (AccountUtils.isLogin(getActivity())) {
			IntentUtils.startActivity(getActivity(), SystemMessageActivity.class, null);
			MessageHomeService.systemNum = 0;
		} else
			IntentUtils.startLogingActivity(getActivity(), SystemMessageActivity.class, null);
	}
	
	protected void showForceUpdateDialog(ForceUpdateInfo bean) {
		if (bean != null) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_force_update_layout, null);
			final Dialog dialog = DialogUtils.showCustomDialogNoTitle(getActivity(), view);
			dialog.setCanceledOnTouchOutside(false);
			TextView textviewTitle = (TextView)view.findViewById(R.id.textview_title);
			Button buttonComfirm = (Button)view.findViewById(R.id.button_comfirm);
			Button buttonCancle = (Button)view.findViewById(R.id.button_cancle);
			
			textviewTitle.setText(bean.getDesc());
			
			buttonComfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					MFUpdateService.check(getActivity(), new MFUpdateListener() {
						@Override
						public void onWifiOff(Activity context) {
							Logs.d(TAG, "onWifiOff");
						}
						
						@Override
						public void onPerformUpdate(Activity context, int version, String versionName,
								String updateNotice, String softUrl) {
							Logs.d(TAG, "onPerformUpdate");
						}
						
						@Override
						public void onFailed(Activity context) {
							Logs.d(TAG, "onFailed");
						}
						
						@Override
						public void onDetectedNothing(Activity context) {
							Logs.d(TAG, "onDetectedNothing");
						}
						
						@Override
						public void onDetectedNewVersion(Activity context, int versionCode,
								String versionName, String updateNotice, String softUrl) {
							Logs.d(TAG, "onDetectedNewVersion");
							Looper.prepare();
							MFUpdateService.setUpdateDialogMode(MFUpdateService.IGNORE_UPDATEDIALOG);
							MFUpdateService.autoUpdate(getActivity(), R.string.app_name,
									R.drawable.app_icon);
							Looper.loop();
						}
						
						@Override
						public void onFinish() {
							Logs.d(TAG, "onFinish");
						}
					}, false);
				}
			});
			buttonCancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * 进入车圈直接开启车会团对话
	 */
	private void toGroupConversation() {
		if (AccountUtils.isLogin(getActivity())) {
			if (AutoService.CLUBLIST != null && AutoService.CLUBLIST.size() > 0) {
				String targetId = String.valueOf(AutoService.CLUBLIST.get(0).getClubId());
				String groupTitle = AutoService.CLUBLIST.get(0).getClubName();
				
				Logs.i(TAG, "groupId:" + targetId + ", groupTitle:" + groupTitle);
				Intent intent = new Intent();
				intent.putExtra("targetId", targetId);
				intent.putExtra("title", groupTitle);
				intent.setClass(getActivity(), GroupConversationFragment.class);
				customStartActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), AutoService.class);
                intent.setAction("cn.com.galtero.android.browser.getrontoken");
                getActivity().startService(intent);
			}
		}
		
	}
	
	/**
	 * 云消息
	 */
	private void toRongyunActivity() {
		if (AccountUtils.isLogin(getActivity())) {
			
			if (AutoService.CLUBLIST == null || AutoService.CLUBLIST.size() == 0) {
				Intent intent = new Intent(getActivity(), AutoService.class);
                intent.setAction("cn.com.galtero.android.browser.getrontoken");
                getActivity().startService(intent);
				
			} else {
			
				String groupId = String.valueOf(AutoService.CLUBLIST.get(0).getClubId());
				String groupName = AutoService.CLUBLIST.get(0).getClubName();
				MessageHomeService.chatNum = 0;
				
				if (RongIM.getInstance() != null && getActivity() != null) {
					
					RongIM.getInstance().startGroupChat(getActivity(), groupId, groupName);
					
					Logs.i(TAG, groupId + ",,"+groupName);
					RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
						
						@Override
						public boolean onClickMessage(Context arg0, RongIMClient.Message arg1) {
							Logs.i(TAG, "=========点击了消息体=======");
							return true;
						}
						
						@Override
						public boolean onClickUserPortrait(Context arg0,
								RongIMClient.ConversationType arg1, RongIMClient.UserInfo arg2) {
							Logs.i(TAG, "=========点击了"+arg2.getName()+"头像=======");
							JumpUtil.jump2OthersHome(getActivity(), arg2.getUserId());
							return true;
						}
					});
				}
			}
		}
	}
	
	/**
	 * 云消息响应
	 * @param event
	 */
	public void onEvent(RongNewMsgEvent event) {
		saveLastMsg();
	}
	
	public void onEvent(PushNewMsgEvent event) {
		listView.refresh();
	}
	
	/**
	 * 私信
	 */
	private void toPrivateActivity() {
		if (AccountUtils.isLogin(getActivity())) {
			MessageHomeService.privateNum = 0;
			IntentUtils.startActivity(getActivity(), ReceivedPrivateMsgListActivity.class, null);
		} else
			IntentUtils.startLogingActivity(getActivity(), ReceivedPrivateMsgListActivity.class, null);
	}
	
	/**
	 * 回复
	 */
	private void toReplyActivity() {
		if (AccountUtils.isLogin(getActivity())) {
			MessageHomeService.replyNum = 0;
			IntentUtils.startActivity(getActivity(), PostReplyActivity.class, null);
		} else
			IntentUtils.startLogingActivity(getActivity(), PostReplyActivity.class, null);
	}
	
	/**
	 * 赞
	 */
	private void toPraiseActivity() {
		if (AccountUtils.isLogin(getActivity())) {
			MessageHomeService.praiseNum = 0;
			IntentUtils.startActivity(getActivity(), ReceivedPraiseListActivity.class, null);
		} else
			IntentUtils.startLogingActivity(getActivity(), ReceivedPraiseListActivity.class, null);
	}
	
	private PullToRefreshListView.PullAndRefreshListViewListener pullAndRefreshListViewListener = new PullToRefreshListView.PullAndRefreshListViewListener() {
		
		@Override
		public void onRefresh() {
			if (AccountUtils.isLogin(getActivity())) {
				Logs.i("czb", "islogin");
				getJoinedClub();
				loadData();
			} else {
				Logs.i("czb", "not login");
				
				
				if (datas.size() > MessageHomeService.SYS_MSG_NUM)
					datas.remove(0);
				datas.get(0).setType(MessageHomeService.SYSTEM_TYPE);
				datas.get(0).setContent("");
				datas.get(1).setType(MessageHomeService.REPLY_TYPE);
				datas.get(1).setContent("");
				datas.get(2).setType(MessageHomeService.PRIVATE_TYPE);
				datas.get(2).setContent("");
				datas.get(3).setType(MessageHomeService.PRAISE_TYPE);
				datas.get(3).setContent("");
				MessageHomeService.isInClub = false;
				adapter.notifyDataSetChanged();
				
				listView.stopRefresh(false);
			}
		}
		
		@Override
		public void onLoadMore() {
			
		}
	};
	
	private void stopLoadMoreOrRefresh(boolean refreshSuccess) {
		if (listView != null) {
			listView.stopRefresh(refreshSuccess);
			listView.stopLoadMore();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Mofang.onResume(getActivity(), "消息页");
		listView.refresh();
		
	}
	@Override
	public void onPause() {
		super.onPause();
		Mofang.onPause(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getEventBusInstance().unregister(this);
	}
	
	
	
}
