/*
 * Sets up the ahibernate helper for the SQLite file tingting.db at version 5, registering the
 * TingTingList, Mp3Info, LatelyMp3Info and SysSetInfo model classes that the DAO classes work on.
 */
package com.teltatia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltatia.model.LatelyMp3Info;
import com.teltatia.model.Mp3Info;
import com.teltatia.model.SysSetInfo;
import com.teltatia.model.TingTingList;
import com.tgb.lk.ahibernate.util.MyDBHelper;

public class DBHelper extends MyDBHelper {

	private static final String DBNAME = "tingting.db";
	/**
	 * DbOpenHandler opens this same file with version 5 too, so both must change together.
	 */
	private static final int DBVERSION = 5;
	private static final Class<?>[] clazz = { TingTingList.class,
		Mp3Info.class, LatelyMp3Info.class, SysSetInfo.class};

	public DBHelper(Context context) {
		super(context, DBNAME, null, DBVERSION, clazz);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onUpgrade(db, oldVersion, newVersion);
	}
}
