/*
 * Handles a list page's column-settings form. doStartTag either clears every cached column layout
 * from the session, or builds a layout from the request and caches it under "column_" plus the
 * page name. When a non-empty "save" parameter is present, it then writes all cached layouts to
 * user settings. fetchColumnValues reads the sort, width, visibility and move-up/down parameters
 * and applies them to the column order from getColumns. getColumns prefers the session copy and
 * falls back to ListColumns. Cached column names carry an "=1" or "=0" visibility suffix, and
 * getColumns strips it again.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.util.LanguageManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;

public class ProcessColumnAction extends BasicTagSupport {
	public int doStartTag() throws JspException {
		clearError();

		ServletRequest request = pageContext.getRequest();

		String clearSession = request.getParameter("clearsession");
		// When "clearsession" is "true" in any case, every session key of the form "column_*.jsp"
		// is removed and no other parameter is read.
		if ((clearSession != null) && (clearSession.equalsIgnoreCase("true"))) {
			Hashtable session = getCurrentSession();

			Enumeration e = session.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				if (key.startsWith("column_") && key.endsWith(".jsp"))
					session.remove(key);
			}

			return EVAL_BODY_INCLUDE;
		}

		// Null here means no sortby parameter for the page, no column list could be loaded, or an
		// exception occurred, and in each case nothing is cached.
		Hashtable values = fetchColumnValues(request);
		if (values == null)
			return EVAL_BODY_INCLUDE;

		saveColumnValuesToSession(values);

		// If the save flag was set, write the settings now.
		String save = request.getParameter("save");
		if ((save != null) && (save.length() > 0))
			saveColumnValues();

		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Each cached layout becomes four user settings. Names are joined by ";", widths by ";" in the
	 * same order, plus sortby and sortorder. For example, names ["title=1","id=0"] with widths
	 * {title:"120", id:"40"} give "title=1;id=0" and "120;40". Exceptions are swallowed, and the
	 * "settings_saved" message is set only if every entry was processed.
	 */
	private void saveColumnValues() {
		try {
			DbApi api = getDbApi();
			Hashtable session = getCurrentSession();

			Enumeration e = session.keys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				if (key.startsWith("column_") && key.endsWith(".jsp")) {
					// Dropping the seven characters of "column_" turns "column_bugs.jsp" into
					// "bugs.jsp", which is used in the setting keys.
					String page = key.substring(7);
					Hashtable values = (Hashtable) session.get(key);
					Hashtable widths = (Hashtable) values.get("widths");
					Vector names = (Vector) values.get("names");

					String storedNames = "";
					String storedWidths = "";
					for (int i = 0; i < names.size(); i++) {
						if (storedNames.length() > 0)
							storedNames += ";";
						if (storedWidths.length() > 0)
							storedWidths += ";";

						storedNames += names.elementAt(i);
						String name = (String) names.elementAt(i);
						// Removes the two-character "=1" or "=0" suffix so the bare column name
						// can index the widths table.
						name = name.substring(0, name.length() - 2);
						storedWidths += ((String) widths.get(name));
					}

					// In the demo version nothing is stored, but the session entry is still
					// removed below.
					if (!LicenseManager.isDemoVersion()) {
						api.setUserSetting(getCurrentUserId(),
						                   "column_" + page + "_names",
						                   storedNames);
						api.setUserSetting(getCurrentUserId(),
						                   "column_" + page + "_widths",
						                   storedWidths);
						api.setUserSetting(getCurrentUserId(),
						                   "column_" + page + "_sortby",
						                   (String) values.get("sortby"));
						api.setUserSetting(getCurrentUserId(),
						                   "column_" + page + "_sortorder",
						                   (String) values.get("sortorder"));
					}

					session.remove(key);
				}
			}

			pageContext.setAttribute("errorstring",
			                         LanguageManager.getString(getUserLanguage(), "misc", "settings_saved"));
			removeApi(api);
		} catch (Exception e) {
		}
	}

	/**
	 * Any earlier layout cached for the same page is replaced. fetchColumnValues always supplies a
	 * page name, defaulting to "bugs.jsp".
	 */
	private void saveColumnValuesToSession(Hashtable values) {
		String page = (String) values.get("page");

		if ((page == null) || (page.length() == 0))
			return;

		getCurrentSession().put("column_" + page, values);
	}

	/**
	 * Form fields may be prefixed with the page name, such as "bugs.jspsortby", so that one
	 * request can carry settings for a named page; the page comes from "gpage".
	 */
	private Hashtable fetchColumnValues(ServletRequest request) {
		try {
			String page = "bugs.jsp";

			// Figure out the current page we are changing the
			// column settings from.
			String nextPage = request.getParameter("gpage");
			if ((nextPage != null) && (nextPage.length() > 0))
				page = nextPage;

			// If no sort by value is specified, don't continue...
			String sortBy = request.getParameter(page + "sortby");
			if ((sortBy == null) || (sortBy.length() == 0))
				return null;

			// Now check if the sort order is descending...
			String sortOrderCheck = request.getParameter(page + "sortdescending");
			String sortOrder = "ascending";
			// The descending checkbox counts only when it submits "on"; absent or any other value
			// keeps "ascending".
			if ("on".equalsIgnoreCase(sortOrderCheck))
				sortOrder = "descending";

			String up = null;
			String down = null;
			Hashtable widths = new Hashtable();
			Vector showColumns = new Vector();

			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();

				String origName = name;
				// The page prefix is optional, so "bugs.jspwidth_title" and "width_title" are read
				// the same way.
				if (name.startsWith(page))
					name = name.substring(page.length());

				if (name.startsWith("up_")) {
					up = name.substring(3);

					// Image buttons submit their name with ".x" and ".y" coordinate suffixes,
					// which are stripped to leave the column name. If several such fields arrive,
					// the last one read wins.
					if (up.toUpperCase().endsWith(".X") || up.toUpperCase().endsWith(".Y"))
						up = up.substring(0, up.length() - 2);
				} else if (name.startsWith("down_")) {
					down = name.substring(5);

					if (down.toUpperCase().endsWith(".X") || down.toUpperCase().endsWith(".Y"))
						down = down.substring(0, down.length() - 2);
				} else if (name.startsWith("width_")) {
					name = name.substring(6);

					try {
						// Widths are clamped to 10..800: "1000" becomes 800, "5" becomes 10, and a
						// missing or non-numeric value becomes "80".
						int width = Integer.parseInt(request.getParameter(origName));
						if (width > 800)
							width = 800;
						else if (width < 10)
							width = 10;

						widths.put(name, "" + width);
					} catch (Exception ee) {
						widths.put(name, "80");
					}
				} else if (name.startsWith("show_"))
					showColumns.add(name.substring(5));
			}

			// These are bare column names in their current order. A null result means no list
			// could be loaded.
			Vector values = getColumns(page);
			if (values == null)
				return null;

			// Only one move is applied per request, and up takes precedence over down. Moving up
			// swaps with the previous column; index 0 or a missing name (-1) leaves the order
			// unchanged.
			if (up != null) {
				int index = values.indexOf(up);
				if (index > 0) {
					values.set(index, values.elementAt(index -1));
					values.set(index -1, up);
				}
			} else if (down != null) {
				int index = values.indexOf(down);
				// Moving down swaps with the next column unless the name is missing or already
				// last.
				if ((index != -1) && (index != values.size() - 1)) {
					values.set(index, values.elementAt(index +1));
					values.set(index +1, down);
				}
			}

			// Columns with a "show_" field get "=1" and all others get "=0". For example, "title"
			// when shown becomes "title=1".
			for (int i = 0; i < values.size(); i++) {
				String s = (String) values.elementAt(i);
				if (showColumns.contains(s))
					s += "=1";
				else
					s += "=0";
				values.setElementAt(s, i);
			}

			Hashtable result = new Hashtable();
			result.put("widths", widths);
			result.put("names", values);
			result.put("page", page);
			result.put("sortby", sortBy);
			result.put("sortorder", sortOrder);

			return result;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The session copy's Vector is returned and stripped in place, so the cached list loses its
	 * suffixes until fetchColumnValues re-adds them. If nothing is cached, the list is loaded from
	 * the database through ListColumns, and a failure there yields null.
	 */
	private Vector getColumns(String page) {
		Hashtable session = getCurrentSession();
		Hashtable values = (Hashtable) session.get("column_" + page);
		Vector result = null;
		if (values != null) {
			result = (Vector) values.get("names");
		} else {
			try {
				DbApi api = getDbApi();
				result = ListColumns.vectorize(ListColumns.getColumns(getCurrentUserId(), api, page));
				removeApi(api);
			} catch (Exception e) {
			}
		}

		if (result == null)
			return null;

		for (int i = 0; i < result.size(); i++) {
			String s = (String) result.elementAt(i);
			// Keeps only the text before the first '=', so "title=1" becomes "title". Names
			// without '=' pass through unchanged.
			int eq = s.indexOf('=');
			if (eq != -1)
				s = s.substring(0, eq);
			result.set(i, s);
		}

		return result;
	}
}
