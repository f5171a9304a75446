/*
 * Deletes rows of table tingtinglist in tingting.db by listname, opening the database through
 * DbOpenHandler.
 */
package com.teltatia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Mp3ListInTingTingService {
	
	private DbOpenHandler dbOpenHandler;
	
	public Mp3ListInTingTingService(Context context) {
		this.dbOpenHandler = new DbOpenHandler(context);
	}

	public void delete(String listname) {
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// Every row with exactly that name is removed, not just one.
		db.execSQL("delete from tingtinglist where listname=?", new Object[] { listname });
	}
}
