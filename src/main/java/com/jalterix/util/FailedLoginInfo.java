/*
 * Stores failed-login times and counts those younger than expirationTime milliseconds, ten minutes
 * by default, dropping older ones as it counts.
 */
package com.jalterix.util;

import java.util.Vector;

public class FailedLoginInfo
{
	private Vector logins = new Vector();
	private long expirationTime = 600000;


	public void addFailure()
	{
		logins.add(new Long(System.currentTimeMillis()));
	}


	public int getFailureCount()
	{
		// i++ and i-- cancel, so each pass checks the first entry; additions append in time order,
		// so expired entries are removed oldest first.
		for (int i = 0; i < logins.size(); i++, i--)
		{
			Long item = (Long) logins.elementAt(i);
			if (System.currentTimeMillis() - item.longValue() <= expirationTime)
			{
				break;
			}
			logins.remove(i);
		}

		return logins.size();
	}


	public void setExpirationTime(long t)
	{
		expirationTime = t;
	}
}
