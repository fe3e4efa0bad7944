/*
 * Drives the task, feature-request and search pages through HTTP forms, then checks the stored
 * state through DbApi and the HTML that comes back. setUp reads the example project, version, task
 * and bug on every run. On its first run only, it also creates the user Tester, a second project
 * and version, and Tester's rights in both projects. The helpers add tasks and requests directly,
 * and tearDown deletes every task and bug except the example ones, plus all feature requests. That
 * cleanup keeps the counts that the trial-limit and list checks depend on.
 */
package com.jalterix.sirid.tagext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalterix.InContainer;
import com.jalterix.Pages;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiBean;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Featurerequest;
import com.jalterix.sirid.dbapi.eb.Requestnote;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.util.NethraHelper;

import java.net.URLEncoder;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The task, feature request and search-everything pages, as Admin and as the normal user Tester,
 * who may view all tasks, modify the tasks he is responsible for and add and view feature requests
 * in the example project, but may not add tasks.
 */
@RunWith(InContainer.class)
public class TaskPagesTest
{
	/**
	 * Static, so the user, project and version are created only once per class load, guarded by
	 * the null check on tester.
	 */
	private static Integer tester;
	private static Integer otherProject;
	private static Integer otherVersion;
	private DbApi api;
	private Integer admin;
	private Integer project;
	private Integer version;
	private Integer exampleTask;
	private Integer exampleBug;

	@Before
	public void setUp() throws Exception
	{
		Pages.open("setup.jsp", null);
		api = NethraHelper.getDbApi();
		admin = api.getUser("Admin", "Admin").getId();
		project = api.getProjects()[0].getId();
		version = api.getProjectVersions(project)[0].getId();
		// The first task and bug are the example ones; tearDown keeps them and removes every
		// other.
		exampleTask = api.getTasks()[0].getId();
		exampleBug = api.getBugs()[0].getId();
		if (tester == null)
		{
			tester = new Integer(api.addUser("Tester", "tester", new Integer(0), "Tester", new Integer(1), "", "", "", "", "", new Integer(0)));
			api.addStaffMember(project, tester, "Tester", new Integer(0), new Integer(0));
			// Right 2 is view tasks, as in the rights test; together the bits make 3082.
			api.setAccessRight(tester, project, new Integer(2 | 8 | 1024 | 2048));
			otherProject = new Integer(api.addProject("Other project", new Integer(-1)));
			otherVersion = new Integer(api.addProjectVersion(otherProject, "2.0", "", ""));
			// In the other project Tester views bugs, requests and only the tasks related to him.
			api.setAccessRight(tester, otherProject, new Integer(4 | 2048 | 0x10000));
		}
	}

	/** Each test leaves only the example task and bug and no feature requests, for the trial limits. */
	@After
	public void tearDown() throws Exception
	{
		// Deletes every task but the example one, so each test starts with one task; the trial
		// test counts on that.
		Task[] tasks = api.getTasks();
		for (int i = 0; i < tasks.length; i++)
		{
			if (!tasks[i].getId().equals(exampleTask))
			{
				api.removeTask(tasks[i].getId());
			}
		}
		Bug[] bugs = api.getBugs();
		for (int i = 0; i < bugs.length; i++)
		{
			if (!bugs[i].getId().equals(exampleBug))
			{
				api.removeBug(bugs[i].getId());
			}
		}
		// All feature requests go, so list and count checks see only the requests the test adds.
		Featurerequest[] requests = api.getFeatureRequests();
		for (int i = 0; i < requests.length; i++)
		{
			api.removeFeatureRequest(requests[i].getId());
		}
	}

	/**
	 * Fields alternate name and value: {"taskid", "5"} gives "sid=X&taskid=5". An odd-length array
	 * throws at fields[i + 1]. Only values are encoded, in ISO-8859-1.
	 */
	private static String post(String page, String sid, String[] fields) throws Exception
	{
		StringBuffer form = new StringBuffer("sid=" + sid);
		for (int i = 0; i < fields.length; i += 2)
		{
			form.append("&" + fields[i] + "=" + URLEncoder.encode(fields[i + 1], "ISO-8859-1"));
		}
		return Pages.open(page, form.toString());
	}

	/**
	 * Adds a task created by Admin, with no description and the number 3 in the argument after the
	 * title. When responsible is not null, that user is added with type 0, which the view page
	 * shows as head responsible. It returns the new id.
	 */
	private Integer task(Integer versionId, String title, Integer responsible) throws Exception
	{
		Vector ids = new Vector();
		Vector types = new Vector();
		if (responsible != null)
		{
			ids.add(responsible);
			types.add(new Integer(0));
		}
		return new Integer(api.addTask(admin, versionId, title, "", new Integer(3), "", null, ids, types, new Integer(0), new Integer(0), "", new Integer(-1)));
	}

	/**
	 * Returns the first task with the given title, or null. Tests use null as proof of absence.
	 */
	private Task taskTitled(String title) throws Exception
	{
		Task[] tasks = api.getTasks();
		for (int i = 0; i < tasks.length; i++)
		{
			if (title.equals(tasks[i].getTitle()))
			{
				return tasks[i];
			}
		}
		return null;
	}

	/**
	 * Adds a request from Admin in the example project with the description "Please". Tester in
	 * the last argument is shown as its responsible on the view page.
	 */
	private Integer request(String title) throws Exception
	{
		return new Integer(api.addFeatureRequest(admin, project, title, "Please", tester));
	}

	@Test
	public void addingATaskStoresItsResponsiblesRelationsPredecessorAndCategory() throws Exception
	{
		Integer category = api.getTaskCategories()[0].getId();
		Integer role = api.getRoles()[0].getId();
		// The form sends two responsibles with extra info 0 and a role id, one related task and
		// bug, a predecessor task in startdatetask and a deadline of 5 days.
		String page = post("add_task_result.jsp", Pages.login("Admin", "Admin"), new String[] {
			"versionid", "" + version, "tasktitle", "Write the manual", "taskdescription", "All of it",
			"tasktype", "1", "taskimportance", "1", "taskcategory", "" + category,
			"taskestimateddurationhours", "2", "taskestimateddurationminutes", "30",
			"startdatetask", "" + exampleTask, "deadlinedays", "5",
			"taskresponsible1", "" + admin, "taskresponsibleextrainfo1", "0",
			"taskresponsible2", "" + tester, "taskresponsibleextrainfo2", "" + role,
			"taskrelatedtask1", "" + exampleTask, "taskrelatedbug1", "" + exampleBug, "taskextraemails", ""});
		Task task = taskTitled("Write the manual");
		assertTrue(page, page.contains("The task was added: <a href=\"view_task.jsp?sid="));
		assertTrue(page.contains("&taskid=" + task.getId() + "\">task " + task.getId()));
		assertEquals(new Integer(1), task.getTasktype());
		assertEquals(new Integer(1), task.getImportance());
		assertEquals(category, task.getCategory());
		// The estimate is stored in minutes: 2 h 30 min = 2 * 60 + 30 = 150.
		assertEquals(new Integer(150), task.getEstimated_duration());
		// The predecessor task id is stored as text in the implementation date field.
		assertEquals("" + exampleTask, task.getImplementationdate());
		assertEquals("5", task.getDeadline());
		assertEquals(2, api.getTaskResponsibles(task.getId()).length);
		// The role id that was sent as extra info for the second responsible is kept as Tester's
		// role.
		assertEquals(role, api.getTaskResponsibleRole(task.getId(), tester).getId());
		assertEquals(exampleTask, api.getTaskRelatedTasks(task.getId())[0].getId());
		assertEquals(exampleBug, api.getTaskRelatedBugs(task.getId())[0].getId());
	}

	@Test
	public void aTaskMadeFromARequestApprovesTheRequest() throws Exception
	{
		Integer request = request("Dark mode");
		String sid = Pages.login("Admin", "Admin");
		// The request page links to the add-task form with the requestid, which the form then
		// posts back.
		assertTrue(Pages.open("view_request.jsp?sid=" + sid + "&requestid=" + request, null)
			.contains("add_task.jsp?sid=" + sid + "&projectid=" + project + "&requestid=" + request));
		post("add_task_result.jsp", sid, new String[] {"versionid", "" + version, "requestid", "" + request,
			"tasktitle", "Make the dark mode"});
		Featurerequest approved = api.getFeatureRequest(request);
		// Making the task sets the request to status 2 and records the task id in it.
		assertEquals(new Integer(2), approved.getStatus());
		assertEquals(taskTitled("Make the dark mode").getId(), approved.getTaskid());
	}

	@Test
	public void theSixteenthTaskIsRefusedInTrialMode() throws Exception
	{
		// tearDown leaves one task, so 14 fillers bring the count to 15. The sixteenth, added
		// through the page, is refused and the count stays 15.
		while (api.getTasks().length < 15)
		{
			task(version, "Filler", null);
		}
		String page = post("add_task_result.jsp", Pages.login("Admin", "Admin"), new String[] {
			"versionid", "" + version, "tasktitle", "One too many"});
		assertTrue(page, page.contains("The licence does not allow more of these"));
		assertNull(taskTitled("One too many"));
		assertEquals(15, api.getTasks().length);
	}

	@Test
	public void viewingATaskShowsItsDetailsPeopleRelationsHistoryAndAttachments() throws Exception
	{
		Integer id = task(version, "Paint the logo", tester);
		Vector bugs = new Vector();
		bugs.add(exampleBug);
		api.setTaskRelatedBugs(id, bugs);
		// Status 3 with an effort of 90 minutes, which the page must show as "1 h 30 min" and "In
		// implementation".
		api.changeTaskStatus(id, admin, new Integer(3), "Blue it is", new Integer(90), new Integer(0), null, null);
		int att = api.addAttachment(id, DbApiBean.ID_TASK, "Sketch", "url:http://example.com/sketch", "http://example.com/sketch", "n/a", "n/a", admin, null, "1");
		String sid = Pages.login("Admin", "Admin");
		String page = Pages.open("view_task.jsp?sid=" + sid + "&taskid=" + id, null);
		assertTrue(page, page.contains("<h1>Task " + id + ": Paint the logo</h1>"));
		assertTrue(page.contains("<td>In implementation</td>"));
		// task() gave Tester type 0, which the page labels Head responsible.
		assertTrue(page.contains("<li>Tester (Head responsible)</li>"));
		assertTrue(page.contains("view_bug.jsp?sid=" + sid + "&bugid=" + exampleBug + "\">" + exampleBug + ": Example bug</a>"));
		assertTrue(page.contains("Blue it is</td>"));
		assertTrue(page.contains("<td>1 h 30 min</td>"));
		assertTrue(page.contains("<a href=\"view_attachment.jsp?sid=" + sid + "&attid=" + att + "\">Sketch</a>"));
		assertTrue(page.contains("http://example.com/sketch"));
		assertTrue(page.contains("add_attachment.jsp?sid=" + sid + "&object=task&objectid=" + id + "\""));
		assertTrue(page.contains("add_link.jsp?sid=" + sid + "&object=task&objectid=" + id + "\""));
	}

	@Test
	public void aResponsibleChangesTheStatusCommentsAndLogsEffort() throws Exception
	{
		Integer id = task(version, "Test the installer", tester);
		Integer work = api.getWorkCategories()[0].getId();
		String sid = Pages.login("Tester", "tester");
		// The status form preselects Tester as the current responsible.
		assertTrue(Pages.open("change_task_status.jsp?sid=" + sid + "&taskid=" + id, null).contains("<option value=\"" + tester + "\" selected>Tester</option>"));
		// The effort of 1 h 15 min is stored as 75 minutes. The second responsible is sent empty.
		String page = post("change_task_status_result.jsp", sid, new String[] {"taskid", "" + id, "tasknewstatus", "4",
			"taskcomment", "Runs on Linux", "taskefforthours", "1", "taskeffortminutes", "15", "taskworkcategory", "" + work,
			"taskresponsible1", "" + tester, "taskresponsibleextrainfo1", "0", "taskresponsible2", ""});
		assertTrue(page, page.contains("The change was saved."));
		assertEquals(new Integer(4), api.getTask(id).getStatus());
		// The new task had no history, so index 0 is the note this form just made.
		Tasknote note = api.getTaskHistory(id)[0];
		assertEquals("Runs on Linux", note.getText());
		assertEquals(new Integer(75), note.getEffort());
		assertEquals(work, note.getWorkcategory());
		assertEquals(tester, api.getTaskResponsibles(id)[0].getId());
	}

	@Test
	public void aNonNumericEffortIsRefused() throws Exception
	{
		// "many" cannot be parsed, so nothing is saved.
		String page = post("change_task_status_result.jsp", Pages.login("Admin", "Admin"), new String[] {
			"taskid", "" + exampleTask, "tasknewstatus", "0", "taskcomment", "Lots", "taskefforthours", "many"});
		assertTrue(page, page.contains("The effort must be a whole number"));
		// Relies on no test adding notes to the example task, which tearDown keeps.
		assertEquals(0, api.getTaskHistory(exampleTask).length);
	}

	@Test
	public void modifyingATaskStoresItsFieldsAndMovesItToAnotherVersion() throws Exception
	{
		Integer id = task(version, "Draft", null);
		// A second version to move the task into. The finally block removes the task before the
		// version that now holds it.
		Integer next = new Integer(api.addProjectVersion(project, "1.01", "", ""));
		try
		{
			String sid = Pages.login("Admin", "Admin");
			assertTrue(Pages.open("modify_task.jsp?sid=" + sid + "&taskid=" + id, null).contains("name=\"tasktitle\" size=\"60\" value=\"Draft\""));
			String page = post("modify_task_result.jsp", sid, new String[] {"taskid", "" + id, "taskprojectversionid", "" + next,
				"tasktitle", "Final", "taskdescription", "Line one\nLine two", "taskimportance", "2", "deadline", "12/31/2030",
				"taskresponsible1", "" + tester, "taskresponsibleextrainfo1", "0"});
			assertTrue(page, page.contains("The task was saved."));
			Task task = api.getTask(id);
			assertEquals("Final", task.getTitle());
			// The line break in the description is stored as a br tag.
			assertEquals("Line one<br />Line two", task.getDescription());
			assertEquals(new Integer(2), task.getImportance());
			assertEquals("12/31/2030", task.getDeadline());
			assertEquals(next, task.getProjectversionid());
			assertEquals(tester, api.getTaskResponsibles(id)[0].getId());
		}
		finally
		{
			api.removeTask(id);
			api.removeProjectVersion(next);
		}
	}

	@Test
	public void anAccountantModifiesAnotherUsersTaskNote() throws Exception
	{
		Integer id = task(version, "Count the hours", null);
		// Admin writes the note, and the accountant setting is what lets Tester change it.
		int note = api.changeTaskStatus(id, admin, new Integer(0), "Some work", new Integer(30), new Integer(0), null, null);
		api.setUserSetting(tester, "accountant", "1");
		try
		{
			String sid = Pages.login("Tester", "tester");
			assertTrue(Pages.open("task_note.jsp?sid=" + sid + "&noteid=" + note, null).contains("value=\"30\""));
			String page = post("modify_task_note_result.jsp", sid, new String[] {"tasknoteid", "" + note, "taskid", "" + id,
				"tasknotecomment", "Checked", "tasknoteefforthours", "2", "tasknoteeffortminutes", "0", "taskstatus", "0"});
			assertTrue(page, page.contains("The note was saved."));
			assertEquals("Checked", api.getTaskNote(new Integer(note)).getText());
			// The effort of 2 h 0 min is stored as 120 minutes.
			assertEquals(new Integer(120), api.getTaskNote(new Integer(note)).getEffort());
		}
		finally
		{
			// Reset so that later tests see Tester without the accountant setting.
			api.setUserSetting(tester, "accountant", "0");
		}
	}

	@Test
	public void removingAStatusNoteGivesTheTaskItsEarlierStatus() throws Exception
	{
		Integer id = task(version, "Ship it", null);
		// Status 3 and then status 5. Removing the status 5 note must leave one note and bring
		// back status 3.
		api.changeTaskStatus(id, admin, new Integer(3), "Started", null, new Integer(0), null, null);
		int done = api.changeTaskStatus(id, admin, new Integer(5), "Finished", null, new Integer(0), null, null);
		String page = post("remove_task_note_result.jsp", Pages.login("Admin", "Admin"), new String[] {
			"noteid", "" + done, "notetype", "tasknote", "taskid", "" + id});
		assertTrue(page, page.contains("The note was removed."));
		assertEquals(1, api.getTaskHistory(id).length);
		assertEquals(new Integer(3), api.getTask(id).getStatus());
	}

	@Test
	public void removingATaskDeletesIt() throws Exception
	{
		Integer id = task(version, "Obsolete", null);
		String page = post("remove_task_result.jsp", Pages.login("Admin", "Admin"), new String[] {"taskid", "" + id, "versionid", "" + version});
		assertTrue(page, page.contains("The task was removed."));
		assertNull(taskTitled("Obsolete"));
	}

	@Test
	public void theTasksOfAVersionLeaveDoneOnesOutUnlessAsked() throws Exception
	{
		task(version, "Still open", tester);
		Integer done = task(version, "All done", null);
		// Status 5 counts as done, so tasks.jsp hides this task unless showdone=true.
		api.changeTaskStatus(done, admin, new Integer(5), "", null, new Integer(0), null, null);
		String sid = Pages.login("Tester", "tester");
		String open = Pages.open("tasks.jsp?sid=" + sid + "&versionid=" + version, null);
		assertTrue(open, open.contains("<h1>Tasks: Example project 1.00</h1>"));
		assertTrue(open.contains("Still open</a>"));
		assertTrue(open.contains("<td>Tester</td>"));
		assertFalse(open.contains("All done"));
		assertTrue(open.contains("add_task.jsp?sid=" + sid + "&projectid=" + project + "&versionid=" + version));
		assertTrue(Pages.open("tasks.jsp?sid=" + sid + "&versionid=" + version + "&showdone=true", null).contains("All done</a>"));
	}

	@Test
	public void myTasksLeaveClosedOnesOutUnlessAsked() throws Exception
	{
		task(version, "Mine and open", tester);
		Integer closed = task(version, "Mine and closed", tester);
		// Status 6 counts as closed, and my_tasks.jsp hides it unless showclosed=true. Admin's
		// task never shows on Tester's list.
		api.changeTaskStatus(closed, admin, new Integer(6), "", null, new Integer(0), null, null);
		task(version, "Not mine", admin);
		String sid = Pages.login("Tester", "tester");
		String open = Pages.open("my_tasks.jsp?sid=" + sid, null);
		assertTrue(open, open.contains("Mine and open</a>"));
		assertFalse(open.contains("Mine and closed"));
		assertFalse(open.contains("Not mine"));
		assertTrue(Pages.open("my_tasks.jsp?sid=" + sid + "&showclosed=true", null).contains("Mine and closed</a>"));
	}

	@Test
	public void theTaskPickerOffersOnlyTheTasksRelatedToAUserWithoutViewRight() throws Exception
	{
		// In the other project, Tester's rights lack view tasks, so the picker may offer only the
		// task with Tester as responsible.
		Integer his = task(otherVersion, "His own", tester);
		task(otherVersion, "Somebody else's", admin);
		String page = Pages.open("add_task.jsp?sid=" + Pages.login("Tester", "tester") + "&projectid=" + otherProject, null);
		assertTrue(page, page.contains("<option value=\"" + his + "\">" + his + ": His own</option>"));
		assertFalse(page.contains("Somebody else's"));
	}

	@Test
	public void searchingTasksFiltersByTextInNotesAndByStatus() throws Exception
	{
		Integer hit = task(version, "Engine", null);
		api.changeTaskStatus(hit, admin, new Integer(3), "Replace the flux capacitor", null, new Integer(0), null, null);
		Integer miss = task(version, "Flux capacitor spare", null);
		// The upper-case text matches "capacitor" in a note on the hit, so the search ignores case
		// and reads notes. The miss has the word in its title but keeps its starting status, so
		// the status 3 filter drops it.
		String page = post("find_task_result.jsp", Pages.login("Admin", "Admin"), new String[] {"nocache", "true",
			"tasktext", "CAPACITOR", "taskstatus", "3", "taskprojectid", "" + project});
		// This page escapes the ampersand in its links, unlike the view pages.
		assertTrue(page, page.contains("&amp;taskid=" + hit + "\">Engine</a>"));
		assertFalse(page.contains("&amp;taskid=" + miss + "\""));
	}

	@Test
	public void searchingAMissingTaskIdSaysNothingWasFound() throws Exception
	{
		// Assumes that no task has id 99999.
		String page = post("find_task_result.jsp", Pages.login("Admin", "Admin"), new String[] {"nocache", "true", "taskid", "99999"});
		assertTrue(page, page.contains("No tasks found."));
	}

	@Test
	public void aUserAddsAFeatureRequest() throws Exception
	{
		String page = post("add_request_result.jsp", Pages.login("Tester", "tester"), new String[] {"projectid", "" + project,
			"requesttitle", "Export to PDF", "requestdescription", "For printing", "requestresponsible", "" + admin});
		// tearDown removed all requests, so the one just added is the only one in the project.
		Featurerequest added = api.getFeatureRequests(project)[0];
		assertTrue(page, page.contains("requestid=" + added.getId() + "\">request " + added.getId()));
		assertEquals("Export to PDF", added.getTitle());
		assertEquals(tester, added.getUserid());
		assertEquals(admin, added.getResponsibleid());
		// A new request gets status 1, the open status that the request search filters on.
		assertEquals(new Integer(1), added.getStatus());
	}

	@Test
	public void theRequestListShowsTheTaskOnlyOfTheRequestMadeIntoOne() throws Exception
	{
		Integer made = request("Made into a task");
		Integer id = task(version, "The task of it", null);
		// The entity setter links the request to the task directly, without going through a page.
		api.getFeatureRequest(made).setTaskid(id);
		Integer plain = request("Still a wish");
		String page = Pages.open("requests.jsp?sid=" + Pages.login("Tester", "tester") + "&projectid=" + project, null);
		assertTrue(page, page.contains("&taskid=" + id + "\">task " + id + "</a>"));
		// Cuts out the plain request's row, from its id cell to its closing tr tag, so that only
		// this row is checked for a task link.
		String row = page.substring(page.indexOf("<td>" + plain + "</td>"));
		assertFalse(row.substring(0, row.indexOf("</tr>")).contains("taskid"));
	}

	@Test
	public void theOpenRequestListLeavesApprovedOnesOut() throws Exception
	{
		request("Wanted");
		// Status 2 marks the request as approved, which the open list leaves out.
		api.getFeatureRequest(request("Approved already")).setStatus(new Integer(2));
		String page = Pages.open("requests.jsp?sid=" + Pages.login("Admin", "Admin") + "&projectid=" + project + "&open=true", null);
		assertTrue(page, page.contains("Wanted</a>"));
		assertFalse(page.contains("Approved already"));
	}

	@Test
	public void viewingARequestShowsItsDetailsCommentsAndAttachments() throws Exception
	{
		Integer id = request("Spell checker");
		api.addFeatureRequestComment(id, tester, "In English first");
		int att = api.addAttachment(id, DbApiBean.ID_FEATUREREQUEST, "Mock-up", "url:http://example.com/mock", "http://example.com/mock", "n/a", "n/a", admin, null, "");
		String sid = Pages.login("Tester", "tester");
		String page = Pages.open("view_request.jsp?sid=" + sid + "&requestid=" + id, null);
		assertTrue(page, page.contains("<h2>Spell checker</h2>"));
		assertTrue(page.contains("<td>Please</td>"));
		// request() made Tester the responsible.
		assertTrue(page.contains("<th>Responsible</th><td>Tester</td>"));
		assertTrue(page.contains("<td>In English first</td>"));
		assertTrue(page.contains("<a href=\"view_attachment.jsp?sid=" + sid + "&attid=" + att + "\">Mock-up</a>"));
		assertTrue(page.contains("add_attachment.jsp?sid=" + sid + "&object=request&objectid=" + id + "\""));
		assertTrue(page.contains("add_link.jsp?sid=" + sid + "&object=request&objectid=" + id + "\""));
	}

	@Test
	public void aUserCommentsOnARequest() throws Exception
	{
		Integer id = request("Keyboard shortcuts");
		String page = post("comment_request_result.jsp", Pages.login("Tester", "tester"), new String[] {"requestid", "" + id,
			"requestcomment", "Ctrl+S at least"});
		assertTrue(page, page.contains("The comment was added."));
		Requestnote[] comments = api.getFeatureRequestComments(id);
		assertEquals("Ctrl+S at least", comments[0].getText());
		assertEquals(tester, comments[0].getUserid());
	}

	@Test
	public void modifyingARequestStoresTitleDescriptionAndResponsible() throws Exception
	{
		Integer id = request("Printing");
		String sid = Pages.login("Admin", "Admin");
		assertTrue(Pages.open("modify_request.jsp?sid=" + sid + "&requestid=" + id, null).contains("value=\"Printing\""));
		String page = post("modify_request_result.jsp", sid, new String[] {"requestid", "" + id, "requesttitle", "Printing in colour",
			"requestdescription", "Four colours", "requestresponsible", "" + admin});
		assertTrue(page, page.contains("The feature request was saved."));
		Featurerequest modified = api.getFeatureRequest(id);
		assertEquals("Printing in colour", modified.getTitle());
		assertEquals("Four colours", modified.getDescription());
		assertEquals(admin, modified.getResponsibleid());
	}

	@Test
	public void removingARequestDeletesIt() throws Exception
	{
		Integer id = request("Never mind");
		String page = post("remove_request_result.jsp", Pages.login("Admin", "Admin"), new String[] {"requestid", "" + id, "projectid", "" + project});
		assertTrue(page, page.contains("The feature request was removed."));
		// tearDown left no other requests, so the project's list is now empty.
		assertEquals(0, api.getFeatureRequests(project).length);
	}

	@Test
	public void searchingRequestsFindsTextInCommentsWithTheStatus() throws Exception
	{
		Integer open = request("Sounds");
		api.addFeatureRequestComment(open, admin, "A gentle chime");
		Integer approved = request("Chime on start");
		api.getFeatureRequest(approved).setStatus(new Integer(2));
		// "chime" matches the open request only through its comment. The other request has "Chime"
		// in its title but status 2, so requeststatus 1 drops it.
		String page = post("find_request_result.jsp", Pages.login("Tester", "tester"), new String[] {"requesttext", "chime", "requeststatus", "1"});
		assertTrue(page, page.contains("requestid=" + open + "\">Sounds</a>"));
		assertFalse(page.contains("Chime on start"));
	}

	@Test
	public void searchingEverythingFindsBugsTasksAndRequestsClosedOnesWhenAsked() throws Exception
	{
		Integer open = task(version, "Quokka task", null);
		Integer closed = task(version, "Closed quokka", null);
		api.changeTaskStatus(closed, admin, new Integer(5), "", null, new Integer(0), null, null);
		Integer request = request("Quokka request");
		// The bug is added directly; tearDown removes it with the other non-example bugs.
		api.addBug(admin, version, "Quokka bug", "", "", "", "", new Integer(3), "", new Vector(), new Vector(), new Integer(0), new Integer(-1));
		String sid = Pages.login("Admin", "Admin");
		String page = post("find_any_result.jsp", sid, new String[] {"entrytext", "quokka"});
		assertTrue(page, page.contains("<a href=\"view_task.jsp?sid=" + sid + "&taskid=" + open + "\">Quokka task</a>"));
		assertTrue(page.contains("<a href=\"view_request.jsp?sid=" + sid + "&requestid=" + request + "\">Quokka request</a>"));
		assertTrue(page.contains("\">Quokka bug</a>"));
		assertFalse(page.contains("Closed quokka"));
		// showall=true brings the closed task back into the results.
		assertTrue(post("find_any_result.jsp", sid, new String[] {"entrytext", "quokka", "showall", "true"}).contains("Closed quokka</a>"));
	}

	@Test
	public void searchingEverythingHidesTasksFromAUserWhoMaySeeOnlyTheBugs() throws Exception
	{
		// Admin is the responsible, so the task is not related to Tester, whose right in the other
		// project covers bugs but not tasks.
		task(otherVersion, "Wombat task", admin);
		api.addBug(admin, otherVersion, "Wombat bug", "", "", "", "", new Integer(3), "", new Vector(), new Vector(), new Integer(0), new Integer(-1));
		String page = post("find_any_result.jsp", Pages.login("Tester", "tester"), new String[] {"entrytext", "wombat"});
		assertTrue(page, page.contains("Wombat bug</a>"));
		assertFalse(page.contains("Wombat task"));
	}
}
