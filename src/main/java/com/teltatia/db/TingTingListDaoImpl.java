/*
 * Data access for the TingTingList table over a new DBHelper. It returns each list's id and
 * listname as maps or objects, finds lists by exact name, and deletes all rows.
 */
package com.teltatia.db;

import android.content.Context;

import com.teltatia.model.TingTingList;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.List;
import java.util.Map;

public class TingTingListDaoImpl extends BaseDaoImpl<TingTingList> {

	public TingTingListDaoImpl(Context context) {

		super(new DBHelper(context));
	}

	public List<Map<String, String>> queryAllTingTingListByMap() {
		// With no order by, rows come in SQLite's order; queryAllTingTingListByModel sorts by id
		// instead.
		String sql = "select id, listname from TingTingList";
		return super.query2MapList(sql, null);
	}

	public void deleteData() {
		String sql = "delete from TingTingList";
		super.execSql(sql, null);
	}

	public List<TingTingList> queryAllTingTingListByModel() {
		String sql = "select id, listname from TingTingList order by id";

		return super.rawQuery(sql, null);
	}

	public List<TingTingList> queryTingTingByName(String listName) {
		String sql = "select * from TingTingList where listname=?";
		return super.rawQuery(sql, new String[] { listName });
	}
}
