/*
 * Holds one session's id, a mutable parameter table and its last access time in epoch
 * milliseconds, set at construction and refreshed by touchLastAccess.
 */
package com.jalterix.util;

import java.util.Hashtable;

public class NethraSession
{
	private String sid;
	private Hashtable params;
	private long lastAccess;
	
	public NethraSession(String sid)
	{
		this.sid = sid;
		this.params = new Hashtable();
		this.lastAccess = System.currentTimeMillis();
	}
	
	public String getSid()
	{
		return sid;
	}
	
	public Hashtable getParams()
	{
		return params;
	}
	
	public long getLastAccess()
	{
		return lastAccess;
	}
	
	public void touchLastAccess()
	{
		lastAccess = System.currentTimeMillis();
	}
	
}
