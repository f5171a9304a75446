/*
 * Runs raw SQL text against tingting.db through a DbOpenHandler. update executes a statement on a
 * writable database, and query returns a Cursor from a readable one.
 */
package com.teltatia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbUtil {
	
	private DbOpenHandler dbOpenHandler;
	
	public DbUtil(Context context) {
		this.dbOpenHandler = new DbOpenHandler(context);
	}

	public void update(String sql) {
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		db.execSQL(sql);
	}
	
	public Cursor query(String sql) {
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		
		// The Cursor is returned open; the caller must close it.
		return cursor;
	}
	
}
