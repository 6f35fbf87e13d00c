package cn.com.galtero.android.browser.utils;

/**
 * Process-wide mutable counters. total is not derived from the other fields here.
 */
public class NewMsgCountUtil {

	public static int carReplyCount = 0;// 论车回复人
	public static int commentReplyCount = 0;// 评/回复
	public static int fansCount = 0;// 新粉丝
	public static int forumReplyCount = 0;// 论坛回复
	public static int messageCount = 0;// 私信
	public static int systemNoticeCount = 0; // 系统通知
	public static int conversations=0;//未读消息数量
	public static int total=0;
}
