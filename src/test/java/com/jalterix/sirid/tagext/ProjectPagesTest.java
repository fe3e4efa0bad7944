/*
 * Checks the project pages in the InContainer runner: folders, the project list and its counts,
 * adding, changing and removing projects and versions, notes, tags, staff, access rights,
 * statistics and the timeline. Each test opens setup.jsp and takes the DbApi. Pages are requested
 * through Pages.get and Pages.post with a fresh login's sid. The test checks the HTML, then the
 * stored state through the DbApi. Tests rely on one "Example project" with an example version,
 * bug, task and user; they find ids by name through small lookup helpers. Changes to settings,
 * statuses, folders, notes, tags, attachments and extra projects are undone in finally blocks.
 */
package com.jalterix.sirid.tagext;

import static com.jalterix.Pages.get;
import static com.jalterix.Pages.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalterix.InContainer;
import com.jalterix.Pages;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiBean;
import com.jalterix.sirid.dbapi.eb.Positiontemplate;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectfolder;
import com.jalterix.sirid.dbapi.eb.Projectnote;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Tag;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The project pages: folders, the project list, adding, changing and removing projects, versions,
 * the specification and its notes, tags, staff, access rights, statistics and the timeline.
 * Tests that make projects remove them again, so the trial limit of 3 projects holds for each.
 */
@RunWith(InContainer.class)
public class ProjectPagesTest
{
	/**
	 * Static, so that across the new instance JUnit makes for each test, the users are added only
	 * once, on the first setUp that finds worker null.
	 */
	private static Integer worker;
	private static Integer outsider;
	/**
	 * Set again in each setUp.
	 */
	private DbApi api;

	@Before
	public void setUp() throws Exception
	{
		Pages.open("setup.jsp", null);
		api = NethraHelper.getDbApi();
		if (worker == null)
		{
			worker = user("Worker", 0);
			user("Gone", 1); // disabled, and listed before Outsider
			outsider = user("Outsider", 0);
		}
	}

	@Test
	public void foldersAreAddedRenamedAndOnlyAnEmptyOneRemoved() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		// Folder id -1 is the root: subfolders are listed and added under it in this class.
		post(sid, "folders.jsp", "action=savesubfolder&folderid=-1&foldername=Customers");
		// The post returns only the page, so the new folder's id is looked up by name under its
		// parent.
		Integer customers = folder(new Integer(-1), "Customers");
		String page = post(sid, "folders.jsp", "action=savesubfolder&folderid=" + customers + "&foldername=Acme");
		// The folder list shows a subfolder by its full path.
		assertTrue(page.contains(">Customers/Acme</option>"));
		Integer acme = folder(customers, "Acme");
		post(sid, "folders.jsp", "action=saverenamefolder&folderid=" + acme + "&foldername=Acme+Inc");
		assertEquals("Acme Inc", api.getFolder(acme).getName());
		// Removal of a folder that still has a subfolder is refused with a message, and the folder
		// stays.
		page = get(sid, "folders.jsp?action=removefolder&folderid=" + customers);
		assertTrue(page.contains("The folder is not empty"));
		get(sid, "folders.jsp?action=removefolder&folderid=" + acme);
		assertEquals(0, api.getSubFolders(customers).length);
		get(sid, "folders.jsp?action=removefolder&folderid=" + customers);
		// After the child is removed the parent goes too, leaving the root with no subfolders.
		assertEquals(0, api.getSubFolders(new Integer(-1)).length);
	}

	@Test
	public void theTreeShowsAFoldersProjectsOnlyWhileTheFolderIsOpen() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		Integer archive = new Integer(api.addFolder("Archive", new Integer(-1)));
		Project example = api.getProject(exampleProject());
		// The entity from getProject is changed in place. The finally block moves the project back
		// to the root before removing the folder, since a non-empty folder is not removed.
		example.setFolderid(archive);
		try
		{
			// A closed folder shows its name but not its projects.
			String page = get(sid, "projects.jsp");
			assertTrue(page.contains("<b>Archive</b>"));
			assertFalse(page.contains("Example project"));
			assertTrue(get(sid, "projects.jsp?action=expand&folderid=" + archive).contains("Example project"));
			// The expanded state lasts across requests without the action parameter, because it is
			// stored in the expanded_folders user setting.
			assertTrue(get(sid, "projects.jsp").contains("Example project"));
			// Leading and trailing spaces make the id match only as a whole entry. For id 3, a
			// setting of "13 3 " gives " 13 3 ", which contains " 3 ", while "13 " gives " 13 ",
			// which does not.
			assertTrue((" " + api.getUserSetting(admin(), "expanded_folders")).contains(" " + archive + " "));
			assertFalse(get(sid, "projects.jsp?action=collapse&folderid=" + archive).contains("Example project"));
			assertFalse((" " + api.getUserSetting(admin(), "expanded_folders")).contains(" " + archive + " "));
		}
		finally
		{
			example.setFolderid(new Integer(-1));
			api.removeFolder(archive);
		}
	}

	@Test
	public void theProjectListCountsOpenAndAllItems() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		Integer version = api.getProjectVersions(exampleProject())[0].getId();
		// Setting the example bug's status to 4 makes the bug cell read "0 / 1"; the finally block
		// sets it back to 1.
		api.getVersionBugs(version)[0].setStatus(new Integer(4));
		int request = api.addFeatureRequest(admin(), exampleProject(), "Dark mode", "", admin());
		try
		{
			// Cells are bugs, tasks and requests, each as open / all; the new feature request
			// makes the third cell "1 / 1".
			assertEquals("0 / 1|1 / 1|1 / 1", counts(get(sid, "projects.jsp"), "Example project"));
		}
		finally
		{
			api.getVersionBugs(version)[0].setStatus(new Integer(1));
			api.removeFeatureRequest(new Integer(request));
		}
	}

	@Test
	public void aUserSeesOnlyTheCountsThatHisRightsShow() throws Exception
	{
		// With right value 2 for Worker, only the task cell shows numbers and the others show "- /
		// -".
		api.setAccessRight(worker, exampleProject(), new Integer(2));
		try
		{
			assertEquals("- / -|1 / 1|- / -", counts(get(Pages.login("Worker", "pw"), "projects.jsp"), "Example project"));
		}
		finally
		{
			api.removeAccessRight(worker, exampleProject());
		}
	}

	@Test
	public void aUserWithoutRightsSeesNoProjectNorItsFolder() throws Exception
	{
		Integer hidden = new Integer(api.addFolder("Hidden", new Integer(-1)));
		Project example = api.getProject(exampleProject());
		// Moving the only project into the folder leaves the folder with no project the outsider
		// may see.
		example.setFolderid(hidden);
		try
		{
			String page = get(Pages.login("Outsider", "pw"), "projects.jsp");
			assertFalse(page.contains("Example project"));
			assertFalse(page.contains("Hidden"));
			// Admin still sees the folder, so it is hidden for the outsider only.
			assertTrue(get(Pages.login("Admin", "Admin"), "projects.jsp").contains("<b>Hidden</b>"));
		}
		finally
		{
			example.setFolderid(new Integer(-1));
			api.removeFolder(hidden);
		}
	}

	@Test
	public void aProjectIsAddedWithItsFirstVersionButNotWithoutAName() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		// An empty name is refused, and the project count stays at the one example project.
		assertTrue(post(sid, "add_project.jsp", "action=add&projectname=&version=1.0").contains("Give the project a name"));
		assertEquals(1, api.getProjects().length);
		// The pages read and show dates in this format. The API stores and returns them as
		// MM/dd/yyyy, as the asserts below show.
		api.putSetting("dateformat", "yyyy-MM-dd");
		try
		{
			String page = post(sid, "add_project.jsp",
				"action=add&projectname=Website&projectfolder=-1&version=0.9&startdate=30-03-01&deadline=2030-04-15");
			assertTrue(page.contains("The project was added"));
			Integer website = project("Website");
			Projectversion first = api.getProjectVersions(website)[0];
			assertEquals("0.9", first.getVersion());
			assertEquals("03/01/2030", first.getImplementationdate());
			assertEquals("04/15/2030", first.getDeadline());
			// modify_project.jsp shows the same dates back in the page date format.
			assertTrue(get(sid, "modify_project.jsp?projectid=" + website).contains("<td>0.9</td><td>2030-03-01</td><td>2030-04-15</td>"));
		}
		finally
		{
			api.putSetting("dateformat", "MM/dd/yyyy");
			removeProjects();
		}
	}

	@Test
	public void aFourthProjectIsRefusedInTrialMode() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		try
		{
			// Two projects through the page reach the trial limit of 3 with the example project.
			assertTrue(post(sid, "add_project.jsp", "action=add&projectname=Second&version=1").contains("The project was added"));
			assertTrue(post(sid, "add_project.jsp", "action=add&projectname=Third&version=1").contains("The project was added"));
			String page = post(sid, "add_project.jsp", "action=add&projectname=Fourth&version=1");
			assertTrue(page.contains("The licence does not allow more of these"));
			// The fourth is refused and not stored.
			assertEquals(3, api.getProjects().length);
		}
		finally
		{
			removeProjects();
		}
	}

	@Test
	public void aProjectIsRenamedMovedGivenAResponsibleAndDisabled() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		// Made through the API, which skips the page's licence check.
		Integer id = tempProject("Intranet");
		Integer folder = new Integer(api.addFolder("Internal", new Integer(-1)));
		// Worker is made a staff member before being chosen as the default responsible.
		api.addStaffMember(id, worker, "Tester", new Integer(0), new Integer(0));
		try
		{
			// Each action below is a separate post to the same page with this shared prefix.
			String form = "projectid=" + id + "&action=";
			post(sid, "modify_project.jsp", form + "savename&projectname=Intranet+2");
			post(sid, "modify_project.jsp", form + "savefolder&folderid=" + folder);
			post(sid, "modify_project.jsp", form + "saveresponsible&responsibleid=" + worker);
			String page = post(sid, "modify_project.jsp", form + "saveglobal&showglobal=false");
			assertTrue(page.contains("<h1>Project Intranet 2</h1>"));
			assertTrue(page.contains("<tr><td>Folder</td><td>Internal</td></tr>"));
			assertTrue(page.contains("<tr><td>Default responsible</td><td>Worker</td></tr>"));
			assertTrue(page.contains("<tr><td>Global categories</td><td>not shown</td></tr>"));
			assertEquals(folder, api.getProject(id).getFolderid());
			// The responsible choice is stored as a project setting holding the user id as text.
			assertEquals("" + worker, api.getProjectSetting(id, "defaultresponsible"));
			// showglobal=false is stored as omitglobalcategories = "1".
			assertEquals("1", api.getProjectSetting(id, "omitglobalcategories"));

			assertTrue(get(sid, "modify_project.jsp?projectid=" + id + "&flag=disable").contains("<td>disabled</td>"));
			// Disabling sets the lowest bit of the project flags.
			assertEquals(1, api.getProject(id).getFlags().intValue() & 1);
			// The folder is expanded so the project is on the list. A disabled project is listed
			// after the "Disabled projects" heading.
			String list = get(sid, "projects.jsp?action=expand&folderid=" + folder);
			assertTrue(list.indexOf("Intranet 2") > list.indexOf("<h2>Disabled projects</h2>"));
			get(sid, "modify_project.jsp?projectid=" + id + "&flag=enable");
			// No expand action here: the folder stays open from the stored expanded_folders
			// setting, and the enabled project moves back above the heading.
			list = get(sid, "projects.jsp");
			assertTrue(list.indexOf("Intranet 2") < list.indexOf("<h2>Disabled projects</h2>"));
		}
		finally
		{
			removeProjects();
			api.removeFolder(folder);
		}
	}

	@Test
	public void aProjectIsRemovedWithItsVersions() throws Exception
	{
		Integer id = tempProject("Old");
		try
		{
			String page = post(Pages.login("Admin", "Admin"), "remove_project.jsp", "projectid=" + id);
			assertTrue(page.contains("The project was removed"));
			assertEquals(1, api.getProjects().length);
			// Removing the project also removes its versions.
			assertEquals(0, api.getProjectVersions(id).length);
		}
		finally
		{
			removeProjects();
		}
	}

	@Test
	public void versionsAreListedWithTheirDatesInTheDateFormat() throws Exception
	{
		Integer id = tempProject("Mobile");
		// The version has dates 12/24/2030 and 10/01/2030. The page shows the later-passed one
		// first, so the row reads 01.10.2030, then 24.12.2030.
		api.addProjectVersion(id, "2.0", "12/24/2030", "10/01/2030");
		api.putSetting("dateformat", "dd.MM.yyyy");
		try
		{
			String page = get(Pages.login("Admin", "Admin"), "modify_project.jsp?projectid=" + id);
			// The 1.0 version from tempProject has empty dates and shows empty cells.
			assertTrue(page.contains("<td>1.0</td><td></td><td></td>"));
			assertTrue(page.contains("<td>2.0</td><td>01.10.2030</td><td>24.12.2030</td>"));
		}
		finally
		{
			api.putSetting("dateformat", "MM/dd/yyyy");
			removeProjects();
		}
	}

	@Test
	public void aVersionIsRemovedButNotTheLastOne() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		Integer id = tempProject("Mobile");
		Integer first = api.getProjectVersions(id)[0].getId();
		Integer second = new Integer(api.addProjectVersion(id, "2.0", "", ""));
		try
		{
			// Opening modify_project.jsp with a versionid removes that version; here 2.0 is gone
			// from the list.
			String page = get(sid, "modify_project.jsp?projectid=" + id + "&versionid=" + second);
			assertFalse(page.contains("<td>2.0</td>"));
			page = get(sid, "modify_project.jsp?projectid=" + id + "&versionid=" + first);
			// Removing the only remaining version is refused, and 1.0 stays both listed and
			// stored.
			assertTrue(page.contains("The last version of a project cannot be removed"));
			assertTrue(page.contains("<td>1.0</td>"));
			assertEquals(1, api.getProjectVersions(id).length);
		}
		finally
		{
			removeProjects();
		}
	}

	@Test
	public void theSpecificationIsSavedAsANote() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		try
		{
			// The text holds encoded HTML and a line break (%0A).
			String page = post(sid, "view_specification.jsp", "projectid=" + exampleProject()
				+ "&action=savespec&projectspecification=Runs+on+%3Cb%3ELinux%3C%2Fb%3E%0Aand+BSD&extraemails=");
			// The page escapes "<" as "&lt;" and turns the line break into "<br />".
			assertTrue(page.contains("<div>Runs on &lt;b>Linux&lt;/b><br />and BSD</div>"));
			Projectnote[] notes = api.getProjectNotes(exampleProject());
			assertEquals(1, notes.length);
			// The specification is stored as a project note titled "Basic specification".
			assertEquals("Basic specification", notes[0].getTitle());
		}
		finally
		{
			removeNotes();
		}
	}

	@Test
	public void notesAreListedByTitleShownAndRemoved() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		// Usability is added before Architecture, so the order on the page comes from the titles,
		// not from the order they were added.
		Integer second = new Integer(api.addProjectNote(exampleProject(), "Usability", "Big buttons", admin()));
		api.addProjectNote(exampleProject(), "Architecture", "Three tiers", admin());
		try
		{
			String page = get(sid, "view_specification.jsp?projectid=" + exampleProject());
			assertTrue(page.indexOf("Architecture") < page.indexOf("Usability"));
			assertTrue(page.contains("Added by Admin"));
			assertTrue(get(sid, "view_note.jsp?noteid=" + second).contains("<div>Big buttons</div>"));
			// view_specification.jsp removes the note named by noteid.
			page = get(sid, "view_specification.jsp?projectid=" + exampleProject() + "&noteid=" + second);
			assertFalse(page.contains("Usability"));
			assertEquals(1, api.getProjectNotes(exampleProject()).length);
		}
		finally
		{
			removeNotes();
		}
	}

	@Test
	public void theSpecificationListsItsAttachments() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		// The attachment is tied to the project through DbApiBean.ID_PROJECT and removed the same
		// way in the finally block.
		int att = api.addAttachment(exampleProject(), DbApiBean.ID_PROJECT, "Mockups", "url:http://example.com/mockups",
			"mockups", "n/a", "n/a", admin(), null, "1");
		try
		{
			String page = get(sid, "view_specification.jsp?projectid=" + exampleProject());
			// Links in the page write "&" as "&amp;".
			assertTrue(page.contains("<a href=\"view_attachment.jsp?sid=" + sid + "&amp;attid=" + att + "\">Mockups</a>"));
			assertTrue(page.contains("add_attachment.jsp?sid=" + sid + "&amp;object=spec&amp;objectid=" + exampleProject()));
		}
		finally
		{
			api.removeAttachments(exampleProject(), DbApiBean.ID_PROJECT);
		}
	}

	@Test
	public void tagsAreListedByNameWithTheirDates() throws Exception
	{
		// release-1 is added before beta, so the asserts below show the list is sorted by name.
		api.addTag(exampleProject(), "release-1", "03/01/2030");
		api.addTag(exampleProject(), "beta", "02/01/2030");
		api.putSetting("dateformat", "dd.MM.yyyy");
		try
		{
			String page = get(Pages.login("Admin", "Admin"), "modify_project.jsp?projectid=" + exampleProject());
			assertTrue(page.contains("<td>beta</td><td>01.02.2030</td>"));
			assertTrue(page.contains("<td>release-1</td><td>01.03.2030</td>"));
			assertTrue(page.indexOf("beta") < page.indexOf("release-1"));
		}
		finally
		{
			api.putSetting("dateformat", "MM/dd/yyyy");
			removeTags();
		}
	}

	@Test
	public void aTagIsRemovedOnlyByAManager() throws Exception
	{
		Integer beta = new Integer(api.addTag(exampleProject(), "beta", "02/01/2030"));
		try
		{
			// Worker has no right on the example project here, so the removal request is refused
			// and the tag stays.
			String page = get(Pages.login("Worker", "pw"), "modify_project.jsp?projectid=" + exampleProject() + "&tagid=" + beta);
			assertTrue(page.contains("You have no access to this"));
			assertEquals(1, api.getTags(exampleProject()).length);
			// The same request as Admin removes the tag.
			page = get(Pages.login("Admin", "Admin"), "modify_project.jsp?projectid=" + exampleProject() + "&tagid=" + beta);
			assertFalse(page.contains("beta"));
			assertEquals(0, api.getTags(exampleProject()).length);
		}
		finally
		{
			removeTags();
		}
	}

	@Test
	public void theStaffIsChosenFromPositionsAndAMemberRemoved() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		Integer id = tempProject("Shop");
		Integer example = exampleUser();
		// The example user starts as a member with the position Programmer.
		api.addStaffMember(id, example, "Programmer", new Integer(0), new Integer(0));
		Positiontemplate tester = template("Tester");
		try
		{
			// Each checked user sends setuser<id>=on and templateid<id>. The value "preserve"
			// keeps the current position; a template id gives that template's position and rights.
			String page = post(sid, "staff.jsp", "projectid=" + id + "&action=savemembers&setuser" + example
				+ "=on&templateid" + example + "=preserve&setuser" + worker + "=on&templateid" + worker + "=" + tester.getId());
			assertTrue(page.contains(">Worker</a></td>\n<td>Tester</td>"));
			assertTrue(page.contains(">Example user</a></td>\n<td>Programmer</td>"));
			// The new member's access right is the chosen template's access value.
			assertEquals(tester.getAccess().intValue(), api.getAccessRight(worker, id));
			Integer member = api.getStaffMember(worker, id).getId();
			page = get(sid, "staff_member.jsp?projectid=" + id + "&staffmemberid=" + member);
			assertTrue(page.contains("<tr><td>Position</td><td>Tester</td></tr>"));
			assertTrue(page.contains("view tasks; "));
			get(sid, "staff.jsp?projectid=" + id + "&staffmemberid=" + member);
			assertNull(api.getStaffMember(worker, id));
			assertEquals(0, api.getAccessRight(worker, id));
		}
		finally
		{
			removeProjects();
		}
	}

	@Test
	public void theStaffFormMarksAMemberThroughAGroup() throws Exception
	{
		Integer id = tempProject("Shop");
		// This member is added with 1 as the last argument, where the other calls pass 0;
		// staff.jsp marks it "(through a group)".
		api.addStaffMember(id, outsider, "Tester", new Integer(0), new Integer(1));
		try
		{
			String page = get(Pages.login("Admin", "Admin"), "staff.jsp?projectid=" + id);
			assertTrue(page.contains("checked> Outsider</label> (through a group)"));
			// The disabled user Gone is not offered on the staff form.
			assertFalse(page.contains("Gone"));
			// Splitting on the phrase gives one piece more than the number of times it occurs, so
			// this asserts exactly one mark.
			assertEquals(1, page.split("through a group").length - 1);
		}
		finally
		{
			removeProjects();
		}
	}

	@Test
	public void aUsersRightsAreGivenChangedAndRemoved() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		Integer id = tempProject("Portal");
		try
		{
			String form = "projectid=" + id + "&action=saveright&accessrightuserid=" + outsider;
			// Saving with no right box checked is refused.
			assertTrue(post(sid, "access.jsp", form).contains("Give at least one right"));
			post(sid, "access.jsp", form + "&view_tasks=on");
			assertTrue(get(Pages.login("Outsider", "pw"), "projects.jsp").contains("Portal"));
			// The right's id is needed to change or remove that same right.
			Integer right = api.getAccessRightObj(outsider, id).getId();
			// Passing accessrightid changes the existing right instead of adding another one.
			String page = post(sid, "access.jsp", form + "&accessrightid=" + right + "&view_tasks=on&view_bugs=on");
			assertTrue(page.contains("<tr><td>Outsider</td><td>view tasks; view bugs; view related tasks; view related bugs; </td>"));
			assertEquals(0x30006, api.getAccessRight(outsider, id));
			// The stored value after this post follows only the box sent with it, so it differs
			// from the value before.
			post(sid, "access.jsp", form + "&accessrightid=" + right + "&add_tasks=on");
			assertEquals(0x10080, api.getAccessRight(outsider, id));
			get(sid, "access.jsp?projectid=" + id + "&action=removeright&accessrightid=" + right);
			assertEquals(0, api.getAccessRight(outsider, id));
			// With the right removed, Outsider no longer sees the project on the list.
			assertFalse(get(Pages.login("Outsider", "pw"), "projects.jsp").contains("Portal"));
		}
		finally
		{
			removeProjects();
		}
	}

	@Test
	public void allUsersAndAGroupAreGivenRights() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		Integer id = tempProject("Portal");
		Integer testers = new Integer(api.addUserGroup("Testers"));
		api.addGroupMember(testers, outsider);
		try
		{
			// type=group with ugroupid=0 is listed as "All" and is stored as the project's default
			// access, not as a group.
			String page = post(sid, "access.jsp", "projectid=" + id + "&action=saveright&type=group&ugroupid=0&report_bugs=on");
			assertTrue(page.contains("<tr><td>All</td><td>report bugs; view related bugs; </td>"));
			assertEquals(0x20001, api.getProject(id).getDefaultaccess().intValue());
			page = post(sid, "access.jsp", "projectid=" + id + "&action=saveright&type=group&ugroupid=" + testers + "&view_bugs=on");
			Integer group = api.getProjectGroupsByProject(id)[0].getId();
			assertTrue(page.contains(">Testers</a></td>\n<td>view bugs; view related bugs; </td>"));
			// Outsider gets the Testers group's right on the project through membership.
			assertEquals(0x20004, api.getAccessRight(outsider, id));
			page = get(sid, "project_group.jsp?projectid=" + id + "&groupid=" + group);
			assertTrue(page.contains("<tr><td>Outsider</td><td>view bugs; view related bugs; </td>"));
			get(sid, "access.jsp?projectid=" + id + "&action=removeright&type=group&groupid=" + group);
			assertEquals(0, api.getProjectGroupsByProject(id).length);
			// Once the group right is removed, Outsider falls back to the project default set
			// above.
			assertEquals(0x20001, api.getAccessRight(outsider, id));
		}
		finally
		{
			removeProjects();
			api.removeUserGroup(testers);
		}
	}

	@Test
	public void theStatisticsCountTheWorkOfTheProjectAndOfEachMember() throws Exception
	{
		Task task = api.getVersionTasks(api.getProjectVersions(exampleProject())[0].getId())[0];
		// The returned history note id is removed in the finally block, and the task status is set
		// back to 1.
		int note = api.changeTaskStatus(task.getId(), exampleUser(), new Integer(3), "Half done", new Integer(90), new Integer(0), null, null);
		try
		{
			String page = get(Pages.login("Admin", "Admin"), "statistics.jsp?projectid=" + exampleProject());
			assertTrue(page.contains("<tr><td>Tasks</td><td>1 (1 not done)</td></tr>"));
			assertTrue(page.contains("<tr><td>Completed</td><td>50%</td></tr>"));
			// The 90 passed above is shown as "1 h 30 min", both for the project and for the
			// example user's row.
			assertTrue(page.contains("Effort spent on the tasks</td><td>1 h 30 min"));
			assertTrue(page.contains("<tr><td>Example user</td><td>1 h 30 min</td>"));
		}
		finally
		{
			api.removeTaskHistory(new Integer(note));
			task.setStatus(new Integer(1));
		}
	}

	@Test
	public void theProgressGraphIsAJpegImage() throws Exception
	{
		Task task = api.getVersionTasks(api.getProjectVersions(exampleProject())[0].getId())[0];
		int note = api.changeTaskStatus(task.getId(), exampleUser(), new Integer(2), "Designing", null, new Integer(0), null, null);
		try
		{
			// Read through a plain HttpURLConnection because the reply is a binary image;
			// InContainer.url builds the full address.
			HttpURLConnection c = (HttpURLConnection) new URL(InContainer.url("statistics_image.jsp?sid="
				+ Pages.login("Admin", "Admin") + "&projectid=" + exampleProject() + "&stattype=progress")).openConnection();
			assertEquals("image/jpeg", c.getContentType());
			InputStream in = c.getInputStream();
			// ImageIO.read returns null when it finds no image it can read, which the next assert
			// catches.
			BufferedImage image = ImageIO.read(in);
			in.close();
			assertNotNull(image);
			assertEquals(800, image.getWidth());
		}
		finally
		{
			api.removeTaskHistory(new Integer(note));
			task.setStatus(new Integer(1));
		}
	}

	@Test
	public void theTimelineShowsTheVersionAndItsTasks() throws Exception
	{
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		// One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
		long day = 24L * 60 * 60 * 1000;
		Integer id = tempProject("Launch");
		// The version's dates lie 30 days ahead and 10 days back, so today falls inside its span
		// and the timeline shows a Today mark.
		Integer version = new Integer(api.addProjectVersion(id, "2.0", format.format(new Date(System.currentTimeMillis() + 30 * day)),
			format.format(new Date(System.currentTimeMillis() - 10 * day))));
		// The task's date is 20 days ahead, inside the version's span.
		int task = api.addTask(admin(), version, "Write the manual", "", new Integer(2),
			format.format(new Date(System.currentTimeMillis() + 20 * day)), new Integer(60), null, null, new Integer(0), new Integer(0), "", new Integer(0));
		String sid = Pages.login("Admin", "Admin");
		try
		{
			String page = get(sid, "timeline.jsp?projectid=" + id + "&versionid=" + version);
			assertTrue(page.contains("<a href=\"modify_project.jsp?sid=" + sid + "&amp;projectid=" + id + "\">2.0</a>"));
			assertTrue(page.contains("<a href=\"view_task.jsp?sid=" + sid + "&amp;taskid=" + task + "\">Write the manual</a>"));
			assertTrue(page.contains(">Today</td>"));
		}
		finally
		{
			removeProjects();
		}
	}

	@Test
	public void aVersionWithoutDatesHasNoTimeline() throws Exception
	{
		String page = get(Pages.login("Admin", "Admin"), "timeline.jsp?projectid=" + exampleProject() + "&versionid="
			+ api.getProjectVersions(exampleProject())[0].getId());
		// The example version has no dates, so the page shows the notice instead of a timeline,
		// and no Today mark.
		assertTrue(page.contains("<th colspan=\"2\">The version has no dates for a timeline</th>"));
		assertFalse(page.contains(">Today</td>"));
	}

	/** The bug, task and request counts of a project's row on projects.jsp, joined with |. */
	private static String counts(String page, String project)
	{
		// Takes the row text from the project's link up to the next "</tr>", and throws if the
		// project is not on the page.
		String row = page.substring(page.indexOf(project + "</a>"), page.indexOf("</tr>", page.indexOf(project + "</a>")));
		// cells[0] is the text before the first cell; each later cell is read up to its first "<".
		// For example, "…</a></td><td>0 / 1</td><td>1 / 1</td><td>1 / 1</td>" gives "0 / 1|1 / 1|1
		// / 1".
		String[] cells = row.split("<td>");
		return cells[1].substring(0, cells[1].indexOf('<')) + "|" + cells[2].substring(0, cells[2].indexOf('<')) + "|"
			+ cells[3].substring(0, cells[3].indexOf('<'));
	}

	private Integer user(String loginName, int disabled) throws Exception
	{
		// Every user made here has the password "pw", which the tests log in with, and uses its
		// login name as the passed name as well.
		return new Integer(api.addUser(loginName, "pw", new Integer(0), loginName, new Integer(1), "", "", "", "", "",
			new Integer(disabled)));
	}

	private Integer admin() throws Exception
	{
		return userId("Admin");
	}

	private Integer exampleUser() throws Exception
	{
		return userId("Example user");
	}

	/**
	 * Matches the login name exactly; returns null when no user has it.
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

	private Integer exampleProject() throws Exception
	{
		return project("Example project");
	}

	/**
	 * Returns the first project with that exact name, or null when there is none.
	 */
	private Integer project(String name) throws Exception
	{
		Project[] projects = api.getProjects();
		for (int i = 0; i < projects.length; i++)
		{
			if (name.equals(projects[i].getName()))
			{
				return projects[i].getId();
			}
		}
		return null;
	}

	/** A project with the version 1.0, made past the pages (and their licence check). */
	private Integer tempProject(String name) throws Exception
	{
		// Made in the root folder, id -1.
		Integer id = new Integer(api.addProject(name, new Integer(-1)));
		api.addProjectVersion(id, "1.0", "", "");
		return id;
	}

	/** Removes every project but the example, so the next test finds one project again. */
	private void removeProjects() throws Exception
	{
		// Also removes projects made through the pages, so the next test again finds only the
		// example project.
		Project[] projects = api.getProjects();
		for (int i = 0; i < projects.length; i++)
		{
			if (!"Example project".equals(projects[i].getName()))
			{
				api.removeProject(projects[i].getId());
			}
		}
	}

	/**
	 * Removes every note of the example project, the specification note included.
	 */
	private void removeNotes() throws Exception
	{
		Projectnote[] notes = api.getProjectNotes(exampleProject());
		for (int i = 0; i < notes.length; i++)
		{
			api.removeProjectNote(notes[i].getId());
		}
	}

	private void removeTags() throws Exception
	{
		Tag[] tags = api.getTags(exampleProject());
		for (int i = 0; i < tags.length; i++)
		{
			api.removeTag(tags[i].getId());
		}
	}

	/**
	 * Looks only at the direct children of the parent; returns null when no child has the name.
	 */
	private Integer folder(Integer parent, String name) throws Exception
	{
		Projectfolder[] folders = api.getSubFolders(parent);
		for (int i = 0; i < folders.length; i++)
		{
			if (name.equals(folders[i].getName()))
			{
				return folders[i].getId();
			}
		}
		return null;
	}

	/**
	 * Finds a position template by its position name; returns null when there is none.
	 */
	private Positiontemplate template(String position) throws Exception
	{
		Positiontemplate[] templates = api.getPositionTemplates();
		for (int i = 0; i < templates.length; i++)
		{
			if (position.equals(templates[i].getPosition()))
			{
				return templates[i];
			}
		}
		return null;
	}
}
