package cn.com.galtero.android.browser.databases;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import cn.com.galtero.android.browser.model.PostsBean;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;

/**
 * Exposes each table of one SQLite database under a single path with no id segment. A URI with an
 * appended row id, such as the ones insert returns, matches none of the patterns, so it gets a
 * null cursor, a null insert result or a count of 0.
 */
public class GalteRoDBProvider extends ContentProvider {

	public static final String TAG = GalteRoDBProvider.class.getSimpleName();
	
	/**
	 * Unmatched URIs map to NO_MATCH (-1), which falls into the default branch of every switch
	 * below.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	private SQLiteDatabase db = null;
	
	private GalteRoDBHelper dbHelper = null;
	
	static {
		// Each code must be unique and must have a matching case in query, insert, delete and
		// update. A table added here but missing from one switch is silently ignored by that
		// operation. The numbers need not be contiguous; only the pairing with the case labels
		// matters.
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "account_TB", 1);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "infoClubTB", 6);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "favorate_post_table", 4);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "favorate_bbs_table", 3);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "forum_readhistory_tb", 2);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "infoJoinedClubTB", 5);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "infoReadedActiveTB", 7);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "infoClubSearchRecordTB", 16);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "province_TB", 8);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "city_TB", 9);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "dustbin_table", 17); 
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "infoDynaTB", 18);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "InfoDynaImageTB", 20);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "infoSupportTB", 19); 
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "private_talking_records", 21);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "uerPermissionTB", 22);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "clubCircleTopicTB", 23);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "TopicImageTB", 24);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "carSerialVisitTB", 25);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "topicDraftBoxTopicTB", 32);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "topicDraftBoxImageTB", 33);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "ForumRecordTB", 34);
	}
	
	@Override
	public synchronized boolean onCreate() {
		Logs.d(TAG, "onCreate()");
		Context c = getContext();
		dbHelper = new GalteRoDBHelper(c, 6);
		db = dbHelper.getWritableDatabase();
		// Returning false tells the platform the provider failed to start.
		return db == null ? false : true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			cursor = db.query("account_TB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 2:
			cursor = db.query("forum_readhistory_tb", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 3:
			cursor = db.query("favorate_bbs_table", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 4:
			cursor = db.query("favorate_post_table", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 5:
			cursor = db.query("infoJoinedClubTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 6:
			cursor = db.query("infoClubTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 7:
			cursor = db.query("infoReadedActiveTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 8:
			cursor = db.query("province_TB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 9:
			cursor = db.query("city_TB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 16:
			cursor = db.query("infoClubSearchRecordTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 17:
			cursor = db.query("dustbin_table", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 18:
			cursor = db.query("infoDynaTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 19:
			cursor = db.query("infoSupportTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 20:
			cursor = db.query("InfoDynaImageTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 21:
			cursor = db.query("private_talking_records", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 22:
			cursor = db.query("uerPermissionTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 23:
			cursor = db.query("clubCircleTopicTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 24:
			cursor = db.query("TopicImageTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 25:
			cursor = db.query("carSerialVisitTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 32:
			cursor = db.query("topicDraftBoxTopicTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 33:
			cursor = db.query("topicDraftBoxImageTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case 34:
			cursor = db.query("ForumRecordTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		default:
			break;
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) throws SQLiteException {
		// SQLiteDatabase.insert returns -1 on failure, so the rowId > 0 checks below send no
		// notification and leave u null in that case.
		long rowId = 0;
		Uri u = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			rowId = db.insert("account_TB", null, contentvalues);
			if (rowId > 0) {
				// This literal must keep the same authority as the one registered in the static
				// block.
				u = ContentUris.withAppendedId(Uri.parse("content://cn.com.galtero.android.browser.databases.contentprovider/account_TB"), rowId);
				// The notification is sent for the row URI, for example .../account_TB/12. An
				// observer registered on the table URI only receives it if it was registered with
				// notifyForDescendants set to true.
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 6:
			rowId = db.insert("infoClubTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.InfoClubTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 2:
			rowId = db.insert("forum_readhistory_tb", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.ForumReadHistoryTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 3:
			rowId = db.insert("favorate_bbs_table", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(FavorateDB.FavorateBbsColumn.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 4:
			rowId = db.insert("favorate_post_table", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(FavorateDB.FavoratePostColumn.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 5:
			rowId = db.insert("infoJoinedClubTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.JoinedClubTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 7:
			rowId = db.insert("infoReadedActiveTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.ReadedActiveTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 8:
			rowId = db.insert("province_TB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(CityDB.ProvinceTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 9:
			rowId = db.insert("city_TB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(CityDB.CityTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 16:
			rowId = db.insert("infoClubSearchRecordTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.ClubSearchRecordTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 17:
			rowId = db.insert("dustbin_table", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(PostsBean.PostDustbinColumn.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 18:
			rowId = db.insert("infoDynaTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.InfoDynaTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 19:
			rowId = db.insert("infoSupportTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.InfoSupportTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 20:
			rowId = db.insert("InfoDynaImageTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.InfoDynaImageTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 21:
			rowId = db.insert("private_talking_records", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(PrivateTalkingRecordsTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 22:
			rowId = db.insert("uerPermissionTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.UserPermissionTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 23:
			rowId = db.insert("clubCircleTopicTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(ClubCircleDB.TopicTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 24:
			rowId = db.insert("TopicImageTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(ClubCircleDB.TopicImageTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 25:
			rowId = db.insert("carSerialVisitTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(CarSerialVisitDB.CarSerialVisitTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 32:
			rowId = db.insert("topicDraftBoxTopicTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(ClubCircleDraftboxDB.TopicDraftBoxTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 33:
			rowId = db.insert("topicDraftBoxImageTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(ClubCircleDraftboxDB.TopicImageTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case 34:
			rowId = db.insert("ForumRecordTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(ClubCircleDraftboxDB.ForumRecordTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		default:
			break;
		}
		return u;
	}

	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		int int_delete = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			int_delete = db.delete("account_TB", where, selectionArgs);
			break;
		case 2:
			int_delete = db.delete("forum_readhistory_tb", where, selectionArgs);
			break;
		case 3:
			int_delete = db.delete("favorate_bbs_table", where, selectionArgs);
			break;
		case 4:
			int_delete = db.delete("favorate_post_table", where, selectionArgs);
			break;
		case 5:
			int_delete = db.delete("infoJoinedClubTB", where, selectionArgs);
			break;
		case 6:
			int_delete = db.delete("infoClubTB", where, selectionArgs);
			break;
		case 7:
			int_delete = db.delete("infoReadedActiveTB", where, selectionArgs);
			break;
		case 8:
			int_delete = db.delete("province_TB", where, selectionArgs);
			break;
		case 9:
			int_delete = db.delete("city_TB", where, selectionArgs);
			break;
		case 16:
			int_delete = db.delete("infoClubSearchRecordTB", where, selectionArgs);
			break;
		case 17:
			int_delete = db.delete("dustbin_table", where, selectionArgs);
			break;
		case 18:
			int_delete = db.delete("infoDynaTB", where, selectionArgs);
			break;
		case 19:
			int_delete = db.delete("infoSupportTB", where, selectionArgs);
			break;
		case 20:
			int_delete = db.delete("InfoDynaImageTB", where, selectionArgs);
			break;
		case 21:
			int_delete = db.delete("private_talking_records", where, selectionArgs);
			break;
		case 22:
			int_delete = db.delete("uerPermissionTB", where, selectionArgs);
			break;
		case 23:
			int_delete = db.delete("clubCircleTopicTB", where, selectionArgs);
			break;
		case 24:
			int_delete = db.delete("TopicImageTB", where, selectionArgs);
			break;
		case 25:
			int_delete = db.delete("carSerialVisitTB", where, selectionArgs);
			break;
		case 32:
			int_delete = db.delete("topicDraftBoxTopicTB", where, selectionArgs);
			break;
		case 33:
			int_delete = db.delete("topicDraftBoxImageTB", where, selectionArgs);
			break;
		case 34:
			int_delete = db.delete("ForumRecordTB", where, selectionArgs);
			break;
		default:
			break;
		}
		return int_delete;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String where, String[] selectionArgs) {
		int int_update = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			int_update = db.update("account_TB", contentvalues, where, selectionArgs);
			break;
		case 2:
			int_update = db.update("forum_readhistory_tb", contentvalues, where, selectionArgs);
			break;
		case 3:
			int_update = db.update("favorate_bbs_table", contentvalues, where, selectionArgs);
			break;
		case 4:
			int_update = db.update("favorate_post_table", contentvalues, where, selectionArgs);
			break;
		case 5:
			int_update = db.update("infoJoinedClubTB", contentvalues, where, selectionArgs);
			break;
		case 6:
			int_update = db.update("infoClubTB", contentvalues, where, selectionArgs);
			break;
		case 7:
			int_update = db.update("infoReadedActiveTB", contentvalues, where, selectionArgs);
			break;
		case 8:
			int_update = db.update("province_TB", contentvalues, where, selectionArgs);
			break;
		case 9:
			int_update = db.update("city_TB", contentvalues, where, selectionArgs);
			break;
		case 16:
			int_update = db.update("infoClubSearchRecordTB", contentvalues, where, selectionArgs);
			break;
		case 17:
			int_update = db.update("dustbin_table", contentvalues, where, selectionArgs);
			break;
		case 18:
			int_update = db.update("infoDynaTB", contentvalues, where, selectionArgs);
			break;
		case 19:
			int_update = db.update("infoSupportTB", contentvalues, where, selectionArgs);
			break;
		case 20:
			int_update = db.update("InfoDynaImageTB", contentvalues, where, selectionArgs);
			break;
		case 21:
			int_update = db.update("private_talking_records", contentvalues, where, selectionArgs);
			break;
		case 22:
			int_update = db.update("uerPermissionTB", contentvalues, where, selectionArgs);
			break;
		case 23:
			int_update = db.update("clubCircleTopicTB", contentvalues, where, selectionArgs);
			break;
		case 24:
			int_update = db.update("TopicImageTB", contentvalues, where, selectionArgs);
			break;
		case 25:
			int_update = db.update("carSerialVisitTB", contentvalues, where, selectionArgs);
			break;
		case 32:
			int_update = db.update("topicDraftBoxTopicTB", contentvalues, where, selectionArgs);
			break;
		case 33:
			int_update = db.update("topicDraftBoxImageTB", contentvalues, where, selectionArgs);
			break;
		case 34:
			int_update = db.update("ForumRecordTB", contentvalues, where, selectionArgs);
			break;
		default:
			break;
		}
		return int_update;
	}
	
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		db.beginTransaction();
		ContentProviderResult[] result;
		try{
			result = super.applyBatch(operations);
			// This is reached only if every operation succeeded. If any operation throws,
			// endTransaction rolls back all writes in the batch and the exception propagates to
			// the caller.
			db.setTransactionSuccessful();
			Logs.i(TAG, "applyBatch count ----->>" + result.length);
		} finally{
			// Always ends the transaction, so a failed batch does not leave db inside an open
			// transaction for later calls.
			db.endTransaction();
		}
		return result;
	}
}
