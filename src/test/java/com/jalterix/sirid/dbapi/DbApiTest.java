/*
 * Runs DbApi calls against a live database in the container, one area of the data model per test:
 * users and login, settings, folders and projects, bugs, tasks, feature requests, attachments,
 * audit entries, staff and rights, roles, categories, spent effort and the trial bug limit. Each
 * test builds its own rows through small helpers. user() adds a user and records its id, and the
 * @After method soft-removes those ids. version() creates a top-level project with one version.
 * bug() files a bug whose reporter is also its only responsible. The database is shared across
 * tests, so assertions mostly look at rows the test just made, at the last element of a list, or
 * at counts inside a new project.
 */
package com.jalterix.sirid.dbapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalterix.InContainer;
import com.jalterix.sirid.dbapi.eb.Attachment;
import com.jalterix.sirid.dbapi.eb.Auditentry;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Featurerequest;
import com.jalterix.sirid.dbapi.eb.Projectfolder;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.dbapi.eb.Typedsetting;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Date;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * DbApi as the tags reach it, through NethraHelper.getDbApi(), on MariaDB.
 */
@RunWith(InContainer.class)
public class DbApiTest
{
	/**
	 * JUnit 4 makes a new test object for each test method, so each test gets its own reference
	 * and its own empty users list.
	 */
	private final DbApi api;
	/**
	 * Ids of the users made by user(), in creation order, for the cleanup after the test.
	 */
	private final Vector users = new Vector();

	public DbApiTest() throws Exception
	{
		api = NethraHelper.getDbApi();
	}

	/**
	 * Adds a user with password "secret" and a real name built from the login, so "Login1" becomes
	 * "Login1 Name". It records the id for cleanup and returns it. The other arguments are fixed
	 * values that the tests do not vary.
	 */
	private Integer user(String login) throws Exception
	{
		Integer id = new Integer(api.addUser(login, "secret", new Integer(0), login + " Name", new Integer(1),
			"", "", "", "", "", new Integer(0)));
		users.add(id);
		return id;
	}

	/** Frees the trial's user count for the other tests. */
	@After
	public void softRemoveUsers() throws Exception
	{
		// JUnit runs this after each test, including failing ones, so the users a test adds never
		// pile up across tests.
		for (int i = 0; i < users.size(); i++)
		{
			api.softRemoveUser((Integer) users.elementAt(i));
		}
	}

	/**
	 * Returns the version id, not the project id. Tests that need the project go through
	 * getProjectVersion(...).getProjectid(). A parent of -1 puts the project at the top level, the
	 * same parent that getSubFolders(-1) lists.
	 */
	private Integer version(String project) throws Exception
	{
		Integer projectId = new Integer(api.addProject(project, new Integer(-1)));
		return new Integer(api.addProjectVersion(projectId, "1.0", "12/31/2030", "01/01/2030"));
	}

	/**
	 * Wraps one value for the list parameters of addBug, addTask and changeTaskStatus. Those calls
	 * take a users vector and a matching vector of roles.
	 */
	private static Vector vector(Object o)
	{
		Vector v = new Vector();
		v.add(o);
		return v;
	}

	/**
	 * The reporter is passed both as reporter and as the only responsible, with role 0. That is
	 * why getBugHeadResponsibles returns the reporter and why the reporter has no role object.
	 */
	private Integer bug(Integer userId, Integer versionId, String title) throws Exception
	{
		return new Integer(api.addBug(userId, versionId, title, "description", "", "", "", new Integer(3),
			"", vector(userId), vector(new Integer(0)), new Integer(0), new Integer(-1)));
	}

	@Test
	public void usersAndLoginCheck() throws Exception
	{
		// The first call may or may not create the admin, depending on the database state, so its
		// result is ignored. The second must return false because the admin now exists either way.
		api.createAdmin();
		assertFalse(api.createAdmin());
		assertTrue(api.isUserInfoValid("Admin", "Admin"));
		assertFalse(api.isUserInfoValid("Admin", "wrong"));
		Integer id = user("Login1");
		// The lookup uses "login1" for a user stored as "Login1", so login lookup must ignore
		// case.
		assertEquals(id, api.getUser("login1", "secret").getId());
		assertEquals("Login1 Name", api.getUser(id).getName());
		assertTrue(api.userExists("Login1"));
		// A wrong password must raise DbApiException; returning a user or null would fail the
		// test.
		try
		{
			api.getUser("Login1", "wrong");
			fail("a wrong password is refused");
		}
		catch (DbApiException expected)
		{
		}
	}

	@Test
	public void globalUserAndProjectSettings() throws Exception
	{
		// A missing key reads as null. The second put must replace the first value rather than add
		// a second one.
		assertNull(api.getSetting("settingstest"));
		api.putSetting("settingstest", "first");
		api.putSetting("settingstest", "second");
		assertEquals("second", api.getSetting("settingstest"));
		Integer userId = user("Settings1");
		api.setUserSetting(userId, "startpage", "my_bugs.jsp");
		assertEquals("my_bugs.jsp", api.getUserSetting(userId, "startpage"));
		Integer projectId = api.getProjectVersion(version("Settings project")).getProjectid();
		api.setProjectSetting(projectId, "defaultresponsible", "-1");
		assertEquals("-1", api.getProjectSetting(projectId, "defaultresponsible"));
	}

	@Test
	public void projectsVersionsAndFolders() throws Exception
	{
		Integer folderId = new Integer(api.addFolder("Folder one", new Integer(-1)));
		// New folders are expected at the end of the top-level list, so the newest comes last.
		Projectfolder[] top = api.getSubFolders(new Integer(-1));
		assertEquals("Folder one", top[top.length - 1].getName());
		Integer projectId = new Integer(api.addProject("Folder project", folderId));
		assertEquals(1, api.getProjectsInFolder(folderId).length);
		api.addProjectVersion(projectId, "2.0", "", "");
		assertEquals(1, api.getProjectVersions(projectId).length);
		// Removing the project must also take it out of its folder's listing.
		api.removeProject(projectId);
		assertEquals(0, api.getProjectsInFolder(folderId).length);
	}

	@Test
	public void bugsWithNotesAndResponsibles() throws Exception
	{
		Integer userId = user("Bugs1");
		Integer versionId = version("Bug project");
		Integer bugId = bug(userId, versionId, "Crash on save");
		assertEquals("Crash on save", api.getBug(bugId).getTitle());
		// A new bug starts with status 1.
		assertEquals(1, api.getBug(bugId).getStatus().intValue());
		assertEquals(userId, api.getBugHeadResponsibles(bugId)[0].getId());
		assertEquals(1, api.getUserBugs(userId, null, Boolean.FALSE).length);
		api.addBugHistory(bugId, userId, "looked at it", new Integer(0), new Integer(0), new Integer(0));
		api.addBugHistory(bugId, userId, "fixed", new Integer(4), new Integer(30), new Integer(0));
		// Notes come back in the order they were added. Index 0 is the first note and index 1
		// carries the new status 4 from the second.
		Bugnote[] history = api.getBugHistory(bugId);
		assertEquals("looked at it", history[0].getText());
		assertEquals(4, history[1].getNewstatus().intValue());
		// The bug still counts as outstanding for its project after the note that set status 4.
		assertEquals(1, api.getOutstandingBugs(api.getProjectVersion(versionId).getProjectid()).length);
		api.removeBug(bugId);
		// Removing a bug also removes its history notes.
		assertEquals(0, api.getBugHistory(bugId).length);
	}

	@Test(expected = DbApiException.class)
	public void aMissingBugThrows() throws Exception
	{
		// No bug is expected with this id. getBug must throw rather than return null.
		api.getBug(new Integer(99999));
	}

	@Test
	public void tasksWithNotes() throws Exception
	{
		Integer userId = user("Tasks1");
		Integer versionId = version("Task project");
		Integer taskId = new Integer(api.addTask(userId, versionId, "Write docs", "all of them", new Integer(2),
			"12/31/2030", new Integer(60), vector(userId), vector(new Integer(0)), new Integer(0),
			new Integer(0), "", new Integer(-1)));
		assertEquals(1, api.getVersionTasks(versionId).length);
		// changeTaskStatus returns the id of the note it writes. That note records the effort of
		// 45, and the task takes status 5.
		int noteId = api.changeTaskStatus(taskId, userId, new Integer(5), "done", new Integer(45), new Integer(0),
			vector(userId), vector(new Integer(0)));
		assertEquals(5, api.getTask(taskId).getStatus().intValue());
		Tasknote[] history = api.getTaskHistory(taskId);
		assertEquals(noteId, history[0].getId().intValue());
		assertEquals(45, history[0].getEffort().intValue());
		// After status 5 the task appears only when the last argument is TRUE.
		assertEquals(0, api.getUserTasks(userId, null, Boolean.FALSE).length);
		assertEquals(1, api.getUserTasks(userId, null, Boolean.TRUE).length);
	}

	@Test
	public void featureRequestsWithComments() throws Exception
	{
		Integer userId = user("Requests1");
		Integer projectId = api.getProjectVersion(version("Request project")).getProjectid();
		Integer requestId = new Integer(api.addFeatureRequest(userId, projectId, "Dark mode", "please", userId));
		Featurerequest[] open = api.getOpenFeatureRequests(projectId);
		assertEquals(requestId, open[0].getId());
		api.addFeatureRequestComment(requestId, userId, "me too");
		assertEquals("me too", api.getFeatureRequestComments(requestId)[0].getText());
		// No explicit save follows. The next assertion requires the setter on the returned entity
		// to reach the database.
		api.getFeatureRequest(requestId).setStatus(new Integer(3));
		assertEquals(0, api.getOpenFeatureRequests(projectId).length);
	}

	@Test
	public void attachmentsKeepOnlyTheNewestVersion() throws Exception
	{
		Integer userId = user("Atts1");
		Integer bugId = bug(userId, version("Attachment project"), "With a file");
		// The first attachment has predecessor 0. The second names the first as its predecessor,
		// and only the newest in such a chain is listed.
		int first = api.addAttachment(bugId, DbApiBean.ID_BUG, "log", "upload/a/log.txt", "log.txt", "text/plain",
			"attachment", userId, new Integer(0), "1");
		int second = api.addAttachment(bugId, DbApiBean.ID_BUG, "log", "upload/a/log2.txt", "log.txt", "text/plain",
			"attachment", userId, new Integer(first), "2");
		Attachment[] current = api.getAttachments(bugId, DbApiBean.ID_BUG);
		assertEquals(1, current.length);
		assertEquals(second, current[0].getId().intValue());
		assertEquals(first, current[0].getPredecessorid().intValue());
		// The same id under the task type finds nothing, so the object type is part of the lookup.
		assertEquals(0, api.getAttachments(bugId, DbApiBean.ID_TASK).length);
	}

	@Test
	public void auditEntriesByActionObjectTypeAndTime() throws Exception
	{
		// The query window runs from one minute before now to one minute after.
		Date before = new Date(System.currentTimeMillis() - 60000);
		String id = api.addAuditEntry(new Integer(-1), new Integer(5), new Integer(12), new Integer(7), "summary", "args");
		Auditentry[] found = api.getAuditEntries(new Integer(5), new Integer(12), before, new Date(System.currentTimeMillis() + 60000));
		// The entry just added is expected last in the result.
		assertEquals(id, found[found.length - 1].getId());
		// The audit time is a string of epoch milliseconds, parsed here to compare with the window
		// start.
		long time = Long.parseLong(found[found.length - 1].getAudittime());
		assertTrue(time >= before.getTime());
		// A null start leaves the range open at the start. Ending at the window start excludes the
		// new entry.
		assertEquals(0, api.getAuditEntries(new Integer(5), new Integer(12), null, before).length);
		api.removeAuditEntry(id);
		// A null end leaves the range open at the end. Nothing remains once the entry is removed.
		assertEquals(0, api.getAuditEntries(new Integer(5), new Integer(12), before, null).length);
	}

	@Test
	public void staffAndAccessRights() throws Exception
	{
		Integer memberId = user("Staff1");
		Integer otherId = user("Staff2");
		Integer projectId = api.getProjectVersion(version("Staff project")).getProjectid();
		api.addStaffMember(projectId, memberId, "Developer", new Integer(0), new Integer(0));
		assertEquals("Developer", api.getStaffMember(memberId, projectId).getPosition());
		assertNull(api.getStaffMember(otherId, projectId));
		// Setting a right again for the same user and project updates the same record, so both
		// calls return one id.
		int rightId = api.setAccessRight(memberId, projectId, new Integer(7));
		assertEquals(rightId, api.setAccessRight(memberId, projectId, new Integer(15)));
		assertEquals(15, api.getAccessRight(memberId, projectId));
		// A user with no right record gets 0 here. After the project's default access is set to 1,
		// that user gets 1, so getAccessRight falls back to the project default.
		assertEquals(0, api.getAccessRight(otherId, projectId));
		api.getProject(projectId).setDefaultaccess(new Integer(1));
		assertEquals(1, api.getAccessRight(otherId, projectId));
	}

	@Test
	public void rolesInUseAreKept() throws Exception
	{
		Integer userId = user("Roles1");
		Integer testerId = user("Roles2");
		Integer roleId = new Integer(api.addRole("Tester", new Integer(1)));
		Integer bugId = bug(userId, version("Role project"), "Needs a tester");
		api.addBugResponsible(bugId, testerId, roleId);
		// The reporter is responsible with role 0 from bug(), which has no role object, so this
		// returns null.
		assertNull(api.getBugResponsibleRole(bugId, userId));
		assertEquals("Tester", api.getBugResponsibleRole(bugId, testerId).getDescription());
		try
		{
			// The role is still used by a bug responsible, so removal must throw. It succeeds only
			// once the bug is removed.
			api.removeRole(roleId);
			fail("a role in use is not removed");
		}
		catch (DbApiException expected)
		{
		}
		api.removeBug(bugId);
		api.removeRole(roleId);
		assertNull(api.getRole(roleId));
	}

	@Test
	public void globalAndProjectCategories() throws Exception
	{
		Integer projectId = api.getProjectVersion(version("Category project")).getProjectid();
		// Without a project id the category is global. With one it belongs to that project, and
		// the project listing holds only its own categories, so its length is 1.
		int global = api.addBugCategory("Interface");
		api.addBugCategory("Local only", projectId);
		api.addWorkCategory("Coding");
		Typedsetting[] local = api.getBugCategories(projectId);
		assertEquals(1, local.length);
		assertEquals("Local only", local[0].getName());
		assertEquals("Interface", api.getTypedSetting(new Integer(global)).getName());
		api.removeCategory(new Integer(global));
		// After removeCategory the global id must not appear in the global list.
		for (int i = 0; i < api.getBugCategories().length; i++)
		{
			assertFalse(api.getBugCategories()[i].getId().intValue() == global);
		}
	}

	@Test
	public void spentEffortPerUserAndProject() throws Exception
	{
		Integer userId = user("Effort1");
		Integer projectId = api.getProjectVersion(version("Effort project")).getProjectid();
		Integer category = new Integer(api.addWorkCategory("Meetings"));
		// The effort of 90 is visible from both the user side and the project side. Removing it
		// empties the user's list.
		int id = api.addSpentEffort(userId, projectId, "Planning", "sprint", new Integer(90), category);
		assertEquals(90, api.getUserSpentEffort(userId)[0].getEffort().intValue());
		assertEquals(id, api.getProjectSpentEffort(projectId)[0].getId().intValue());
		api.removeSpentEffort(new Integer(id));
		assertEquals(0, api.getUserSpentEffort(userId).length);
	}

	@Test
	public void theTrialRefusesTheSixteenthBug() throws Exception
	{
		Integer userId = user("Trial1");
		Integer versionId = version("Trial project");
		Vector added = new Vector();
		try
		{
			// The loop counts every bug in the database, including bugs left by other tests, so it
			// adds only enough to reach 15. canAddBug must stay true before each add and turn
			// false at 15.
			while (api.getBugs().length < 15)
			{
				assertTrue(LicenseManager.canAddBug(api));
				added.add(bug(userId, versionId, "Trial bug"));
			}
			assertFalse(LicenseManager.canAddBug(api));
		}
		finally
		{
			// The added bugs are removed even when an assertion fails, so later tests can still
			// add bugs. Removing them must make canAddBug true again.
			for (int i = 0; i < added.size(); i++)
			{
				api.removeBug((Integer) added.elementAt(i));
			}
		}
		assertTrue(LicenseManager.canAddBug(api));
	}
}
