/*
 * Data access for the Mp3Info table through the ahibernate BaseDaoImpl over a new DBHelper. It
 * selects or deletes rows by the integer ttid, by mp3url, or all at once, and returns results as
 * maps or Mp3Info objects.
 */
package com.teltatia.db;

import android.content.Context;

import com.teltatia.model.Mp3Info;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.List;
import java.util.Map;

public class Mp3InfoDaoImpl extends BaseDaoImpl<Mp3Info> {

	public Mp3InfoDaoImpl(Context context) {

		super(new DBHelper(context));
	}

	public List<Map<String, String>> queryMp3ByTTIDForMap(int ttid) {
		String sql = "select * from Mp3Info where ttid=" + ttid;
		return super.query2MapList(sql, null);
	}

	public List<Mp3Info> queryMp3ByTTIDForModel(int ttid) {
		String sql = "select * from Mp3Info where ttid=" + ttid;
		return super.rawQuery(sql, null);
	}

	public void deleteData() {
		String sql = "delete from Mp3Info";
		super.execSql(sql, null);
	}

	public void deleteByTtId(int ttid) {
		String sql = "delete from Mp3Info where ttid=" + ttid;
		super.execSql(sql, null);
	}
	
	public void deleteMp3ByMp3Url(String mp3Url) {
		// The URL is bound as a parameter, so quotes in it need no escaping; every row with that
		// URL is deleted.
		String sql = "delete from Mp3Info where mp3url=?";
		super.execSql(sql, new String[] { mp3Url });
	}

	public List<Mp3Info> queryMp3ByMp3Url(String mp3Url) {
		String sql = "select * from Mp3Info where mp3url=?";
		return super.rawQuery(sql, new String[] { mp3Url });
	}
}
