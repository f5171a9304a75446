/*
 * Reaches the tingtinglist table in tingting.db through DbOpenHandler with plain SQL. It inserts a
 * list by name, deletes by name, finds the first match by name, pages through rows with limit
 * offset,count, and counts them. find and findAll map the id and listname columns into
 * TingTingList objects and close each cursor before returning.
 */
package com.teltatia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltatia.model.TingTingList;

import java.util.ArrayList;
import java.util.List;

public class TingTingListService {
	
	private DbOpenHandler dbOpenHandler;
	
	public TingTingListService(Context context) {
		this.dbOpenHandler = new DbOpenHandler(context);
	}

	public void save(TingTingList ttl) {
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		// Only listname is written; the id of ttl is not used.
		db.execSQL("insert into tingtinglist (listname) values (?)",
				new Object[] { ttl.getListname() });
	}

	public void delete(String listname) {
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		db.execSQL("delete from tingtinglist where listname=?", new Object[] { listname });
	}

	public TingTingList find(String ttlname) {
		TingTingList ttl = null;
		SQLiteDatabase db = dbOpenHandler.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from tingtinglist where listname=?",
				new String[] { ttlname });
		// Only the first matching row is read; with no match the method returns null.
		if (cursor.moveToFirst()) {
			ttl = new TingTingList();
			ttl.setId(cursor.getInt(cursor.getColumnIndex("id")));
			ttl.setListname(cursor.getString(cursor.getColumnIndex("listname")));
		
		}
		cursor.close();
		return ttl;
	}
	public List<TingTingList> findAll(Integer offset, Integer maxLength) {
		List<TingTingList> list = new ArrayList<TingTingList>();
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from tingtinglist limit ?,?",
				new String[] { offset.toString(), maxLength.toString() });
		while (cursor.moveToNext()) {
			TingTingList ttl = new TingTingList();
			ttl.setId(cursor.getInt(cursor.getColumnIndex("id")));
			ttl.setListname(cursor.getString(cursor.getColumnIndex("listname")));
			list.add(ttl);
		}
		cursor.close();
		return list;
	}

	public Integer getCount() {
		SQLiteDatabase db = dbOpenHandler.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from tingtinglist", null);
		// count(*) always yields exactly one row, so moveToFirst needs no check.
		cursor.moveToFirst();
		Integer count = cursor.getInt(0);
		cursor.close();
		return count;
	}
}
