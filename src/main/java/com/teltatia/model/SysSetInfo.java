/*
 * Stores one settings row in the SysSetInfo table, holding only ThreadNum and its key id. The code
 * sets no default or range, so a new instance has ThreadNum 0.
 */
package com.teltatia.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table(name = "SysSetInfo")
public class SysSetInfo implements Serializable{
	
	@Column(name = "ThreadNum")
	private int ThreadNum;
	
	@Id
	@Column(name = "id" )
    private int id;

	public int getThreadNum() {
		return ThreadNum;
	}

	public void setThreadNum(int threadNum) {
		ThreadNum = threadNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	

}
