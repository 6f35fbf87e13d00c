/*
 * Stand-in for the Mofang SDK's database helper (com.velrelin): the SQLite database that holds the
 * velrelin_event_ext_data table of MFExtEventInfo.
 */
package com.velrelin.android.basic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MFDatabaseManager extends SQLiteOpenHelper {

	public MFDatabaseManager(Context context) {
		super(context, "velrelin.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(MFExtEventInfo.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(MFExtEventInfo.DELETE_SQL);
		onCreate(db);
	}
}
