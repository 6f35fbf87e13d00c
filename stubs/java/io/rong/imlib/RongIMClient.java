/*
 * Stand-in for the RongCloud IM library's client types: the connect callback and the group, user and message
 * records the app builds or reads. There is no IM service here (see io.rong.imkit.RongIM).
 */
package io.rong.imlib;

import android.os.Parcelable;

public class RongIMClient {

	public interface ConnectCallback {
		void onSuccess(String userId);

		void onError(ErrorCode errorCode);

		enum ErrorCode {
			TOKEN_INCORRECT, NOT_CONNECTED
		}
	}

	public enum ConversationType {
		PRIVATE, GROUP
	}

	/** The base of message contents; they travel in Intents. */
	public abstract static class MessageContent implements Parcelable {
	}

	/**
	 * Only the content is kept here, whereas the RongCloud message also carries its sender, target
	 * and conversation details.
	 */
	public static class Message {
		private final MessageContent content;

		public Message(MessageContent content) {
			this.content = content;
		}

		public MessageContent getContent() {
			return content;
		}
	}

	public static class Group {
		private final String id;
		private final String name;
		private final String portraitUri;

		public Group(String id, String name, String portraitUri) {
			this.id = id;
			this.name = name;
			this.portraitUri = portraitUri;
		}
	}

	public static class UserInfo {
		private final String userId;
		private final String name;
		private final String portraitUri;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
			this.portraitUri = portraitUri;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}

		public String getPortraitUri() {
			return portraitUri;
		}
	}
}
