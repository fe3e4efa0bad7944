/*
 * Supplies the column layout of the list pages. getColumns returns the user's saved list or a
 * per-page default, and getColumnWidths returns the saved widths or one 80 for each entry of that
 * list. vectorize splits either string at its semicolons.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiException;

import java.rmi.RemoteException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The column layout of the bug and task list pages: the user settings column_<page>_names
 * ("name=1;name=0;...", 1 = shown) and column_<page>_widths ("80;200;..."), which
 * ProcessColumnAction stores, or the page's default layout while they are not set.
 */
public class ListColumns
{
	/**
	 * Shared start of the bug defaults: the branches below append the page's extra columns, so
	 * bugs.jsp gets nine entries.
	 */
	private static final String BUGS = "bugid=1;bugtitle=1;bugstatus=1;bugpriority=1;bugcategory=0;bugadddate=1;bugmodifydate=0;bugdeadline=0";
	private static final String TASKS = "taskid=1;tasktitle=1;taskstatus=1;taskimportance=1;taskcategory=0;taskadddate=1;taskmodifydate=0;taskdeadline=0";

	public static String getColumns(Integer userId, DbApi api, String page)
		throws RemoteException, DbApiException
	{
		String columns = api.getUserSetting(userId, "column_" + page + "_names");
		// An empty saved setting counts as unset, the same as null.
		if ((columns != null) && (columns.length() > 0))
		{
			return columns;
		}
		if (page.equals("bugs.jsp"))
		{
			return BUGS + ";bugheadresponsibles=1";
		}
		if (page.equals("my_bugs.jsp") || page.equals("find_result.jsp"))
		{
			return BUGS + ";bugprojectname=1;bugprojectversion=1";
		}
		if (page.equals("tasks.jsp"))
		{
			return TASKS + ";taskheadresponsibles=1";
		}
		if (page.equals("my_tasks.jsp") || page.equals("find_task_result.jsp"))
		{
			return TASKS + ";taskprojectname=1;taskprojectversion=1";
		}
		// An unknown page gets an empty layout, and so also empty default widths.
		return "";
	}

	public static String getColumnWidths(Integer userId, DbApi api, String page)
		throws RemoteException, DbApiException
	{
		String widths = api.getUserSetting(userId, "column_" + page + "_widths");
		if ((widths != null) && (widths.length() > 0))
		{
			return widths;
		}
		widths = "";
		// Widths are counted over every entry, shown or hidden. The nine entries of bugs.jsp give
		// nine values of 80. Saved names without saved widths are counted the same way.
		for (int i = vectorize(getColumns(userId, api, page)).size(); i > 0; i--)
		{
			widths += (widths.length() > 0) ? ";80" : "80";
		}
		return widths;
	}

	public static Vector vectorize(String list)
	{
		Vector result = new Vector();
		// A null list counts as empty, and StringTokenizer skips the empty token between ";;".
		StringTokenizer st = new StringTokenizer((list == null) ? "" : list, ";");
		while (st.hasMoreTokens())
		{
			result.add(st.nextToken());
		}
		return result;
	}
}
