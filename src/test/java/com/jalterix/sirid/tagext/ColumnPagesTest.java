/*
 * Checks that the bug and task lists follow the column layout chosen on columns.jsp or in a list's
 * own form, logged in as Admin. The InContainer runner runs it in the container. Each test first
 * opens setup.jsp, logs in, and looks up the admin's id and the first version of the first project
 * through the DbApi. A test posts a layout with save or apply, then checks two things: the stored
 * user settings, and the list page with its heads read through heads. The ids of bugs and tasks a
 * test adds go into madeBugs and madeTasks, and tearDown removes them.
 */
package com.jalterix.sirid.tagext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalterix.InContainer;
import com.jalterix.Pages;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.NethraHelper;

import java.net.URLEncoder;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The bug and task lists in the columns, order and sort that columns.jsp and the lists' own forms
 * choose, as Admin.
 */
@RunWith(InContainer.class)
public class ColumnPagesTest
{
	private DbApi api;
	/**
	 * Session id from the Admin login; open and sendListForm add it to every page they request.
	 */
	private String sid;
	private Integer admin;
	/**
	 * First version of the first project returned by getProjects; bugs.jsp and tasks.jsp are read
	 * for it, and the test bugs and tasks are added to it.
	 */
	private Integer version;
	/**
	 * Raw vectors of Integer ids; tearDown casts each element to Integer, so nothing else may be
	 * put in them.
	 */
	private final Vector madeTasks = new Vector();
	private final Vector madeBugs = new Vector();

	@Before
	public void setUp() throws Exception
	{
		Pages.open("setup.jsp", null);
		sid = Pages.login("Admin", "Admin");
		api = NethraHelper.getDbApi();
		admin = api.getUser("Admin", "Admin").getId();
		// Takes index 0 of both arrays, so it needs at least one project with at least one version
		// after setup.
		version = api.getProjectVersions(api.getProjects()[0].getId())[0].getId();
	}

	/** Each test leaves the example bug and task alone, for the trial limits. */
	@After
	public void tearDown() throws Exception
	{
		for (int i = 0; i < madeTasks.size(); i++)
		{
			api.removeTask((Integer) madeTasks.elementAt(i));
		}
		for (int i = 0; i < madeBugs.size(); i++)
		{
			api.removeBug((Integer) madeBugs.elementAt(i));
		}
	}

	private String open(String page, String form) throws Exception
	{
		// Appends the sid with "?" or "&" depending on whether the page already has a query:
		// "my_bugs.jsp" becomes "my_bugs.jsp?sid=…", and "bugs.jsp?versionid=5" becomes
		// "bugs.jsp?versionid=5&sid=…".
		return Pages.open(page + (page.indexOf('?') < 0 ? "?" : "&") + "sid=" + sid, form);
	}

	/** Sends the column form under a list as a browser does: its hidden fields and checked boxes, then the changes. */
	private String sendListForm(String page, String query, String changes) throws Exception
	{
		// The query is appended after the sid, so it must start with "&", as in
		// "&nocache=1&bugtext=example".
		String html = Pages.open(page + "?sid=" + sid + query, null);
		// Keeps only the text from the last form on the page on. If the page has no form,
		// lastIndexOf returns -1 and substring throws.
		String form = html.substring(html.lastIndexOf("<form"));
		StringBuffer fields = new StringBuffer();
		// Group 2 is the name. Group 4 is the value, or null when the name is followed by "
		// checked" instead. Only inputs written with exactly this attribute order and quoting
		// match.
		Matcher m = Pattern.compile("<input type=\"(hidden|checkbox)\" name=\"([^\"]*)\"( value=\"([^\"]*)\"| checked)").matcher(form);
		while (m.find())
		{
			// A checked box with no value is sent as "on". Each pair ends in "&", so the changes
			// can follow directly, and the changes come after the form's own fields.
			fields.append(m.group(2) + "=" + URLEncoder.encode((m.group(4) == null) ? "on" : m.group(4), "ISO-8859-1") + "&");
		}
		// The URL carries no sid here, so the session can only travel in the replayed hidden
		// fields.
		return Pages.open(page, fields + changes);
	}

	/** The list's column heads without their widths. */
	private static String heads(String page)
	{
		// Removing the widths lets the column-order tests compare heads whatever widths are
		// stored.
		return page.replaceAll("<th width=\"[^\"]*\">", "<th>");
	}

	@Test
	public void theBugListsShowTheStoredColumnOrder() throws Exception
	{
		// up_bugtitle=Up moves the title column one place up, ahead of bugid, and save=Save stores
		// the layout for the user.
		open("columns.jsp", "page=my_bugs.jsp&gpage=my_bugs.jsp&my_bugs.jspsortby=bugid&show_bugid=on&show_bugtitle=on"
			+ "&show_bugstatus=on&up_bugtitle=Up&save=Save");
		// The stored value lists every bug column as name=1 or name=0 in display order, so the
		// moved title column comes first.
		assertEquals("bugtitle=1;bugid=1;bugstatus=1;bugpriority=0;bugcategory=0;bugadddate=0;bugmodifydate=0;bugdeadline=0;bugprojectname=0;bugprojectversion=0",
			api.getUserSetting(admin, "column_my_bugs.jsp_names"));
		// Every head row ends in an empty th cell after the chosen columns.
		assertTrue(heads(open("my_bugs.jsp", null)).contains("<tr><th>Title</th><th>Id</th><th>Status</th><th></th></tr>"));
	}

	@Test
	public void aLayoutTriedWithApplyShowsOnTheListForTheSession() throws Exception
	{
		Integer example = api.getVersionBugs(version)[0].getId();
		// The bug id is wrapped as an Integer so it can go into madeBugs and be removed after the
		// test.
		Integer newer = new Integer(api.addBug(admin, version, "Newer bug", "", "", "", "", new Integer(3), "", new Vector(),
			new Vector(), new Integer(0), new Integer(-1)));
		madeBugs.add(newer);
		// apply=Apply instead of save=Save, with a descending sort on bug id.
		String page = open("columns.jsp", "page=bugs.jsp&gpage=bugs.jsp&bugs.jspsortby=bugid&bugs.jspsortdescending=on"
			+ "&show_bugid=on&show_bugstatus=on&apply=Apply");
		// Apply leaves no stored user setting; the layout lives only in the session.
		assertNull(api.getUserSetting(admin, "column_bugs.jsp_names"));
		page = open("bugs.jsp?versionid=" + version, null);
		assertTrue(page, heads(page).contains("<tr><th>Id</th><th>Status</th><th></th></tr>"));
		// With the descending id sort, the newer bug's row must come before the example bug's row.
		assertTrue(page.indexOf("<td>" + newer + "</td>") < page.indexOf("<td>" + example + "</td>"));
		// clearsession=true drops the applied layout, so the Title column, which the applied
		// layout did not show, is listed again.
		open("columns.jsp?page=bugs.jsp&clearsession=true", null);
		assertTrue(heads(open("bugs.jsp?versionid=" + version, null)).contains("<th>Title</th>"));
	}

	@Test
	public void theListsDrawTheColumnsAtTheirWidths() throws Exception
	{
		open("columns.jsp", "page=my_bugs.jsp&gpage=my_bugs.jsp&my_bugs.jspsortby=bugid&show_bugid=on&width_bugid=250"
			+ "&show_bugtitle=on&width_bugtitle=40&save=Save");
		String page = open("my_bugs.jsp", null);
		// The table width is checked as the page writes it, next to each column's saved width.
		assertTrue(page, page.contains("<table width=\"630\">\n<tr><th width=\"250\">Id</th><th width=\"40\">Title</th><th></th></tr>"));
		// An applied layout with other columns and widths replaces the saved one on the list for
		// this session.
		open("columns.jsp", "page=my_bugs.jsp&gpage=my_bugs.jsp&my_bugs.jspsortby=bugid&show_bugid=on&width_bugid=700"
			+ "&show_bugstatus=on&width_bugstatus=30&apply=Apply");
		page = open("my_bugs.jsp", null);
		assertTrue(page, page.contains("<table width=\"750\">\n<tr><th width=\"700\">Id</th><th width=\"30\">Status</th><th></th></tr>"));
	}

	@Test
	public void savingFromAListKeepsTheStoredWidths() throws Exception
	{
		// Setup: only bugid is shown, and a width list with one entry per column in the same order
		// as the names.
		api.setUserSetting(admin, "column_find_result.jsp_names", "bugid=1;bugtitle=0;bugstatus=0;bugpriority=0;bugcategory=0;bugadddate=0;bugmodifydate=0;bugdeadline=0;bugprojectname=0;bugprojectversion=0");
		api.setUserSetting(admin, "column_find_result.jsp_widths", "40;250;80;80;80;80;80;80;80;80");
		// The list form's changes carry the page name as a prefix; here they turn the title column
		// on and keep the bugid sort.
		assertTrue(sendListForm("find_result.jsp", "&nocache=1&bugtext=example", "find_result.jspsortby=bugid&find_result.jspshow_bugtitle=on").contains("Settings saved"));
		assertEquals("bugid=1;bugtitle=1;bugstatus=0;bugpriority=0;bugcategory=0;bugadddate=0;bugmodifydate=0;bugdeadline=0;bugprojectname=0;bugprojectversion=0",
			api.getUserSetting(admin, "column_find_result.jsp_names"));
		// The widths must stay as stored even though they were not among the changes sent.
		assertEquals("40;250;80;80;80;80;80;80;80;80", api.getUserSetting(admin, "column_find_result.jsp_widths"));
	}

	@Test
	public void theTaskListsFollowTheStoredColumnsAndSort() throws Exception
	{
		// The titles fall on either side of the example task, so the sort order can be checked as
		// Alpha, Example, Zulu.
		madeTasks.add(task("Alpha task"));
		madeTasks.add(task("Zulu task"));
		open("columns.jsp", "page=tasks.jsp&gpage=tasks.jsp&tasks.jspsortby=tasktitle&tasks.jspsortdescending=on"
			+ "&show_taskid=on&show_tasktitle=on&up_tasktitle=Up&save=Save");
		String page = open("tasks.jsp?versionid=" + version, null);
		assertTrue(page, heads(page).contains("<tr><th>Title</th><th>Id</th><th></th></tr>"));
		// Sorting by title descending lists Zulu, then the example task, then Alpha.
		assertTrue(page.indexOf("Zulu task</a>") < page.indexOf("Example task</a>"));
		assertTrue(page.indexOf("Example task</a>") < page.indexOf("Alpha task</a>"));

		// The my_tasks list changes only its sort here; its heads then show that page's own
		// columns, not the tasks.jsp layout saved above.
		page = sendListForm("my_tasks.jsp", "", "my_tasks.jspsortby=tasktitle&my_tasks.jspsortdescending=on");
		assertTrue(page, page.indexOf("Zulu task</a>") < page.indexOf("Alpha task</a>"));
		assertTrue(heads(page).contains("<tr><th>Id</th><th>Title</th><th>Status</th><th>Importance</th><th>Added</th><th>Project</th><th>Version</th><th></th></tr>"));

		// Without sortdescending the search result sorts by title ascending.
		page = sendListForm("find_task_result.jsp", "&nocache=true&tasktext=task", "find_task_result.jspsortby=tasktitle");
		assertTrue(page.indexOf("Alpha task</a>") < page.indexOf("Example task</a>"));
		assertTrue(page.indexOf("Example task</a>") < page.indexOf("Zulu task</a>"));
	}

	/**
	 * Adds a task with the given title to the shared version. It passes one vector holding the
	 * admin's id and another holding 0, and returns the id as an Integer so it can go into
	 * madeTasks.
	 */
	private Integer task(String title) throws Exception
	{
		Vector ids = new Vector();
		ids.add(admin);
		Vector types = new Vector();
		types.add(new Integer(0));
		return new Integer(api.addTask(admin, version, title, "", new Integer(3), "", null, ids, types, new Integer(0),
			new Integer(0), "", new Integer(-1)));
	}
}
