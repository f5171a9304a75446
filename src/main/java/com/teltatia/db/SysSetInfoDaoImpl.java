/*
 * Reads every row of the SysSetInfo table as model objects, or deletes them all, through the
 * ahibernate BaseDaoImpl over a new DBHelper.
 */
package com.teltatia.db;

import android.content.Context;

import com.teltatia.model.SysSetInfo;
import com.tgb.lk.ahibernate.dao.impl.BaseDaoImpl;

import java.util.List;

public class SysSetInfoDaoImpl extends BaseDaoImpl<SysSetInfo> {

	public SysSetInfoDaoImpl(Context context) {

		super(new DBHelper(context));
	}

	public void deleteSysSetInfo() {
		String sql = "delete from SysSetInfo";
		super.execSql(sql, null);
	}

	public List<SysSetInfo> getSysSetInfo() {
		String sql = "select * from SysSetInfo";
		return super.rawQuery(sql, null);
	}
}
