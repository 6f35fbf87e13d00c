/*
 * Exposes one local SQLite database to content resolvers by mapping each registered URI path to a
 * fixed table name. onCreate opens a single writable database that query, insert, update, delete
 * and applyBatch all share afterwards. Each of the four CRUD methods runs the same match on the
 * URI and passes the caller's projection, where clause, arguments and values straight to the
 * table, returning null or 0 when the path is not registered. Only insert sends a change
 * notification. applyBatch runs a whole batch of operations inside one transaction on that shared
 * database.
 */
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
 * Adding a table means registering its path in the static block and adding a matching case to
 * query, insert, delete and update, plus a notification URI in insert; a case left out of any
 * switch silently falls to default for that operation.
 */
public class GalteRoDBProvider extends ContentProvider {

	public static final String TAG = GalteRoDBProvider.class.getSimpleName();
	
	/**
	 * Returns NO_MATCH for any URI not registered below, which every switch sends to its default
	 * branch. No path uses a "#" or "*" wildcard, so a URI with an id appended, such as the ones
	 * insert returns, matches no entry.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Null until onCreate runs; every later call assumes onCreate has already stored a usable
	 * handle here.
	 */
	private SQLiteDatabase db = null;
	
	/**
	 * Kept as a field so the helper that opened db stays referenced for the life of the provider.
	 */
	private GalteRoDBHelper dbHelper = null;
	
	static {
		// All paths share one authority, and each match code from DBTable selects exactly one
		// table in the switches below. A path is matched as a whole, so "city_TB" and "city_tb"
		// are different URIs.
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "account_TB", DBTable.ACCOUNT_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "infoClubTB", DBTable.INFO_CLUB_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "favorate_post_table", DBTable.FAVORATE_POST_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "favorate_bbs_table", DBTable.FAVORATE_BBS_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "forum_readhistory_tb", DBTable.READHISTORY_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "infoJoinedClubTB", DBTable.JOINED_CLUB_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "infoReadedActiveTB", DBTable.READED_ACTIVE_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "infoClubSearchRecordTB", DBTable.CLUB_SEARCH_RECORD_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "province_TB", DBTable.PROVINCE_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "city_TB", DBTable.CITY_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "dustbin_table", DBTable.DUSTBIN_ITEM); 
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "infoDynaTB", DBTable.INFO_DYNA_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "InfoDynaImageTB", DBTable.DYNA_IMAGE_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "infoSupportTB", DBTable.DYNA_SUPPORT_ITEM); 
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "private_talking_records", DBTable.PRIVATE_TALKING_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "uerPermissionTB", DBTable.USER_PERMISSION_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "clubCircleTopicTB", DBTable.SUBJECT_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "TopicImageTB", DBTable.SUBJECT_IMAGE_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "carSerialVisitTB", DBTable.CARSERIAL_VISIT_ITEM);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "topicDraftBoxTopicTB", DBTable.CIRCLE_DRAFT_BOX);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "topicDraftBoxImageTB", DBTable.CIRCLE_DRAFT_BOX_IMG);
		uriMatcher.addURI("cn.com.galtero.android.browser.databases.contentprovider", "ForumRecordTB", DBTable.FORUM_RECORD_ITEM);
	}
	
	@Override
	public synchronized boolean onCreate() {
		Logs.d(TAG, "onCreate()");
		Context c = getContext();
		dbHelper = new GalteRoDBHelper(c, DBTable.DB_VERISON_6);
		db = dbHelper.getWritableDatabase();
		// A false result tells the platform the provider failed to start.
		return db == null ? false : true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {
		// Stays null for an unregistered URI, so callers must check for null before reading the
		// cursor.
		Cursor cursor = null;
		switch (uriMatcher.match(uri)) {
		case DBTable.ACCOUNT_ITEM:
			// The returned cursor has no notification URI set here, so it does not refresh by
			// itself when insert later calls notifyChange.
			cursor = db.query("account_TB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.READHISTORY_ITEM:
			cursor = db.query("forum_readhistory_tb", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.FAVORATE_BBS_ITEM:
			cursor = db.query("favorate_bbs_table", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.FAVORATE_POST_ITEM:
			cursor = db.query("favorate_post_table", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.JOINED_CLUB_ITEM:
			cursor = db.query("infoJoinedClubTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.INFO_CLUB_ITEM:
			cursor = db.query("infoClubTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.READED_ACTIVE_ITEM:
			cursor = db.query("infoReadedActiveTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.PROVINCE_ITEM:
			cursor = db.query("province_TB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.CITY_ITEM:
			cursor = db.query("city_TB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.CLUB_SEARCH_RECORD_ITEM:
			cursor = db.query("infoClubSearchRecordTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.DUSTBIN_ITEM:
			cursor = db.query("dustbin_table", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.INFO_DYNA_ITEM:
			cursor = db.query("infoDynaTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.DYNA_SUPPORT_ITEM:
			cursor = db.query("infoSupportTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.DYNA_IMAGE_ITEM:
			cursor = db.query("InfoDynaImageTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.PRIVATE_TALKING_ITEM:
			cursor = db.query("private_talking_records", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.USER_PERMISSION_ITEM:
			cursor = db.query("uerPermissionTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.SUBJECT_ITEM:
			cursor = db.query("clubCircleTopicTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.SUBJECT_IMAGE_ITEM:
			cursor = db.query("TopicImageTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.CARSERIAL_VISIT_ITEM:
			cursor = db.query("carSerialVisitTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.CIRCLE_DRAFT_BOX:
			cursor = db.query("topicDraftBoxTopicTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.CIRCLE_DRAFT_BOX_IMG:
			cursor = db.query("topicDraftBoxImageTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		case DBTable.FORUM_RECORD_ITEM:
			cursor = db.query("ForumRecordTB", projection, where, selectionArgs, null, null, sortOrder);
			break;
		default:
			break;
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) throws SQLiteException {
		// Starts at 0 so that an unmatched URI can never satisfy the rowId > 0 checks below.
		long rowId = 0;
		Uri u = null;
		switch (uriMatcher.match(uri)) {
		case DBTable.ACCOUNT_ITEM:
			rowId = db.insert("account_TB", null, contentvalues);
			// SQLiteDatabase.insert returns -1 when the row cannot be inserted, so a failed insert
			// leaves u null and sends no notification. Example: a new city row with id 12 yields
			// CityTB.CONTENT_URI with /12 appended, and observers of that URI are notified.
			if (rowId > 0) {
				// Unlike the other branches, this URI is built from a literal string, so the
				// string must stay equal to the authority plus "account_TB" for observers to
				// receive the change.
				u = ContentUris.withAppendedId(Uri.parse("content://cn.com.galtero.android.browser.databases.contentprovider/account_TB"), rowId);
				// A null observer means every registered observer of this row URI, including
				// observers on the table URI registered for descendants, is notified.
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.INFO_CLUB_ITEM:
			rowId = db.insert("infoClubTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.InfoClubTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.READHISTORY_ITEM:
			rowId = db.insert("forum_readhistory_tb", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.ForumReadHistoryTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.FAVORATE_BBS_ITEM:
			rowId = db.insert("favorate_bbs_table", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(FavorateDB.FavorateBbsColumn.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.FAVORATE_POST_ITEM:
			rowId = db.insert("favorate_post_table", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(FavorateDB.FavoratePostColumn.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.JOINED_CLUB_ITEM:
			rowId = db.insert("infoJoinedClubTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.JoinedClubTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.READED_ACTIVE_ITEM:
			rowId = db.insert("infoReadedActiveTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.ReadedActiveTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.PROVINCE_ITEM:
			rowId = db.insert("province_TB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(CityDB.ProvinceTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.CITY_ITEM:
			rowId = db.insert("city_TB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(CityDB.CityTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.CLUB_SEARCH_RECORD_ITEM:
			rowId = db.insert("infoClubSearchRecordTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.ClubSearchRecordTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.DUSTBIN_ITEM:
			rowId = db.insert("dustbin_table", null, contentvalues);
			if (rowId > 0) {
				// The dustbin table's notification URI comes from PostsBean.PostDustbinColumn
				// rather than one of the DB classes.
				u = ContentUris.withAppendedId(PostsBean.PostDustbinColumn.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.INFO_DYNA_ITEM:
			rowId = db.insert("infoDynaTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.InfoDynaTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.DYNA_SUPPORT_ITEM:
			rowId = db.insert("infoSupportTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.InfoSupportTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.DYNA_IMAGE_ITEM:
			rowId = db.insert("InfoDynaImageTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.InfoDynaImageTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.PRIVATE_TALKING_ITEM:
			rowId = db.insert("private_talking_records", null, contentvalues);
			if (rowId > 0) {
				// PrivateTalkingRecordsTB is referenced directly, not through an enclosing DB
				// class like its neighbours.
				u = ContentUris.withAppendedId(PrivateTalkingRecordsTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.USER_PERMISSION_ITEM:
			rowId = db.insert("uerPermissionTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(InfoClubDB.UserPermissionTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.SUBJECT_ITEM:
			rowId = db.insert("clubCircleTopicTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(ClubCircleDB.TopicTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.SUBJECT_IMAGE_ITEM:
			rowId = db.insert("TopicImageTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(ClubCircleDB.TopicImageTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.CARSERIAL_VISIT_ITEM:
			rowId = db.insert("carSerialVisitTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(CarSerialVisitDB.CarSerialVisitTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.CIRCLE_DRAFT_BOX:
			rowId = db.insert("topicDraftBoxTopicTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(ClubCircleDraftboxDB.TopicDraftBoxTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.CIRCLE_DRAFT_BOX_IMG:
			rowId = db.insert("topicDraftBoxImageTB", null, contentvalues);
			if (rowId > 0) {
				u = ContentUris.withAppendedId(ClubCircleDraftboxDB.TopicImageTB.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(u, null);
			}
			break;
		case DBTable.FORUM_RECORD_ITEM:
			rowId = db.insert("ForumRecordTB", null, contentvalues);
			if (rowId > 0) {
				// Rows of ForumRecordTB are announced under
				// ClubCircleDraftboxDB.ForumRecordTB.CONTENT_URI, which is defined alongside the
				// draft-box tables.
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
		// Stays 0 when the URI matches no case, which looks the same to callers as a delete that
		// matched no rows.
		int int_delete = 0;
		switch (uriMatcher.match(uri)) {
		case DBTable.ACCOUNT_ITEM:
			int_delete = db.delete("account_TB", where, selectionArgs);
			break;
		case DBTable.READHISTORY_ITEM:
			int_delete = db.delete("forum_readhistory_tb", where, selectionArgs);
			break;
		case DBTable.FAVORATE_BBS_ITEM:
			int_delete = db.delete("favorate_bbs_table", where, selectionArgs);
			break;
		case DBTable.FAVORATE_POST_ITEM:
			int_delete = db.delete("favorate_post_table", where, selectionArgs);
			break;
		case DBTable.JOINED_CLUB_ITEM:
			int_delete = db.delete("infoJoinedClubTB", where, selectionArgs);
			break;
		case DBTable.INFO_CLUB_ITEM:
			int_delete = db.delete("infoClubTB", where, selectionArgs);
			break;
		case DBTable.READED_ACTIVE_ITEM:
			int_delete = db.delete("infoReadedActiveTB", where, selectionArgs);
			break;
		case DBTable.PROVINCE_ITEM:
			int_delete = db.delete("province_TB", where, selectionArgs);
			break;
		case DBTable.CITY_ITEM:
			int_delete = db.delete("city_TB", where, selectionArgs);
			break;
		case DBTable.CLUB_SEARCH_RECORD_ITEM:
			int_delete = db.delete("infoClubSearchRecordTB", where, selectionArgs);
			break;
		case DBTable.DUSTBIN_ITEM:
			int_delete = db.delete("dustbin_table", where, selectionArgs);
			break;
		case DBTable.INFO_DYNA_ITEM:
			int_delete = db.delete("infoDynaTB", where, selectionArgs);
			break;
		case DBTable.DYNA_SUPPORT_ITEM:
			int_delete = db.delete("infoSupportTB", where, selectionArgs);
			break;
		case DBTable.DYNA_IMAGE_ITEM:
			int_delete = db.delete("InfoDynaImageTB", where, selectionArgs);
			break;
		case DBTable.PRIVATE_TALKING_ITEM:
			int_delete = db.delete("private_talking_records", where, selectionArgs);
			break;
		case DBTable.USER_PERMISSION_ITEM:
			int_delete = db.delete("uerPermissionTB", where, selectionArgs);
			break;
		case DBTable.SUBJECT_ITEM:
			int_delete = db.delete("clubCircleTopicTB", where, selectionArgs);
			break;
		case DBTable.SUBJECT_IMAGE_ITEM:
			int_delete = db.delete("TopicImageTB", where, selectionArgs);
			break;
		case DBTable.CARSERIAL_VISIT_ITEM:
			int_delete = db.delete("carSerialVisitTB", where, selectionArgs);
			break;
		case DBTable.CIRCLE_DRAFT_BOX:
			int_delete = db.delete("topicDraftBoxTopicTB", where, selectionArgs);
			break;
		case DBTable.CIRCLE_DRAFT_BOX_IMG:
			int_delete = db.delete("topicDraftBoxImageTB", where, selectionArgs);
			break;
		case DBTable.FORUM_RECORD_ITEM:
			int_delete = db.delete("ForumRecordTB", where, selectionArgs);
			break;
		default:
			break;
		}
		return int_delete;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String where, String[] selectionArgs) {
		// Like int_delete, stays 0 when no case matches.
		int int_update = 0;
		switch (uriMatcher.match(uri)) {
		case DBTable.ACCOUNT_ITEM:
			int_update = db.update("account_TB", contentvalues, where, selectionArgs);
			break;
		case DBTable.READHISTORY_ITEM:
			int_update = db.update("forum_readhistory_tb", contentvalues, where, selectionArgs);
			break;
		case DBTable.FAVORATE_BBS_ITEM:
			int_update = db.update("favorate_bbs_table", contentvalues, where, selectionArgs);
			break;
		case DBTable.FAVORATE_POST_ITEM:
			int_update = db.update("favorate_post_table", contentvalues, where, selectionArgs);
			break;
		case DBTable.JOINED_CLUB_ITEM:
			int_update = db.update("infoJoinedClubTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.INFO_CLUB_ITEM:
			int_update = db.update("infoClubTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.READED_ACTIVE_ITEM:
			int_update = db.update("infoReadedActiveTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.PROVINCE_ITEM:
			int_update = db.update("province_TB", contentvalues, where, selectionArgs);
			break;
		case DBTable.CITY_ITEM:
			int_update = db.update("city_TB", contentvalues, where, selectionArgs);
			break;
		case DBTable.CLUB_SEARCH_RECORD_ITEM:
			int_update = db.update("infoClubSearchRecordTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.DUSTBIN_ITEM:
			int_update = db.update("dustbin_table", contentvalues, where, selectionArgs);
			break;
		case DBTable.INFO_DYNA_ITEM:
			int_update = db.update("infoDynaTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.DYNA_SUPPORT_ITEM:
			int_update = db.update("infoSupportTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.DYNA_IMAGE_ITEM:
			int_update = db.update("InfoDynaImageTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.PRIVATE_TALKING_ITEM:
			int_update = db.update("private_talking_records", contentvalues, where, selectionArgs);
			break;
		case DBTable.USER_PERMISSION_ITEM:
			int_update = db.update("uerPermissionTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.SUBJECT_ITEM:
			int_update = db.update("clubCircleTopicTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.SUBJECT_IMAGE_ITEM:
			int_update = db.update("TopicImageTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.CARSERIAL_VISIT_ITEM:
			int_update = db.update("carSerialVisitTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.CIRCLE_DRAFT_BOX:
			int_update = db.update("topicDraftBoxTopicTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.CIRCLE_DRAFT_BOX_IMG:
			int_update = db.update("topicDraftBoxImageTB", contentvalues, where, selectionArgs);
			break;
		case DBTable.FORUM_RECORD_ITEM:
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
		// Must start before super.applyBatch so that every operation's write joins this
		// transaction instead of committing on its own.
		db.beginTransaction();
		ContentProviderResult[] result;
		try{
			result = super.applyBatch(operations);
			// Reached only if every operation completed; marking success here is what lets
			// endTransaction commit rather than roll back.
			db.setTransactionSuccessful();
			// The results array has one entry per operation, so this logs the size of the batch
			// that committed.
			Logs.i(TAG, "applyBatch count ----->>" + result.length);
		} finally{
			// In finally so the transaction is always closed, whether the batch succeeded or
			// threw.
			db.endTransaction();
		}
		return result;
	}
}
