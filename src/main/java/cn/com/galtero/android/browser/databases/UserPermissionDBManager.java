/*
 * Stores the current user's club permissions in the same content provider, through a singleton
 * that holds the Context. addPermissionList replaces the whole table: it clears the rows and the
 * shared AutoService.JOIND_CLUB collection, then inserts every permission in one applyBatch.
 * getPermissionList reads the rows back and skips any that fail to map, with the exp1 and exp2
 * columns carrying the check-in value and the forum id.
 */
package cn.com.galtero.android.browser.databases;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.galtero.android.browser.model.ClubPermission;
import cn.com.galtero.android.browser.service.AutoService;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

public class UserPermissionDBManager {

	private Context mContext = null;

	private static final String TAG = UserPermissionDBManager.class
			.getSimpleName();

	private static UserPermissionDBManager instance = null;

	private UserPermissionDBManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Builds the instance only on the first call; later calls keep the first Context.
	 */
	public static UserPermissionDBManager getInstance(Context ctx) {
		if (instance == null) {
			instance = new UserPermissionDBManager(ctx);
		}
		return instance;
	}

	public List<ClubPermission> getPermissionList() {
		// Returned as null rather than empty when the table has no rows or the query fails.
		List<ClubPermission> permissionList = null;
		Cursor cs = null;
		try {
			cs = mContext.getContentResolver().query(
					InfoClubDB.UserPermissionTB.CONTENT_URI, null, null, null, null);
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				permissionList = new ArrayList<ClubPermission>();
				while (!cs.isAfterLast()) {
					ClubPermission permission = getClubPermissionFromCursor(cs);
					// A row that fails to read is dropped and the loop moves on, unlike the
					// activity list, which stops at the first bad row.
					if (permission != null) {
						permissionList.add(permission);
					}
					cs.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
				cs = null;
			}
		}
		return permissionList;
	}

	/*
	 * 清空旧数据后保存权限信息
	 */
	public void addPermissionList(List<ClubPermission> list) {
		try {
			// Clearing is a separate delete that runs before the batch, so if building or applying
			// the batch fails, for example because list is null, the table is left empty.
			clearPermissionList();
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(
					list.size());
			for (ClubPermission info : list) {
				ContentValues values = getContentValueFromClubPermission(info);
				if (values != null) {
					ops.add(ContentProviderOperation.newInsert(
							InfoClubDB.UserPermissionTB.CONTENT_URI)
							.withValues(values).build());
				}
			}

			ContentResolver contentResolver = mContext.getContentResolver();
			ContentProviderResult[] results = contentResolver.applyBatch(
					"cn.com.galtero.android.browser.databases.contentprovider", ops);
			Logs.d(TAG, "addPermissionList result:"
					+ (results == null ? 0 : results.length));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * 清空权限信息
	 */
	public void clearPermissionList() {
		try {
			int count = mContext.getContentResolver().delete(
					InfoClubDB.UserPermissionTB.CONTENT_URI, null, null);
			Logs.d(TAG, "clearPermissionList count = " + count);
			// Also empties the in-memory joined-club collection so it matches the emptied table.
			if (null != AutoService.JOIND_CLUB) {
				AutoService.JOIND_CLUB.clear();
			}
		} catch (Exception e) {
			Logs.e(TAG, "clearPermissionList Exception " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 实例化一个权限，读取失败时返回null
	 */
	private ClubPermission getClubPermissionFromCursor(Cursor cs) {
		// Any exception while reading a column makes this return null for the row.
		ClubPermission infoBean = null;
		try {
			infoBean = new ClubPermission();
			infoBean.setClubId(cs.getLong(cs
					.getColumnIndex("club_id")));
			infoBean.setClubName(cs.getString(cs
					.getColumnIndex("club_name")));
			infoBean.setBrandName(cs.getString(cs
					.getColumnIndex("brand_name")));
			infoBean.setProvinceName(cs.getString(cs
					.getColumnIndex("provinceName")));
			infoBean.setMemberId(cs.getLong(cs
					.getColumnIndex("memberId")));
			infoBean.setAdminType(cs.getInt(cs
					.getColumnIndex("adminType")));
			// exp1 holds the check-in value and exp2 the forum id, matching what
			// getContentValueFromClubPermission writes.
			infoBean.setCheckIn(cs.getInt(cs
					.getColumnIndex("exp1")));
			infoBean.setForumId(cs.getLong(cs
					.getColumnIndex("exp2")));
		} catch (Exception e) {
			e.printStackTrace();
			infoBean = null;
		}
		return infoBean;
	}

	private ContentValues getContentValueFromClubPermission(
			ClubPermission infoBean) {
		// Every column is written, even when its value is null, so each insert stores a complete
		// row.
		ContentValues values = new ContentValues();
		values.put("club_id", infoBean.getClubId());
		values.put("club_name", infoBean.getClubName());
		values.put("brand_name", infoBean.getBrandName());
		values.put("provinceName",
				infoBean.getProvinceName());
		values.put("adminType", infoBean.getAdminType());
		values.put("memberId", infoBean.getMemberId());
		values.put("exp1", infoBean.getCheckIn());
		values.put("exp2", infoBean.getForumId());
		return values;
	}
}
