/*
 * Stores a named list in the TingTingList table, keyed by id, with a listname of up to 50
 * characters. Unlike the other table classes here, it does not implement Serializable.
 */
package com.teltatia.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

@Table(name = "TingTingList")
public class TingTingList 
{
	@Id
	@Column(name="id" )	
	private int id;
	
    @Column(length = 50, name = "listname")
    private String listname = null;

    public TingTingList()
    {
    }   

    /**
     * Sets only the name; id stays 0 until setId is called.
     */
    public TingTingList(String listname)
    {
        this.listname = listname;
    }
    
    public int getId() {
		return id;
	}
    	
	@Override
	public String toString() {
		return "TingTingList [id=" + id + ", listname=" + listname + "]";
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getListname() 
    {
        return listname;
    }

    public void setListname(String listname)
    {
        this.listname = listname;
    }
}
