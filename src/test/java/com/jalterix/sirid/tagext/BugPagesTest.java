/*
 * Drives the bug pages over HTTP as Admin, Tester and Outsider, and checks both the returned HTML
 * and the rows read through the DbApi. setUp reruns setup.jsp and takes the first project, that
 * project's first version, the version's first bug and the project's first task. It also makes
 * sure the four users exist. Every bug a test makes goes into madeBugs, either through newBug or
 * right after a page reports it, and the After method removes them so later tests stay under the
 * trial limit. Tests that change a setting restore it in a finally block.
 */
package com.jalterix.sirid.tagext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalterix.InContainer;
import com.jalterix.Pages;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiBean;
import com.jalterix.sirid.dbapi.eb.Auditentry;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Typedsetting;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The bug pages: report, view, modify, status notes, remove, the lists and the search, as Admin and
 * as the normal users Tester (staff: reports, sees bugs, modifies the bugs he is responsible for)
 * and Outsider (no rights on the project).
 */
@RunWith(InContainer.class)
public class BugPagesTest
{
	/**
	 * The bit flags 1, 2, 4 and 16 combined, which gives 23; setAccessRight grants them to Tester
	 * on the example project.
	 */
	private static final int TESTER_RIGHTS = 1 | 2 | 4 | 16;

	private DbApi api;
	private Integer projectId;
	private Integer versionId;
	private Integer exampleBugId;
	private Integer exampleTaskId;
	private Integer exampleUserId;
	private Integer adminId;
	private Integer testerId;
	/** The bugs a test made; removed after it, so that the trial limit of 15 bugs holds off. */
	private Vector madeBugs = new Vector();

	@Before
	public void setUp() throws Exception
	{
		Pages.open("setup.jsp", null);
		api = NethraHelper.getDbApi();
		projectId = api.getProjects()[0].getId();
		versionId = api.getProjectVersions(projectId)[0].getId();
		// The tests compare against this bug's title, Example bug, and this task's, Example task.
		exampleBugId = api.getVersionBugs(versionId)[0].getId();
		exampleTaskId = api.getAllTasks(projectId)[0].getId();
		// A null rights value is only safe for users that setup already holds, since user reads
		// rights only when it has to add the user.
		adminId = user("Admin", null);
		exampleUserId = user("Example user", null);
		testerId = user("Tester", new Integer(TESTER_RIGHTS));
		// Rights of 0 keep Outsider off the staff, and no access right is set for it.
		user("Outsider", new Integer(0));
	}

	@After
	public void removeMadeBugs() throws Exception
	{
		// Each removal has its own try, so a bug the test already removed does not stop the rest
		// from being removed.
		for (int i = 0; i < madeBugs.size(); i++)
		{
			try
			{
				api.removeBug((Integer) madeBugs.elementAt(i));
			}
			catch (Exception e)
			{
				// removed by the test
			}
		}
	}

	@Test
	public void aReportedBugIsStoredWithItsResponsibleRelatedBugAndTaskAndCategory() throws Exception
	{
		// Tester reports the bug, so the stored reporter id must be testerId.
		String sid = Pages.login("Tester", "secret");
		String form = Pages.open("add_bug.jsp?sid=" + sid + "&projectid=" + projectId + "&versionid=" + versionId, null);
		assertTrue(form.contains(">Example user</option>"));
		assertTrue(form.contains(">" + exampleBugId + ": Example bug</option>"));
		assertTrue(form.contains(">" + exampleTaskId + ": Example task</option>"));
		Integer graphics = category("Graphics");
		// enc escapes the & and spaces; the & in the description is expected back stored as &#38;.
		// The empty bugresponsible2 leaves one responsible.
		String page = Pages.open("add_bug.jsp", "sid=" + sid + "&projectid=" + projectId + "&versionid=" + versionId
			+ "&bugtitle=" + enc("Crash when saving") + "&bugpriority=2&bugcategory=" + graphics
			+ "&deadline=" + enc("12/31/2030") + "&bugdescription=" + enc("Save a file & the program ends")
			+ "&bugresponsible1=" + exampleUserId + "&bugresponsibleextrainfo1=0&bugresponsible2="
			+ "&bugrelatedbug1=" + exampleBugId + "&bugrelatedtask1=" + exampleTaskId + "&bugextraemails=");
		// Cuts the new id from "Bug <n> was reported"; (?s) lets .* span line breaks, so only the
		// digits remain.
		Integer id = new Integer(page.replaceAll("(?s).*Bug (\\d+) was reported.*", "$1"));
		madeBugs.add(id);
		Bug bug = api.getBug(id);
		assertEquals("Crash when saving", bug.getTitle());
		assertEquals("Save a file &#38; the program ends", bug.getDescription());
		assertEquals(new Integer(2), bug.getPriority());
		assertEquals(graphics, bug.getCategory());
		assertEquals("12/31/2030", bug.getDeadline());
		assertEquals(testerId, bug.getUserid());
		assertEquals(exampleUserId, api.getBugResponsibles(id)[0].getId());
		assertEquals(exampleBugId, api.getBugRelatedBugs(id)[0].getId());
		assertEquals(exampleTaskId, api.getBugRelatedTasks(id)[0].getId());
	}

	@Test
	public void aBugWithoutATitleIsRefused() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		int before = api.getBugs().length;
		// An empty title must bring back the form with the error and keep the typed description in
		// the textarea.
		String page = Pages.open("add_bug.jsp", "sid=" + sid + "&projectid=" + projectId + "&versionid=" + versionId
			+ "&bugtitle=&bugpriority=3&bugdescription=" + enc("No title given"));
		assertTrue(page.contains("Give a title"));
		assertTrue(page.contains("No title given</textarea>"));
		assertEquals(before, api.getBugs().length);
	}

	@Test
	public void aReportSentTwiceIsAddedOnce() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		String form = Pages.open("add_bug.jsp?sid=" + sid + "&projectid=" + projectId + "&versionid=" + versionId, null);
		// Takes the request id from the form's hidden reqid field; sending it twice must add only
		// one bug.
		String reqid = form.replaceAll("(?s).*name=\"reqid\" value=\"(\\d+)\".*", "$1");
		String report = "sid=" + sid + "&reqid=" + reqid + "&projectid=" + projectId + "&versionid=" + versionId
			+ "&bugtitle=Twice&bugpriority=3&bugdescription=";
		int before = api.getBugs().length;
		assertTrue(Pages.open("add_bug.jsp", report).contains("was reported"));
		// The entry at index before, one past the earlier count, is taken as the new bug and
		// recorded for removal.
		madeBugs.add(api.getBugs()[before].getId());
		assertTrue(Pages.open("add_bug.jsp", report).contains("This report was sent already"));
		assertEquals(before + 1, api.getBugs().length);
	}

	@Test
	public void theSixteenthBugIsRefusedInTrialMode() throws Exception
	{
		// Fillers are added until there are 15 bugs, each recorded for removal; the 16th, sent
		// through the page, must be refused and the count must stay 15.
		while (api.getBugs().length < 15)
		{
			newBug("Filler", adminId);
		}
		String page = Pages.open("add_bug.jsp", "sid=" + Pages.login("Admin", "Admin") + "&projectid=" + projectId
			+ "&versionid=" + versionId + "&bugtitle=" + enc("One too many"));
		assertTrue(page.contains("The licence does not allow more of these"));
		assertEquals(15, api.getBugs().length);
	}

	@Test
	public void aBugPageShowsItsFieldsResponsiblesRelationsAttachmentsAndHistory() throws Exception
	{
		Integer id = newBug("Toolbar icons missing", testerId);
		api.addBugResponsible(id, exampleUserId, new Integer(0));
		Vector bugs = new Vector();
		bugs.add(exampleBugId);
		api.setBugRelatedBugs(id, bugs);
		Vector tasks = new Vector();
		tasks.add(exampleTaskId);
		api.setBugRelatedTasks(id, tasks);
		// The attachment is stored as a url: link, so no file is needed; DbApiBean.ID_BUG makes
		// the bug its owner.
		int attId = api.addAttachment(id, DbApiBean.ID_BUG, "Screenshot", "url:http://example.org/shot.png", "shot.png",
			"n/a", "n/a", testerId, new Integer(-1), "1");
		// Status 2 with 45 minutes must show as Being fixed and 0 h 45 min.
		api.changeBugStatus(id, adminId, new Integer(2), "Icons are in the wrong folder", new Integer(45), new Integer(0),
			new Vector(), new Vector());
		String sid = Pages.login("Admin", "Admin");
		String page = Pages.open("view_bug.jsp?sid=" + sid + "&bugid=" + id, null);
		assertTrue(page.contains("Bug " + id + ": Toolbar icons missing"));
		assertTrue(page.contains("<td>Being fixed</td>"));
		// user gives new accounts the full name "Terry " plus the login name.
		assertTrue(page.contains("<td>Terry Tester</td>"));
		assertTrue(page.contains("Example user (Head responsible)"));
		assertTrue(page.contains("bugid=" + exampleBugId + "\">" + exampleBugId + ": Example bug</a>"));
		assertTrue(page.contains("taskid=" + exampleTaskId + "\">" + exampleTaskId + ": Example task</a>"));
		assertTrue(page.contains("view_attachment.jsp?sid=" + sid + "&amp;attid=" + attId + "\">Screenshot</a>"));
		assertTrue(page.contains("add_attachment.jsp?sid=" + sid + "&amp;object=bug&amp;objectid=" + id));
		assertTrue(page.contains("add_link.jsp?sid=" + sid + "&amp;object=bug&amp;objectid=" + id));
		assertTrue(page.contains("<td>Icons are in the wrong folder</td>"));
		assertTrue(page.contains("<td>0 h 45 min</td>"));
	}

	@Test
	public void aUserWithoutViewRightsDoesNotSeeTheBug() throws Exception
	{
		// Outsider gets the no-access message and not the title; Tester, on the staff, sees the
		// bug.
		String page = Pages.open("view_bug.jsp?sid=" + Pages.login("Outsider", "secret") + "&bugid=" + exampleBugId, null);
		assertTrue(page.contains("You have no access to this bug"));
		assertFalse(page.contains("Example bug"));
		String seen = Pages.open("view_bug.jsp?sid=" + Pages.login("Tester", "secret") + "&bugid=" + exampleBugId, null);
		assertTrue(seen.contains("Example bug"));
	}

	@Test
	public void aModifiedBugIsStoredAndItsDifferencesAudited() throws Exception
	{
		Integer id = newBug("Slow start", testerId);
		// Starts one second back, so the audit entry written by the modify falls after this time.
		Date before = new Date(System.currentTimeMillis() - 1000);
		String sid = Pages.login("Admin", "Admin");
		String form = Pages.open("modify_bug.jsp?sid=" + sid + "&bugid=" + id, null);
		assertTrue(form.contains("name=\"bugtitle\" size=\"60\" value=\"Slow start\""));
		String page = Pages.open("modify_bug.jsp", "sid=" + sid + "&bugid=" + id + "&bugprojectversionid=" + versionId
			+ "&bugtitle=" + enc("Slow start on Mondays") + "&bugpriority=1&bugcategory=-1&deadline="
			+ "&bugresponsible1=" + testerId + "&bugresponsibleextrainfo1=0&bugdescription=" + enc("Takes a minute"));
		assertTrue(page.contains("The bug was saved"));
		assertTrue(page.contains("value=\"Slow start on Mondays\""));
		Bug bug = api.getBug(id);
		assertEquals("Slow start on Mondays", bug.getTitle());
		assertEquals(new Integer(1), bug.getPriority());
		assertEquals("Takes a minute", bug.getDescription());
		assertEquals(testerId, api.getBugResponsibles(id)[0].getId());
		Auditentry[] modified = api.getAuditEntries(new Integer(6), new Integer(12), before, null);
		// The newest audit entry found must record the title change as the old value => the new
		// value.
		assertTrue(modified[modified.length - 1].getEntrydata2().contains("title: \"Slow start\" => \"Slow start on Mondays\""));
	}

	@Test
	public void aDeadlineWithATwoDigitYearIsReadInThisCentury() throws Exception
	{
		Integer id = newBug("Date test", testerId);
		// With yyyy-MM-dd, "30-12-31" reads as year 30, month 12, day 31; the test expects 2030,
		// stored as 12/31/2030. finally restores MM/dd/yyyy.
		api.putSetting("dateformat", "yyyy-MM-dd");
		try
		{
			Pages.open("modify_bug.jsp", "sid=" + Pages.login("Admin", "Admin") + "&bugid=" + id
				+ "&bugtitle=" + enc("Date test") + "&deadline=30-12-31");
			assertEquals("12/31/2030", api.getBug(id).getDeadline());
		}
		finally
		{
			api.putSetting("dateformat", "MM/dd/yyyy");
		}
	}

	@Test
	public void aStatusChangeAddsANoteWithItsEffortAndSetsTheStatus() throws Exception
	{
		Integer id = newBug("Printing fails", testerId);
		Integer coding = workCategory("Coding");
		String sid = Pages.login("Tester", "secret");
		// 1 hour 30 minutes must be stored on the note as 90 minutes, with the Coding category and
		// Tester as the note's author.
		String page = Pages.open("change_bug_status.jsp", "sid=" + sid + "&bugid=" + id + "&bugnewstatus=2"
			+ "&bugcomment=" + enc("Looking into it") + "&bugefforthours=1&bugeffortminutes=30&bugworkcategory=" + coding);
		assertTrue(page.contains("The note was added"));
		// An empty error paragraph means the page reports no error.
		assertTrue(page.contains("<p class=\"error\"></p>"));
		assertTrue(page.contains("Status: Being fixed."));
		assertEquals(new Integer(2), api.getBug(id).getStatus());
		Bugnote[] notes = api.getBugHistory(id);
		assertEquals(1, notes.length);
		assertEquals("Looking into it", notes[0].getText());
		assertEquals(new Integer(90), notes[0].getFixing_time());
		assertEquals(coding, notes[0].getWorkcategory());
		assertEquals(testerId, notes[0].getUserid());
	}

	@Test
	public void anAccountantModifiesAnotherUsersNoteAndTheLastNoteSetsTheStatus() throws Exception
	{
		Integer id = newBug("Menu overlaps", testerId);
		int noteId = api.changeBugStatus(id, adminId, new Integer(2), "Admin's note", null, new Integer(0), new Vector(), new Vector());
		// Tester gets the accountant setting only for this test, so it can change Admin's note;
		// finally takes it back.
		api.setUserSetting(testerId, "accountant", "1");
		try
		{
			String sid = Pages.login("Tester", "secret");
			assertTrue(Pages.open("view_bug_note.jsp?sid=" + sid + "&noteid=" + noteId, null).contains("<td>Admin's note</td>"));
			// "one" is not a whole number, so the first post is refused and the note text stays
			// unchanged.
			String page = Pages.open("modify_bug_note.jsp", "sid=" + sid + "&noteid=" + noteId + "&bugnoteid=" + noteId
				+ "&bugnotecomment=" + enc("Checked the menus") + "&bugstatus=3&bugnoteefforthours=one&bugnoteeffortminutes=20");
			assertTrue(page.contains("The effort must be a whole number"));
			assertEquals("Admin's note", api.getBugNote(new Integer(noteId)).getText());
			// With 0 h 20 min the note stores 20 minutes, and its status 3 becomes the bug's
			// status, shown as In testing.
			page = Pages.open("modify_bug_note.jsp", "sid=" + sid + "&noteid=" + noteId + "&bugnoteid=" + noteId
				+ "&bugnotecomment=" + enc("Checked the menus") + "&bugstatus=3&bugnoteefforthours=0&bugnoteeffortminutes=20");
			assertTrue(page.contains("The note was saved"));
			Bugnote note = api.getBugNote(new Integer(noteId));
			assertEquals("Checked the menus", note.getText());
			assertEquals(new Integer(3), note.getNewstatus());
			assertEquals(new Integer(20), note.getFixing_time());
			assertEquals(new Integer(3), api.getBug(id).getStatus());
			assertTrue(Pages.open("view_bug_note.jsp?sid=" + sid + "&noteid=" + noteId, null).contains("<td>In testing</td>"));
		}
		finally
		{
			api.setUserSetting(testerId, "accountant", "0");
		}
	}

	@Test
	public void removingTheLastNoteGivesTheBugTheStatusOfTheNoteBeforeAndThenOpen() throws Exception
	{
		Integer id = newBug("Sound stutters", testerId);
		int first = api.changeBugStatus(id, adminId, new Integer(2), "Fixing", null, new Integer(0), new Vector(), new Vector());
		int last = api.changeBugStatus(id, adminId, new Integer(3), "Testing", null, new Integer(0), new Vector(), new Vector());
		String sid = Pages.login("Admin", "Admin");
		// A GET only shows the confirmation; both notes are still stored until the POST with
		// notetype below.
		assertTrue(Pages.open("remove_bug_note.jsp?sid=" + sid + "&noteid=" + last, null).contains("Remove note " + last));
		assertEquals(2, api.getBugHistory(id).length);
		String page = Pages.open("remove_bug_note.jsp", "sid=" + sid + "&noteid=" + last + "&notetype=bugnote");
		assertTrue(page.contains("The note was removed"));
		// Removing the last note gives the bug the status of the note before, 2; with no notes
		// left, the status is expected to be 1.
		assertEquals(new Integer(2), api.getBug(id).getStatus());
		Pages.open("remove_bug_note.jsp", "sid=" + sid + "&noteid=" + first + "&notetype=bugnote");
		assertEquals(0, api.getBugHistory(id).length);
		assertEquals(new Integer(1), api.getBug(id).getStatus());
	}

	@Test
	public void aRemovedBugIsGone() throws Exception
	{
		Integer id = newBug("Remove me", testerId);
		String sid = Pages.login("Admin", "Admin");
		// The GET only asks for confirmation, so getBug on the next line still finds the bug.
		assertTrue(Pages.open("remove_bug.jsp?sid=" + sid + "&bugid=" + id, null).contains("Remove bug " + id + ": Remove me"));
		api.getBug(id);
		String page = Pages.open("remove_bug.jsp", "sid=" + sid + "&bugid=" + id);
		assertTrue(page.contains("Bug " + id + " was removed"));
		try
		{
			// After the removal getBug must throw; reaching fail means the bug is still stored.
			api.getBug(id);
			fail("the bug is still stored");
		}
		catch (Exception e)
		{
			// removed
		}
	}

	@Test
	public void aVersionListShowsItsOpenBugsInTheChosenColumnsAndOrder() throws Exception
	{
		newBug("Alpha fails", testerId);
		newBug("Zulu fails", testerId);
		Integer closed = newBug("Closed one", testerId);
		api.changeBugStatus(closed, adminId, new Integer(4), "Done", null, new Integer(0), new Vector(), new Vector());
		String sid = Pages.login("Admin", "Admin");
		// save=1 with gpage stores the column settings under keys prefixed by the page name: sort
		// by title, descending, showing id, title and category.
		String saved = Pages.open("bugs.jsp", "sid=" + sid + "&versionid=" + versionId + "&gpage=bugs.jsp&save=1"
			+ "&bugs.jspsortby=bugtitle&bugs.jspsortdescending=on&bugs.jspshow_bugid=on&bugs.jspshow_bugtitle=on"
			+ "&bugs.jspshow_bugcategory=on");
		assertTrue(saved.contains("Settings saved"));
		assertEquals("bugtitle", api.getUserSetting(adminId, "column_bugs.jsp_sortby"));
		String page = Pages.open("bugs.jsp?sid=" + sid + "&versionid=" + versionId, null);
		assertTrue(page.contains("Bugs of Example project, version 1.00"));
		// Sorted descending by title, Zulu fails comes before Example bug, and Example bug before
		// Alpha fails; the status-4 bug appears only with fixed=on.
		assertTrue(page.indexOf("Zulu fails") < page.indexOf("Example bug"));
		assertTrue(page.indexOf("Example bug") < page.indexOf("Alpha fails"));
		assertTrue(page.contains(">Category</th>"));
		assertFalse(page.contains(">Priority</th>"));
		assertFalse(page.contains("Closed one"));
		assertTrue(Pages.open("bugs.jsp?sid=" + sid + "&versionid=" + versionId + "&fixed=on", null).contains("Closed one"));
	}

	@Test
	public void myBugsAreTheOpenBugsIAmResponsibleFor() throws Exception
	{
		// Admin reports both bugs and Tester is made responsible for them; Not mine is only
		// reported by Tester, so reporting alone does not put a bug in the list.
		Integer mine = newBug("Mine to fix", adminId);
		api.addBugResponsible(mine, testerId, new Integer(0));
		Integer closed = newBug("Mine and fixed", adminId);
		api.addBugResponsible(closed, testerId, new Integer(0));
		api.changeBugStatus(closed, adminId, new Integer(4), "Done", null, new Integer(0), new Vector(), new Vector());
		newBug("Not mine", testerId);
		String sid = Pages.login("Tester", "secret");
		String page = Pages.open("my_bugs.jsp?sid=" + sid, null);
		assertTrue(page.contains("Mine to fix"));
		assertFalse(page.contains("Mine and fixed"));
		assertFalse(page.contains("Not mine"));
		assertTrue(Pages.open("my_bugs.jsp?sid=" + sid + "&closed=on", null).contains("Mine and fixed"));
	}

	@Test
	public void theSearchFindsBugsByTextAndStatusAndShowsTheirDeadline() throws Exception
	{
		Integer hit = newBug("Window flickers", testerId);
		// The deadline is set directly on the stored bug; searching for FLICKER in capitals must
		// still find it, while bugstatus=1 leaves out the bug at status 4.
		api.getBug(hit).setDeadline("12/24/2030");
		Integer fixed = newBug("Window flickers too", testerId);
		api.changeBugStatus(fixed, adminId, new Integer(4), "Done", null, new Integer(0), new Vector(), new Vector());
		String sid = Pages.login("Admin", "Admin");
		String page = Pages.open("find_result.jsp", "sid=" + sid + "&nocache=1&bugtext=FLICKER&bugstatus=1"
			+ "&gpage=find_result.jsp&save=1&find_result.jspsortby=bugid&find_result.jspshow_bugtitle=on"
			+ "&find_result.jspshow_bugdeadline=on");
		assertTrue(page.contains(">Window flickers</a>"));
		assertFalse(page.contains("Window flickers too"));
		assertTrue(page.contains("<td>12/24/2030</td>"));
		assertTrue(Pages.open("find_bugs.jsp?sid=" + sid, null).contains("The last results"));
		// A search by id must find only the example bug, with none of the text matches.
		String byId = Pages.open("find_result.jsp", "sid=" + sid + "&nocache=1&bugid=" + exampleBugId);
		assertTrue(byId.contains(">Example bug</a>"));
		assertFalse(byId.contains("Window flickers"));
	}

	/** The id of the user with that login name, made (password "secret", on the example project's staff with the rights) when missing. */
	private Integer user(String loginName, Integer rights) throws Exception
	{
		// Looks the user up by login name first, so repeated setUp calls reuse existing accounts.
		Users[] users = api.getUsers();
		for (int i = 0; i < users.length; i++)
		{
			if (loginName.equals(users[i].getLoginname()))
			{
				return users[i].getId();
			}
		}
		Integer id = new Integer(api.addUser(loginName, "secret", new Integer(0), "Terry " + loginName, new Integer(1),
			"", "", "", "", "", new Integer(0)));
		// Only a user with nonzero rights is added to the example project's staff and given those
		// rights.
		if (rights.intValue() != 0)
		{
			api.addStaffMember(projectId, id, loginName, new Integer(0), new Integer(0));
			api.setAccessRight(id, projectId, rights);
		}
		return id;
	}

	private Integer newBug(String title, Integer reporter) throws Exception
	{
		// Adds a bug with priority 3 to the example version and records it for removal after the
		// test.
		Integer id = new Integer(api.addBug(reporter, versionId, title, "", "", "", "", new Integer(3), "", new Vector(),
			new Vector(), new Integer(0), new Integer(-1)));
		madeBugs.add(id);
		return id;
	}

	private Integer category(String name) throws Exception
	{
		// Returns the id of the bug category with that name; throws IllegalStateException when
		// none has it, so the test fails with a clear message.
		Typedsetting[] categories = api.getBugCategories();
		for (int i = 0; i < categories.length; i++)
		{
			if (name.equals(categories[i].getName()))
			{
				return categories[i].getId();
			}
		}
		throw new IllegalStateException("no bug category " + name);
	}

	private Integer workCategory(String name) throws Exception
	{
		// Same lookup for work categories, failing the same way when the name is missing.
		Typedsetting[] categories = api.getWorkCategories();
		for (int i = 0; i < categories.length; i++)
		{
			if (name.equals(categories[i].getName()))
			{
				return categories[i].getId();
			}
		}
		throw new IllegalStateException("no work category " + name);
	}

	private static String enc(String value) throws Exception
	{
		// Encodes form values as ISO-8859-1, for example a space as + and & as %26.
		return URLEncoder.encode(value, "ISO-8859-1");
	}
}
