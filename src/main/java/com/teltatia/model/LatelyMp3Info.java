/*
 * Stores a recently played track as one row of the LatelyMp3Info table, mapped field-by-field by
 * ahibernate annotations. It holds the same fields as Mp3Info: name, URL, size, duration, lyric
 * URL, ttid and mp3Src. Getters and setters read and write the fields directly. String fields
 * start null and int fields start 0.
 */
package com.teltatia.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table (name = "LatelyMp3Info")
public class LatelyMp3Info implements Serializable
{
	// This is the primary key column. Neither constructor sets it, so it stays 0 until setId is
	// called.
	@Id
	@Column(name="id" )
	private int id;
	
	@Column( name = "mp3Src" )
	private int mp3Src;
	
	// The length values cap the mapped column sizes: 100 for the name, 300 for each URL, and 30
	// for size and time.
	@Column(length = 100, name = "mp3name")
	private String mp3name = null;
	
	@Column(length = 300, name = "mp3url")
	private String mp3url = null;
    
	// Size and duration are kept as text rather than numbers, so they are stored and shown exactly
	// as given.
	@Column(length = 30, name = "mp3size")
	private String mp3size = null;  
	
	@Column(length = 30, name = "mp3Time")
    private String mp3Time = null;  
	
	@Column(length = 300, name = "lrcurl")	
    private String lrcurl = null;
    
	@Column( name = "ttid" )
    private int ttid;

    public LatelyMp3Info()
    {
    }

    // Unlike Mp3Info's constructor this one takes no mp3Src, so that field keeps 0 until setMp3Src
    // is called.
    public LatelyMp3Info(int ttid, String mp3name, String mp3url, String mp3size, String mp3Time, String lrcurl)
    {  
    	this.ttid = ttid;    	
        this.mp3name = mp3name;
        this.mp3url = mp3url;
        this.mp3size = mp3size;
        this.mp3Time = mp3Time;
        this.lrcurl = lrcurl;
    }

    public int getMp3Src()
    {
        return mp3Src;
    }
    
    public void setMp3Src(int mp3Src)
    {
        this.mp3Src = mp3Src;
    }
    
    public int getTtid() 
    {
		return ttid;
	}

	public void setTtid(int ttid)
	{
		this.ttid = ttid;
	}
	
	public String getMp3Name()
    {
        return mp3name;
    }

    public void setMp3Name(String mp3name)
    {
        this.mp3name = mp3name;
    }

    public String getMp3Url()
    {
        return mp3url;
    }

    public void setMp3Url(String mp3url)
    {
        this.mp3url = mp3url;
    }

    public String getMp3Size()
    {
        return mp3size;
    }

    public void setMp3Size(String mp3size)
    {
        this.mp3size = mp3size;
    }
    
    public String getLrcUrl()
    {
        return lrcurl;
    }

    public void setLrcUrl(String lrcurl)
    {
        this.lrcurl = lrcurl;
    }
	
	@Override
	public String toString() {
		// The printed label is "Mp3InTingTing", and mp3Src is not included.
		return "Mp3InTingTing [id=" + id + ", ttid=" + ttid + ", mp3name="
				+ mp3name + ", mp3url=" + mp3url + ", mp3size=" + mp3size
				+ ", mp3Time=" + mp3Time + ", lrcurl=" + lrcurl + "]";
	}
	public String getMp3Time() {
		return mp3Time;
	}
	public void setMp3Time(String mp3Time) {
		this.mp3Time = mp3Time;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
