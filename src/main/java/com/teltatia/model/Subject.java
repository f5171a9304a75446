/*
 * Plain in-memory pair of a subject name and a file URL. It has no table annotations, so it is not
 * mapped for storage, and the no-argument constructor leaves both fields null.
 */
package com.teltatia.model;

public class Subject
{

	private String subname = null;

	private String subfileurl = null;

	public String getSubname()
	{
		return subname;
	}

	public void setSubname(String subname)
	{
		this.subname = subname;
	}

	public String getSubfileurl()
	{
		return subfileurl;
	}

	public void setSubfileurl(String subfileurl)
	{
		this.subfileurl = subfileurl;
	}
	
	public Subject(String subname, String subfileurl)
	{
		this.subname = subname;		
		this.subfileurl = subfileurl;
	}

	public Subject()
	{
	}

	@Override
	public String toString()
	{
		return "Subject [subname=" + subname + ", subfileurl=" + subfileurl + "]";
	}
	
}
