/*
 * Works out the column layout and sort settings for a list page and publishes them as page
 * attributes. The page comes from the tag's attribute, the request parameter "page" or a built-in
 * default. Sort field, sort order, column names and column widths are read from per-user settings
 * through DbApi and ListColumns. With the option "modifying", they come from a table kept in the
 * session under "column_<page>" instead. The enabled columns' widths are summed into a total width
 * and a padded width with a floor.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class GetColumnInformation extends BasicTagSupport
{
	/**
	 * Set from the tag attribute; when null, doStartTag falls back to the request.
	 */
	private String page = null;
	
	public void setPage (String s) { page = s; }

	public String getPage() { return page; }

	/**
	 * Return values:
	 *   EVAL_BODY_INCLUDE	Always; failures are reported through setErrorString().
	 *
	 */
	public int doStartTag() throws JspException
	{
		int i;
		clearError();
		String s;
		// A local copy keeps the fallback from overwriting the tag attribute.
		String page = this.page;
		if (page == null) { page = pageContext.getRequest().getParameter ("page"); }
		if (page == null || page.length() == 0) { page = "bugs.jsp"; }
		pageContext.setAttribute ("columnsortorder", "ascending");
		pageContext.setAttribute ("defaultcolumn", "");
		pageContext.setAttribute ("columntotalwidth", new Integer (0));
		pageContext.setAttribute ("columntotalwidthtwenty", new Integer (20));
		pageContext.setAttribute ("columnwidths", new Vector());
		boolean modifying = false;
		if (getOption() != null && getOption().equalsIgnoreCase ("modifying")) { modifying = true; }
		try
		{
			DbApi api = getDbApi();
			// User settings are keyed per page, for example "column_bugs.jsp_sortby".
			String sort_by = api.getUserSetting (getCurrentUserId(), "column_"+page+"_sortby");
			String sort_order = api.getUserSetting (getCurrentUserId(), "column_"+page+"_sortorder");
			if (sort_order == null || sort_order.length() == 0) { sort_order = "ascending"; }
			// Width i in v_widths belongs to column entry i in v_columns; the total-width loop
			// depends on this alignment.
			String raw_column_widths = ListColumns.getColumnWidths (getCurrentUserId(), api, page);
			Vector v_widths = ListColumns.vectorize (raw_column_widths);
			String raw_columns = ListColumns.getColumns (getCurrentUserId(), api, page);
			Vector v_columns = ListColumns.vectorize (raw_columns);
			if (modifying)
			{
				// The session table holds "names", "widths", "sortby" and "sortorder". Widths are
				// keyed by column name ("bugid" for the entry "bugid=1") and copied in column order.
				Hashtable ht = (Hashtable)getCurrentSession().get ("column_"+page);
				if (ht != null)
				{
					v_columns = (Vector)ht.get ("names");
					Hashtable widths = (Hashtable)ht.get ("widths");
					v_widths.clear();
					for (i = 0; i < v_columns.size(); i++)
					{
						s = (String)v_columns.elementAt (i);
						// Each column entry ends in "=" plus a one-character flag, so removing the
						// last two characters gives the key, e.g. "bugid=1" gives "bugid".
						v_widths.add (widths.get (s.substring (0, s.length()-2)));
					}
					sort_by = (String)ht.get ("sortby");
					sort_order = (String)ht.get ("sortorder");
				}
			}
			// Only the pages listed get a default sort field; any other page keeps the empty or
			// null value it read.
			if (sort_by == null || sort_by.length() == 0)
			{
				// Fallback defaults
				if (page.equals ("bugs.jsp") || page.equals ("my_bugs.jsp") || page.equals ("find_result.jsp"))
				{ sort_by = "bugid"; }
				else if (page.equals ("tasks.jsp") || page.equals ("my_tasks.jsp") || page.equals ("find_task_result.jsp"))
				{ sort_by = "taskid"; }
				else if (page.equals ("track_result.jsp")) { sort_by = "entrydate"; }
				else if (page.equals ("find_any_result.jsp")) { sort_by = "entryid"; }
			}

			// Get the total width when only those columns that are enabled for display are included.
			int total_width = 0;
			for (i = 0; i < v_columns.size(); i++)
			{
				s = (String)v_columns.elementAt (i);
				// Only entries whose last character is "1" count toward the total width.
				if (s.substring (s.length()-1).equals ("1"))
				{
					// Example: enabled widths "100" and "abc" give 100 + 80 = 180.
					try { total_width += Integer.parseInt ((String)v_widths.elementAt (i)); }
					catch (Exception ex) { total_width += 80; } // Default width for unparsable entries
				}
			}
			pageContext.setAttribute ("columnsortorder", sort_order);
			pageContext.setAttribute ("defaultcolumn", sort_by);
			// columnwidths holds the widths in column order, for every column, shown or not.
			pageContext.setAttribute ("columnwidths", v_widths);
			pageContext.setAttribute ("columntotalwidth", new Integer (total_width));
			// The padded width adds 20 and is raised to at least 630: a total of 180 gives 630,
			// and 700 gives 720.
			total_width += 20;
			if (total_width < 630) { total_width = 630; }
			pageContext.setAttribute ("columntotalwidthtwenty", new Integer (total_width));

			removeApi (api);
		}
		catch (Exception ex)
		{
			System.err.println ("Exception while retrieving column information: " + ex.getMessage());
			// The error string is set as well, so the body can show the failure while attributes
			// keep their defaults.
			setErrorString ("Internal error: " + ex.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}
}
