/*
 * Keeps a local copy of the signed-in user's joined clubs in a table reached through a content
 * provider at InfoClubDB.JoinedClubTB.CONTENT_URI, turning each GalteRo into a row of named
 * columns and back again. One shared instance holds a Context, and every method goes through its
 * content resolver. Writing replaces the whole list: addJoinedClubList clears the table and then
 * batch-inserts. Reads rebuild GalteRo objects with getJoinedClubFromCursor, whose column names
 * must match those written by getJoinedClubContentValues. Failures are caught and logged and come
 * back as default results (false, -1, null, 0) rather than exceptions.
 */
package cn.com.galtero.android.browser.databases;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.com.galtero.android.browser.model.GalteRo;
import cn.com.pcgroup.common.android.utils.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存已登录用户的俱乐部列表管理
 * 
 */
public class InfoJoinedClubManager {

	private static final String TAG = InfoJoinedClubManager.class.getSimpleName();
	/**
	 * Shared instance, created lazily by getInstance and kept for the life of the class.
	 */
	private static InfoJoinedClubManager instance = null;
	/**
	 * Context from the first getInstance call; every query, insert and delete uses its content
	 * resolver.
	 */
	private Context mContext = null;

	private InfoJoinedClubManager(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * The first call creates the instance with its context. Later calls return that same object,
	 * and their context argument is not used.
	 */
	public static InfoJoinedClubManager getInstance(Context context) {
		if (instance == null) {
			instance = new InfoJoinedClubManager(context);
		}
		return instance;
	}

	/**
	 * 俱乐部是否存在于本地列表
	 * 
	 * @param clubId
	 * @return
	 */
	public boolean isClubExistInJoinedList(long clubId) {
		Cursor cursor = null;
		boolean exist = false;
		// The selection is built by concatenating the numeric id, so clubId 12 gives "club_id =
		// 12". A long prints only digits and an optional minus sign.
		String selection = "club_id = " + clubId;
		try {
			Logs.d(TAG, "selection: " + selection);
			cursor = mContext.getContentResolver().query(InfoClubDB.JoinedClubTB.CONTENT_URI, null, selection, null, null);
			// Any matching row counts as present. A null cursor counts as absent.
			if (cursor != null && cursor.getCount() > 0) {
				exist = true;
			}
		} catch (Exception ex) {
			Logs.e(TAG, "isClubExistInJoinedList ex = " + ex.toString());
			ex.printStackTrace();
			// A failed query is reported as not present rather than thrown.
			exist = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Logs.d(TAG, "isClubExistInJoinedList = " + exist);
		return exist;
	}
	
	/**
	 * Returns the memberId column of the first row for the club. It returns -1 when clubId is -1
	 * (no query is made), when no row matches, or when the query fails.
	 */
	public long getMemberId(long clubId) {
		Cursor cursor = null;
		long memberId = -1;
		if (clubId != -1) {
			String selection = "club_id = " + clubId;
			try {
				cursor = mContext.getContentResolver().query(InfoClubDB.JoinedClubTB.CONTENT_URI, null, selection, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					// A fresh cursor sits before the first row, so it must be moved there before
					// reading.
					cursor.moveToFirst();
					memberId = cursor.getLong(cursor.getColumnIndex("memberId"));
				}
			} catch (Exception ex) {
				Logs.e(TAG, "getMemberId ex = " + ex.toString());
				ex.printStackTrace();
				memberId = -1;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return memberId;
	}

	/**
	 * 清空本地列表后写入加入的俱乐部列表
	 * 
	 * @param listDatas
	 */
	public void addJoinedClubList(List<GalteRo> listDatas) {
		try {
			// Clearing happens first and swallows its own errors, so old rows are gone before any
			// insert is built. If the batch later fails, or listDatas is null, the exception is
			// caught below and the table is left empty.
			clearGalteRoList();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(listDatas.size());
			for (GalteRo content : listDatas) {
				ContentValues cv = getJoinedClubContentValues(content);
				// Rows whose values could not be built are left out of the batch.
				if (cv != null) {
					ContentProviderOperation operation = ContentProviderOperation.newInsert(InfoClubDB.JoinedClubTB.CONTENT_URI).
							withValues(cv).build();
					operations.add(operation);
				}
			}
			// applyBatch needs the provider's authority as a plain string, and it must be the
			// authority of CONTENT_URI. The operations are applied in list order, and the result
			// holds one entry per operation.
			ContentProviderResult[] result = mContext.getContentResolver().applyBatch(
					"cn.com.galtero.android.browser.databases.contentprovider", operations);
			Logs.d(TAG, "addJoinedClubList result:" + ((result == null) ? 0 : result.length));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取已登录用户的俱乐部资料列表
	 * 
	 * @return
	 */
	public List<GalteRo> getJoinedClubList() {
		// Returns null, not an empty list, when the table is empty or the query fails, so callers
		// must check for null. Row order is the provider's default because no sort order is
		// passed.
		Cursor cursor = null;
		List<GalteRo> beans = null;
		try {
			cursor = mContext.getContentResolver().query(InfoClubDB.JoinedClubTB.CONTENT_URI, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				beans = new ArrayList<GalteRo>();
				// Builds one GalteRo per row until the cursor passes the last row. For example,
				// three rows give a list of three in cursor order.
				while (cursor.isAfterLast() == false) {
					GalteRo bean = getJoinedClubFromCursor(cursor);
					beans.add(bean);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return beans;
	}
	
	/**
	 * Counts rows by running a full query. It returns 0 for an empty table, a null cursor or a
	 * failed query.
	 */
	public int getJoinedClubCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = mContext.getContentResolver().query(InfoClubDB.JoinedClubTB.CONTENT_URI, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 获取指定已登录用户的俱乐部
	 * 
	 * @param clubId
	 * @return
	 */
	public GalteRo getJoinClub(long clubId) {
		Cursor cursor = null;
		GalteRo bean = null;
		// Only the first matching row is used. When none matches, null is returned.
		String selection = "club_id = " + clubId;
		try {
			cursor = mContext.getContentResolver().query(InfoClubDB.JoinedClubTB.CONTENT_URI, null, selection, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				bean = new GalteRo();
				bean = getJoinedClubFromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}

	/**
	 * 根据俱乐部ID删除指定的俱乐部信息
	 * 
	 * @param clubId
	 */
	public void deleteClub(long clubId) {
		try {
			// Deletes every row with this club_id. The logged count is 0 when the club was not
			// stored.
			String where = "club_id=" + clubId;
			int count = mContext.getContentResolver().delete(InfoClubDB.JoinedClubTB.CONTENT_URI, where, null);
			Logs.d(TAG, "deleteClub count = " + count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清空加入俱乐部列表
	 */
	public void clearGalteRoList() {
		try {
			// A null where clause deletes every row in the table.
			int count = mContext.getContentResolver().delete(InfoClubDB.JoinedClubTB.CONTENT_URI, null, null);
			Logs.d(TAG, "clearJoinedClub count = " + count);
		} catch (Exception ex) {
			Logs.e(TAG, "clearJoinedClubList Exception " + ex.toString());
			ex.printStackTrace();
		}
	}

	/***
	 * 包装从数据库返回的cursor中的记录
	 * 
	 * @param cursor
	 * @return
	 */
	private GalteRo getJoinedClubFromCursor(Cursor cursor) {
		// Reads the row the cursor is currently on, so the caller must position it first. Column
		// names mirror getJoinedClubContentValues exactly, including spellings such as
		// "userNikeName" and "userGener". Renaming a column on one side means renaming it on the
		// other.
		GalteRo content = new GalteRo();
		content.setClubId(cursor.getLong(cursor.getColumnIndex("club_id")));
		content.setClubName(cursor.getString(cursor.getColumnIndex("club_name")));
		content.setClubUrl(cursor.getString(cursor.getColumnIndex("club_url")));
		content.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
		content.setIntroduce(cursor.getString(cursor.getColumnIndex("introduce")));
		content.setBrandId(cursor.getLong(cursor.getColumnIndex("brand_id")));
		content.setBrandName(cursor.getString(cursor.getColumnIndex("brand_name")));
		content.setSeriesId(cursor.getLong(cursor.getColumnIndex("series_id")));
		content.setSeriesName(cursor.getString(cursor.getColumnIndex("series_name")));
		content.setCityId(cursor.getLong(cursor.getColumnIndex("city_id")));
		content.setCityName(cursor.getString(cursor.getColumnIndex("cityName")));
		content.setProvinceId(cursor.getLong(cursor.getColumnIndex("province_id")));
		content.setProvinceName(cursor.getString(cursor.getColumnIndex("provinceName")));
		// The "rank" column stores the country rank.
		content.setCountryrank(cursor.getLong(cursor.getColumnIndex("rank")));
		content.setRegionRank(cursor.getLong(cursor.getColumnIndex("regionRank")));
		// The "memberSum" column stores the member count.
		content.setMemberNum(cursor.getInt(cursor.getColumnIndex("memberSum")));
		content.setVipNum(cursor.getLong(cursor.getColumnIndex("vipNum")));
		content.setTotalOilPoint(cursor.getLong(cursor.getColumnIndex("totalPetrol")));
		content.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
		content.setAddrPhoneNum(cursor.getString(cursor.getColumnIndex("address_phone")));
		content.setAddrUserName(cursor.getString(cursor.getColumnIndex("address_username")));
		content.setAddrProvinceId(cursor.getLong(cursor.getColumnIndex("address_provinceid")));
		content.setAddrProvinceName(cursor.getString(cursor.getColumnIndex("address_provincename")));
		content.setAddrCityId(cursor.getLong(cursor.getColumnIndex("address_cityid")));
		content.setAddrCityName(cursor.getString(cursor.getColumnIndex("address_cityname")));
		content.setAddrDetail(cursor.getString(cursor.getColumnIndex("address_detail")));
		content.setAddrPostCode(cursor.getString(cursor.getColumnIndex("address_postcode")));
		content.setAdminType(cursor.getInt(cursor.getColumnIndex("adminType")));
		content.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
		content.setUserNickName(cursor.getString(cursor.getColumnIndex("userNikeName")));
		content.setUserPhone(cursor.getString(cursor.getColumnIndex("userPhone")));
		content.setUserCar(cursor.getString(cursor.getColumnIndex("userCar")));
		content.setUserProvince(cursor.getString(cursor.getColumnIndex("userProvince")));
		content.setUserCity(cursor.getString(cursor.getColumnIndex("userCity")));
		content.setUserGender(cursor.getInt(cursor.getColumnIndex("userGener")));
		content.setMemberId(cursor.getInt(cursor.getColumnIndex("memberId")));
		return content;
	}

	/**
	 * 包装加入俱乐部数据内容
	 * 
	 * @param content
	 * @return
	 */
	private ContentValues getJoinedClubContentValues(GalteRo content) {
		// Maps each GalteRo field to its table column. The keys must match the schema behind
		// CONTENT_URI and the names read back in getJoinedClubFromCursor.
		ContentValues cv = null;
		try {
			cv = new ContentValues();
			cv.put("club_id", content.getClubId());
			cv.put("club_name", content.getClubName());
			cv.put("club_url", content.getClubUrl());
			cv.put("logo_url", content.getLogoUrl());
			cv.put("introduce", content.getIntroduce());
			cv.put("brand_id", content.getBrandId());
			cv.put("brand_name", content.getBrandName());
			cv.put("series_id", content.getSeriesId());
			cv.put("series_name", content.getSeriesName());
			cv.put("city_id", content.getCityId());
			cv.put("cityName", content.getCityName());
			cv.put("province_id", content.getProvinceId());
			cv.put("provinceName", content.getProvinceName());
			cv.put("rank", content.getCountryrank());
			cv.put("regionRank", content.getRegionRank());
			cv.put("memberSum", content.getMemberNum());
			cv.put("vipNum", content.getVipNum());
			cv.put("totalPetrol", content.getTotalOilPoint());
			cv.put("level", content.getLevel());
			cv.put("address_phone", content.getAddrPhoneNum());
			cv.put("address_username", content.getAddrUserName());
			cv.put("address_provinceid", content.getAddrProvinceId());
			cv.put("address_provincename", content.getAddrProvinceName());
			cv.put("address_cityid", content.getAddrCityId());
			cv.put("address_cityname", content.getAddrCityName());
			cv.put("address_detail", content.getAddrDetail());
			cv.put("address_postcode", content.getAddrPostCode());
			cv.put("adminType", content.getAdminType());
			cv.put("userName", content.getUserName());
			cv.put("userNikeName", content.getUserNickName());
			cv.put("userPhone", content.getUserPhone());
			cv.put("userCar", content.getUserCar());
			cv.put("userProvince", content.getUserProvince());
			cv.put("userCity", content.getUserCity());
			cv.put("userGener", content.getUserGender());
			// Stored as a Long, which matches the getLong read in getMemberId.
			cv.put("memberId", Long.valueOf(content.getMemberId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// cv is created before any put. If a getter throws, a partly filled set is returned, and
		// null comes back only if creating the ContentValues itself fails.
		return cv;
	}

}
