/*
 * Stores a track as one row of the Mp3Info table, mapped by ahibernate annotations. A row holds
 * the name, stream URL, size, duration, lyric URL, the ttid value and mp3Src. All values pass
 * straight through getters and setters with no checks. Strings default to null and ints to 0, so
 * an instance built with the no-argument constructor has only those defaults.
 */
package com.teltatia.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

import java.io.Serializable;

@Table (name = "Mp3Info")
public class Mp3Info implements Serializable
{
	
	// This is the primary key column, and neither constructor sets it.
	@Id
	@Column(name="id" )
	private int id;
	
	@Column(length = 100, name = "mp3name")
	private String mp3name = null;
	
	@Column(length = 300, name = "mp3url")
	private String mp3url = null;
    
	// Size and duration are stored as strings of up to 30 characters, not as numbers.
	@Column(length = 30, name = "mp3size")
	private String mp3size = null;  
	
	@Column(length = 30, name = "mp3Time")
    private String mp3Time = null;  
	
	@Column(length = 300, name = "lrcurl")	
    private String lrcurl = null;
    
	@Column( name = "ttid" )
    private int ttid;
    
	@Column( name = "mp3Src" )
	private int mp3Src;
	 
    public Mp3Info()
    {
    }

    // Takes every field except id, so a new object has id 0 until setId is called.
    public Mp3Info(int ttid, String mp3name, String mp3url, String mp3size, String mp3Time, int mp3Src, String lrcurl)
    {  
    	this.ttid = ttid;    	
        this.mp3name = mp3name;
        this.mp3url = mp3url;
        this.mp3size = mp3size;
        this.mp3Time = mp3Time;
        this.mp3Src = mp3Src;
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
		// Includes all eight fields, mp3Src among them.
		return "Mp3Info [id=" + id + ", ttid=" + ttid + ", mp3name=" + mp3name
				+ ", mp3url=" + mp3url + ", mp3size=" + mp3size + ", mp3Time="
				+ mp3Time + ", mp3Src=" + mp3Src + ", lrcurl=" + lrcurl + "]";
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
