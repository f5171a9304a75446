/*
 * Data access for the LatelyMp3Info table through the ahibernate BaseDaoImpl over a new DBHelper.
 * It reads the rows with the highest ids, looks up and deletes rows by mp3url, and trims or
 * empties the table.
 */
package com.teltatia.db;

import android.content.Context;

import com.teltatia.model.LatelyMp3Info;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.List;
import java.util.Map;

public class LatelyMp3InfoDaoImpl extends BaseDaoImpl<LatelyMp3Info> {

	public LatelyMp3InfoDaoImpl(Context context) {

		super(new DBHelper(context));
	}

	public List<Map<String, String>> queryTop10Mp3ByTTIDForMap() {
		// limit 0,15 returns at most fifteen rows, highest id first.
		String sql = "select  * from LatelyMp3Info order by id desc limit 0,15";
		return super.query2MapList(sql, null);
	}

	public List<LatelyMp3Info> queryTop10Mp3ByTTIDForModel() {
		String sql = "select  * from LatelyMp3Info order by id desc limit 0,15";
		return super.rawQuery(sql, null);
	}

	public List<LatelyMp3Info> queryTop1Mp3ByTTIDForMap() {
		// Ascending order with limit 0,1 yields only the row with the lowest id, or an empty list
		// when the table is empty.
		String sql = "select   * from LatelyMp3Info order by id limit 0,1";
		return super.rawQuery(sql, null);
	}

	public List<LatelyMp3Info> queryMp3ByMp3Url(String mp3Url) {
		String sql = "select * from LatelyMp3Info where mp3url=?";
		return super.rawQuery(sql, new String[] { mp3Url });
	}
	
	public void deleteMp3ByMp3Url(String mp3Url) {
		String sql = "delete from LatelyMp3Info where mp3url=?";
		super.execSql(sql, new String[] { mp3Url });
	}
	
	public void deleteData() {
		String sql = "delete from LatelyMp3Info";
		super.execSql(sql, null);
	}
	
	public void deleteNotInTop10() {
		// Keeps the 20 rows with the highest ids and deletes all others; with 20 or fewer rows
		// nothing is removed.
		String sql = "delete from LatelyMp3Info where id not in (select id from LatelyMp3Info order by  id desc limit 0,20)";
		super.execSql(sql, null);
	}
}
