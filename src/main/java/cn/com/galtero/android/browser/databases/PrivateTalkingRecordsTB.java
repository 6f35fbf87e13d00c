/*
 * Defines the table name, content URI and column names for private talking records, reached
 * through the same provider authority that PostsDao uses. Callers refer to these constants to
 * build queries and ContentValues. EXP1 to EXP15 name spare reserved columns and, unlike the other
 * names, are not final.
 */
package cn.com.galtero.android.browser.databases;

import android.net.Uri;

public class PrivateTalkingRecordsTB implements InfoClubDB.IBaseColumns {
	
	/**
	 * 数据库表名：
	 */
	public static final String TABLE_NAME = "private_talking_records";
	/**
	 * Combines the provider authority with a path equal to TABLE_NAME, so resolver calls on this
	 * URI reach this table.
	 */
	public static final Uri CONTENT_URI =
			Uri.parse("content://cn.com.galtero.android.browser.databases.contentprovider/private_talking_records");
	
	public static final String SENDERID = "senderId";
	
	public static final String ACCOUNTID = "accountId";
	
	public static final String CREATETIME = "createTime";
	
	public static final String CONTENT = "content";//content内容
	
	public static final String SHOWSTATUS = "showStatus";//showStatus显示状态 
	
	public static final String REPLYID = "replyId";
	
	public static final String STATUS = "status";
	
	public static final String MESSAGE_ID = "message_id";
	
	 //预留数据库字段
	public static String EXP1 = "exp1";
	public static String EXP2 = "exp2";
	public static String EXP3 = "exp3";
	public static String EXP4 = "exp4";
	public static String EXP5 = "exp5";
	public static String EXP6 = "exp6";
	public static String EXP7 = "exp7";
	public static String EXP8 = "exp8";
	public static String EXP9 = "exp9";
	public static String EXP10 = "exp10";
	public static String EXP11 = "exp11";
	public static String EXP12 = "exp12";
	public static String EXP13 = "exp13";
	public static String EXP14 = "exp14";
	public static String EXP15 = "exp15";

}
