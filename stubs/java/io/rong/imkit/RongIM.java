/*
 * Stand-in for the RongCloud IM kit. There is no IM service here: the kit is never connected, so getInstance()
 * stays null (which the app reads as "not connected") and connect() answers onError(NOT_CONNECTED) on the main
 * thread. The providers and listeners the app hands over are kept.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;

import java.util.List;

public class RongIM {
	private static ConversationBehaviorListener conversationBehaviorListener;
	private static LocationProvider locationProvider;
	private static GetGroupInfoProvider groupInfoProvider;
	private static GetUserInfoProvider userInfoProvider;
	private static GetFriendsProvider friendsProvider;
	private OnReceiveMessageListener receiveMessageListener;

	public interface ConversationBehaviorListener {
		boolean onClickUserPortrait(Context context, RongIMClient.ConversationType type, RongIMClient.UserInfo user);

		boolean onClickMessage(Context context, RongIMClient.Message message);
	}

	public interface LocationProvider {
		void onStartLocation(Context context, LocationCallback callback);

		interface LocationCallback {
			void onSuccess(LocationMessage message);

			void onFailure(String msg);
		}
	}

	public interface GetGroupInfoProvider {
		RongIMClient.Group getGroupInfo(String groupId);
	}

	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	public interface GetFriendsProvider {
		List<RongIMClient.UserInfo> getFriends();
	}

	public interface OnReceiveMessageListener {
		void onReceived(RongIMClient.Message message, int left);
	}

	public interface OperationCallback {
		void onSuccess();

		void onError(ErrorCode errorCode);

		enum ErrorCode {
			TIMEOUT, NOT_CONNECTED
		}
	}

	private RongIM() {
	}

	/** Null: never connected. */
	public static RongIM getInstance() {
		return null;
	}

	public static void connect(String token, final RongIMClient.ConnectCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(RongIMClient.ConnectCallback.ErrorCode.NOT_CONNECTED);
			}
		});
	}

	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	public static void setLocationProvider(LocationProvider provider) {
		locationProvider = provider;
	}

	public static void setGetGroupInfoProvider(GetGroupInfoProvider provider) {
		groupInfoProvider = provider;
	}

	public static void setGetUserInfoProvider(GetUserInfoProvider provider, boolean cache) {
		userInfoProvider = provider;
	}

	public static void setGetFriendsProvider(GetFriendsProvider provider) {
		friendsProvider = provider;
	}

	public void setReceiveMessageListener(OnReceiveMessageListener listener) {
		receiveMessageListener = listener;
	}

	/**
	 * Unlike the RongCloud kit, which sends the request to the server and reports back later, this
	 * stub answers NOT_CONNECTED at once on the caller's thread, as quitGroup and syncGroup also
	 * do.
	 */
	public void joinGroup(String groupId, String groupName, OperationCallback callback) {
		fail(callback);
	}

	public void quitGroup(String groupId, OperationCallback callback) {
		fail(callback);
	}

	public void syncGroup(List<RongIMClient.Group> groups, OperationCallback callback) {
		fail(callback);
	}

	/** Not connected: there is no chat to open. */
	public void startGroupChat(Context context, String groupId, String title) {
	}

	/**
	 * Empty in this stub, whereas in the RongCloud kit it closes the IM connection.
	 */
	public void disconnect() {
	}

	private static void fail(OperationCallback callback) {
		if (callback != null) {
			callback.onError(OperationCallback.ErrorCode.NOT_CONNECTED);
		}
	}
}
