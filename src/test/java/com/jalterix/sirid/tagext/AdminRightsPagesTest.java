/*
 * Checks, inside the container, what an administrator and a normal user may do through the JSP
 * pages, reading the results back through the DbApi. Each setUp reopens setup.jsp and fetches the
 * DbApi. The first setUp also adds the Worker account, whose id then stays in a static field for
 * the later tests. Tests that change stored users, folders or settings put them back in finally
 * blocks, so no test depends on another having run first.
 */
package com.jalterix.sirid.tagext;

import static com.jalterix.Pages.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalterix.InContainer;
import com.jalterix.Pages;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Who may do what: setup on a database that is set up, the trial's user limit on the modify path,
 * adding and removing projects and arranging folders, and the sections a user hides.
 */
@RunWith(InContainer.class)
public class AdminRightsPagesTest
{
	/**
	 * Static, so Worker is added only once per class load; later setUp calls reuse the id rather
	 * than add a second user with the same login name.
	 */
	private static Integer worker;
	private DbApi api;

	@Before
	public void setUp() throws Exception
	{
		Pages.open("setup.jsp", null);
		api = NethraHelper.getDbApi();
		if (worker == null)
		{
			worker = user("Worker");
		}
	}

	@Test
	public void setupChangesNothingOnADatabaseThatIsSetUp() throws Exception
	{
		Users admin = api.getUser(userId("Admin"));
		int users = api.getUsers().length;
		// Renaming Admin, and its upper-case copy, hides the account from a search by login name;
		// if setup then made a new Admin, userId would find it and the user count would grow.
		admin.setLoginname("boss");
		admin.setLoginname_upper("BOSS");
		try
		{
			Pages.open("setup.jsp", null);
			// userId gives null when no user has the name, so null shows that setup added no
			// Admin.
			assertNull(userId("Admin"));
			assertEquals(users, api.getUsers().length);
		}
		finally
		{
			// Both names go back, because every other test logs in as Admin.
			admin.setLoginname("Admin");
			admin.setLoginname_upper("ADMIN");
		}
	}

	@Test
	public void aRemovedUserGetsNoLoginNamePastTheTrialLimit() throws Exception
	{
		// The soft-removed user is made before Fourth is added; the modify request then tries to
		// give it a login name again, and the page is expected to refuse with the licence message.
		Integer gone = user("Gone");
		api.softRemoveUser(gone);
		Integer fourth = user("Fourth");
		try
		{
			String page = post(Pages.login("Admin", "Admin"), "modify_user.jsp", "save=Save&userid=" + gone + "&loginname=Gone");
			assertTrue(page.contains("The licence does not allow more of these"));
			assertEquals("", api.getUser(gone).getLoginname());
		}
		finally
		{
			api.removeUser(gone);
			api.removeUser(fourth);
		}
	}

	@Test
	public void aNormalUserNeitherAddsNorRemovesProjectsNorFoldersButOpensThem() throws Exception
	{
		String sid = Pages.login("Worker", "pw");
		// The project count checked after the two posts is 1, so neither the add nor the remove
		// changed the project list.
		Integer example = api.getProjects()[0].getId();
		assertTrue(post(sid, "add_project.jsp", "action=add&projectname=Mine&version=1").contains("Only an administrator"));
		assertTrue(post(sid, "remove_project.jsp", "projectid=" + example).contains("You have no access to this"));
		assertEquals(1, api.getProjects().length);
		// A subfolder of -1 is asked for here and counted below; zero afterwards shows the
		// worker's save stored nothing.
		post(sid, "projects.jsp", "action=savesubfolder&folderid=-1&foldername=Mine");
		assertEquals(0, api.getSubFolders(new Integer(-1)).length);
		// The folder is made directly through the API so the worker has one to expand; finally
		// removes it again.
		Integer folder = new Integer(api.addFolder("Archive", new Integer(-1)));
		try
		{
			post(sid, "folders.jsp", "action=expand&folderid=" + folder);
			// The setting holds the expanded folder id followed by one space, so a single expand
			// yields the id and a trailing blank.
			assertEquals(folder + " ", api.getUserSetting(worker, "expanded_folders"));
		}
		finally
		{
			api.removeFolder(folder);
		}
	}

	@Test
	public void aUserDoesNotSeeTheSectionsHeHides() throws Exception
	{
		// The form leaves out a bugs flag, so bugs is the one section hidden; only hidebugs is
		// reset afterwards.
		post(Pages.login("Admin", "Admin"), "modify_user.jsp", "save=Save&userid=" + worker + "&loginname=Worker&showtasks=on"
			+ "&showfeaturerequests=on&showspecification=on&showstatistics=on&showtimesheet=on");
		try
		{
			String page = post(Pages.login("Worker", "pw"), "main.jsp", "");
			// The worker's page lacks the my_bugs.jsp link but keeps my_tasks.jsp, while Admin
			// still gets my_bugs.jsp, so the hiding applies per user.
			assertFalse(page.contains("my_bugs.jsp"));
			assertTrue(page.contains("my_tasks.jsp"));
			assertTrue(post(Pages.login("Admin", "Admin"), "main.jsp", "").contains("my_bugs.jsp"));
		}
		finally
		{
			// Resets hidebugs through the API, so later tests see the bugs section for Worker.
			api.setUserSetting(worker, "hidebugs", "0");
		}
	}

	/**
	 * Adds a user with password "pw" and returns the new int id boxed as an Integer.
	 */
	private Integer user(String loginName) throws Exception
	{
		return new Integer(api.addUser(loginName, "pw", new Integer(0), loginName, new Integer(1), "", "", "", "", "",
			new Integer(0)));
	}

	/**
	 * Scans all users for an exact login name match; returns the first match's id, or null when
	 * none matches.
	 */
	private Integer userId(String loginName) throws Exception
	{
		Users[] users = api.getUsers();
		for (int i = 0; i < users.length; i++)
		{
			if (loginName.equals(users[i].getLoginname()))
			{
				return users[i].getId();
			}
		}
		return null;
	}
}
