/*
 * Stores extension events in a SQLite table and later reads them back as JSON batches for sending.
 * addExtEvent builds an instance whose constructor stamps the current millisecond and a yyyyMMdd
 * date, raises that time if needed so it stays unique as the primary key, and inserts the row.
 * getAllExtEvent reads every row through parse and parseToJsonObject and groups them into batches
 * of at most 200, each carrying its rows' time keys. Passing those keys to clearExtEvents deletes
 * just those rows. The static lastEventTime is shared by all callers and guarded by the class
 * lock.
 */
package com.velrelin.android.basic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MFExtEventInfo {
	/* 表 */
	static final String TABLE = "velrelin_event_ext_data";
	/* 字段 */
	static final String FIELD_CID = "cid";
	static final String FIELD_DATE = "date";
	static final String FIELD_TIME = "time";
	static final String FIELD_URL = "url";
	static final String FIELD_AD = "ad";
	static final String FIELD_UUID = "uuid";
	/**
	 * This column holds the from value, which parseToJsonObject emits under the key "from" rather
	 * than "source".
	 */
	static final String FIELD_SOURCE = "source";
	static final String FIELD_XXX = "xxx";

	/* 建表 */
	static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" + "time INTEGER PRIMARY KEY, "
			+ "cid INTEGER NOT NULL, " + "date TEXT NOT NULL, " + "url TEXT, " + "ad TEXT, "
			+ "uuid TEXT, "+ "source TEXT, "+ "xxx TEXT);";
	/* 删除表 */
	static final String DELETE_SQL = "DROP TABLE IF EXISTS " + TABLE;

	private int id;
	private int cid;
	/**
	 * Holds the day as the digits of yyyyMMdd; the column is TEXT but parse reads it back with
	 * getInt.
	 */
	private int date;
	private long time;
	private String url = null;
	private int ad = 0;
	private String uuid = null;
	private String from = null;
	private String xxx = null;
	/**
	 * The last time key handed out in this process; only read and written while holding the lock
	 * on MFExtEventInfo.class.
	 */
	private static long lastEventTime = 0;

	/**
	 * 添加扩展字段事件
	 * 
	 * @param dbManager
	 * @param cid
	 * @param url
	 * @param ad
	 * @param uuid
	 * @param from
	 * @param xxx
	 */
	public static void addExtEvent(MFDatabaseManager dbManager, Integer cid, String url, Integer ad, String[] uuid, String from, String xxx) {
		MFExtEventInfo extInfo = new MFExtEventInfo();
		extInfo.setCid(cid);
		extInfo.setUrl(url);
		extInfo.setAd(ad);
		// Arrays.toString turns {"a","b"} into "[a, b]"; parseToJsonObject later strips the
		// brackets and splits on commas to rebuild the list.
		extInfo.setUuid(uuid == null ? null : Arrays.toString(uuid));
		extInfo.setFrom(from);
		extInfo.setXxx(xxx);
		// The time is the primary key, so each event gets a millisecond not used before.
		synchronized (MFExtEventInfo.class) {
			// Keys strictly increase within the process: if two events are built in millisecond
			// 1000, the first keeps 1000 and the second sees 1000 <= 1000 and gets 1001.
			if (extInfo.getTime() <= lastEventTime)
				extInfo.setTime(lastEventTime + 1);
			lastEventTime = extInfo.getTime();
		}
		// Any exception from the insert is caught and ignored, so addExtEvent returns normally
		// either way.
		try{
			extInfo.insertEvent(dbManager);
		} catch (Exception e) {

		}
		
			
	}

	/**
	 * Removes every row, whether or not it has been sent.
	 */
	public static void clearExtEvents(MFDatabaseManager dbManager) {
		SQLiteDatabase db = dbManager.getWritableDatabase();
		db.delete(TABLE, null, null);
	}

	/**
	 * Runs one delete per time key; a null or empty list does nothing.
	 */
	public static void clearExtEvents(MFDatabaseManager dbManager, ArrayList<Long> stemps) {
		if (stemps != null && stemps.size() > 0) {
			SQLiteDatabase db = dbManager.getWritableDatabase();
			for (Long stemp : stemps) {
				db.delete(TABLE, FIELD_TIME + "=?", new String[] { String.valueOf(stemp) });
			}
		}
	}

	/**
	 * Returns null, not an empty list, when the table has no rows. If an exception occurs
	 * mid-read, the full batches already added are returned and the batch in progress is lost.
	 */
	public static List<ExtEventSendData> getAllExtEvent(MFDatabaseManager dbManager) {
		List<ExtEventSendData> eventData = null;
		SQLiteDatabase db = dbManager.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from " + TABLE, null);
		try {
			if (cursor.getCount() > 0) {
				eventData = new ArrayList<ExtEventSendData>();
				JSONArray jsonArray = new JSONArray();
				ArrayList<Long> stemps = new ArrayList<Long>();
				while (cursor.moveToNext()) {
					// Checked before adding a row, so each batch holds at most 200: 450 rows give
					// 200, 200 and 50. The batch added after the loop is never empty because the
					// count is positive.
					if (jsonArray.length() >= 200) {
						eventData.add(new ExtEventSendData(stemps, jsonArray));
						jsonArray = new JSONArray();
						stemps = new ArrayList<Long>();
					}
					MFExtEventInfo info = MFExtEventInfo.parse(cursor);
					jsonArray.put(parseToJsonObject(info));
					stemps.add(info.getTime());
				}
				eventData.add(new ExtEventSendData(stemps, jsonArray));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return eventData;
	}

	/**
	 * Pairs a JSON batch with the time keys of its rows, in the same order, so the keys can go to
	 * clearExtEvents once the batch is sent.
	 */
	public static class ExtEventSendData {
		ArrayList<Long> stemps;
		JSONArray jsonArray;

		public ExtEventSendData() {
			super();
		}

		public ExtEventSendData(ArrayList<Long> stemps, JSONArray jsonArray) {
			super();
			this.stemps = stemps;
			this.jsonArray = jsonArray;
		}

		public ArrayList<Long> getStemps() {
			return stemps;
		}

		public void setStemps(ArrayList<Long> stemps) {
			this.stemps = stemps;
		}

		public JSONArray getJsonArray() {
			return jsonArray;
		}

		public void setJsonArray(JSONArray jsonArray) {
			this.jsonArray = jsonArray;
		}

	}

	/**
	 * All fields except id are written.
	 */
	public void insertEvent(MFDatabaseManager dbManager) {
		SQLiteDatabase db = dbManager.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(FIELD_CID, getCid());
		cv.put(FIELD_DATE, getDate());
		cv.put(FIELD_TIME, getTime());
		cv.put(FIELD_URL, getUrl());
		cv.put(FIELD_AD, getAd());
		cv.put(FIELD_UUID, getUuid());
		cv.put(FIELD_SOURCE, getFrom());
		cv.put(FIELD_XXX, getXxx());
		db.insert(TABLE, null, cv);
	}

	/**
	 * Each column is read only if the cursor has it; a missing column keeps the constructor's
	 * current time or date.
	 */
	static MFExtEventInfo parse(Cursor cursor) {
		MFExtEventInfo info = new MFExtEventInfo();
		if (cursor.getColumnIndex(FIELD_CID) > -1)
			info.setCid(cursor.getInt(cursor.getColumnIndex(FIELD_CID)));
		if (cursor.getColumnIndex(FIELD_DATE) > -1)
			info.setDate(cursor.getInt(cursor.getColumnIndex(FIELD_DATE)));
		if (cursor.getColumnIndex(FIELD_TIME) > -1)
			info.setTime(cursor.getLong(cursor.getColumnIndex(FIELD_TIME)));
		if (cursor.getColumnIndex(FIELD_URL) > -1)
			info.setUrl(cursor.getString(cursor.getColumnIndex(FIELD_URL)));
		if (cursor.getColumnIndex(FIELD_AD) > -1)
			info.setAd(cursor.getInt(cursor.getColumnIndex(FIELD_AD)));
		if (cursor.getColumnIndex(FIELD_UUID) > -1)
			info.setUuid(cursor.getString(cursor.getColumnIndex(FIELD_UUID)));
		if (cursor.getColumnIndex(FIELD_SOURCE) > -1)
			info.setFrom(cursor.getString(cursor.getColumnIndex(FIELD_SOURCE)));
		if (cursor.getColumnIndex(FIELD_XXX) > -1)
			info.setXxx(cursor.getString(cursor.getColumnIndex(FIELD_XXX)));
		return info;
	}

	static JSONObject parseToJsonObject(MFExtEventInfo event) throws Exception {
		JSONObject extData = new JSONObject();
		// cid & date & time 必填
		extData.put(FIELD_CID, event.getCid());
		extData.put(FIELD_DATE, event.getDate());
		// Time is sent in whole seconds: 5999 ms becomes 5.
		extData.put(FIELD_TIME, event.getTime() / 1000);
		if (event.getUrl() != null && event.getUrl().length() > 0)
			extData.put(FIELD_URL, event.getUrl());
		if (event.getAd() != 0)
			extData.put(FIELD_AD, event.getAd());
		if (event.getFrom() != null && event.getFrom().length() > 0)
			extData.put("from", event.getFrom());
		// A value containing "=" is split on ";" into key=value pairs, each becoming its own
		// top-level string entry; pieces not splitting into exactly two parts are dropped, so
		// "a=1;b;c=2=3" yields only a:"1". Otherwise the value goes under "xxx" unchanged.
		if (event.getXxx() != null && event.getXxx().length() > 0) {
			String xxx = event.getXxx();
			if (xxx != null && xxx.contains("=")) {
				String[] opts = null;
				opts = xxx.split(";");
				if (opts.length > 0) {
					for (String opt : opts) {
						String[] option = opt.split("=");
						if (option.length == 2)
							extData.put(option[0], option[1]);
					}
				}
			} else
				extData.put(FIELD_XXX, event.getXxx());
		}
		if (event.getUuid() != null && event.getUuid().length() > 0) {
			// Drops the first and last characters, the brackets added by Arrays.toString; "[a, b]"
			// becomes the array ["a","b"] after trimming, while "[]" adds no uuid key.
			String uuidSrc = event.getUuid().substring(1, event.getUuid().length() - 1);
			if (uuidSrc != null && uuidSrc.length() > 0) {
				String[] items = uuidSrc.split(",");
				if (items.length > 0) {
					JSONArray uuids = new JSONArray();
					for (String uuid : items) {
						uuids.put(uuid.trim());
					}
					extData.put(FIELD_UUID, uuids);
				}
			}
		}
		return extData;
	}

	/**
	 * Every instance, including those built by parse, starts with the current time and date.
	 */
	public MFExtEventInfo() {
		super();
		parseTime();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getAd() {
		return ad;
	}

	public void setAd(int ad) {
		this.ad = ad;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getXxx() {
		return xxx;
	}

	public void setXxx(String xxx) {
		this.xxx = xxx;
	}

	private void parseTime() {
		time = System.currentTimeMillis();
		// The date comes from the same millisecond as time, formatted in the default time zone, so
		// both fields describe the same moment.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		date = Integer.parseInt(format.format(new Date(time)));
	}
}
