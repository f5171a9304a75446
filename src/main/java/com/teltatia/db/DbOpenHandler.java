package com.teltatia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Uses the same file name, tingting.db, and the same version, 5, as DBHelper, so opening a file
 * that DBHelper made neither upgrades nor downgrades it.
 */
public class DbOpenHandler extends SQLiteOpenHelper {

	public DbOpenHandler(Context context) {
		super(context, "tingting.db", null, 5);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file has no schema yet, and creates only mp3listintingting.
		db.execSQL("create table  mp3listintingting (id integer primary key autoincrement,listname varchar(50))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
