/*
 * Checks that the project pages and forms follow the rights of the user whose session makes the
 * request. Each test logs in three users: Outsider, who holds no right on the first project;
 * Viewer, who holds the view-tasks right; and Admin. The users are created once, and their ids are
 * kept in static fields for the later tests. Each test sets Viewer's right itself and removes it
 * again in a finally block, so no test depends on another.
 */
package com.jalterix.sirid.tagext;

import static com.jalterix.Pages.get;
import static com.jalterix.Pages.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalterix.InContainer;
import com.jalterix.Pages;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.util.NethraHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The project pages apply the current user's rights on the project: a page shows the project only
 * with the right to view what it shows, and a form acts only for a user who may manage the project.
 * Admin may do all of it.
 */
@RunWith(InContainer.class)
public class ProjectRightsPagesTest
{
	/**
	 * Marker text that a page shows in place of its content when the current user lacks the right.
	 * Every check searches the returned HTML for it.
	 */
	private static final String NO_ACCESS = "You have no access to this";
	/**
	 * Static, so the ids outlive the per-test instance. setUp adds the two users only on its first
	 * run.
	 */
	private static Integer outsider;
	private static Integer viewer;
	private DbApi api;
	private Integer project;

	@Before
	public void setUp() throws Exception
	{
		Pages.open("setup.jsp", null);
		api = NethraHelper.getDbApi();
		if (outsider == null)
		{
			// The password of both users is "pw", which the login calls use.
			outsider = user("Outsider");
			viewer = user("Viewer");
		}
		// Every test works on the first project that getProjects returns.
		project = api.getProjects()[0].getId();
	}

	@Test
	public void theProjectPagesAreShownOnlyWithTheirViewRight() throws Exception
	{
		// The note and the request contain "Example", so a page that leaked them to Outsider would
		// fail the content check below.
		Integer note = new Integer(api.addProjectNote(project, "Example note", "Plans", viewer));
		Integer request = new Integer(api.addFeatureRequest(viewer, project, "Example request", "Plans", viewer));
		// The order is significant. Indices 0 to 5 need only the view-tasks right that Viewer gets
		// next, and indices 6 and up need other rights, as the i >= 6 check assumes.
		String[] pages = {"project_group.jsp?groupid=-1&projectid=" + project, "modify_project.jsp?projectid=" + project, "staff.jsp?projectid=" + project,
			"staff_member.jsp?projectid=" + project + "&staffmemberid=" + api.getStaff(project)[0].getId(),
			"access.jsp?projectid=" + project, "timeline.jsp?projectid=" + project + "&versionid="
			+ api.getProjectVersions(project)[0].getId(), "view_specification.jsp?projectid=" + project,
			"view_note.jsp?noteid=" + note, "statistics.jsp?projectid=" + project,
			"statistics_image.jsp?stattype=progress&projectid=" + project, "requests.jsp?projectid=" + project,
			"view_request.jsp?requestid=" + request};
		api.setAccessRight(viewer, project, new Integer(2)); // view tasks: the first six pages
		try
		{
			String outsiderSid = Pages.login("Outsider", "pw");
			String viewerSid = Pages.login("Viewer", "pw");
			String adminSid = Pages.login("Admin", "Admin");
			for (int i = 0; i < pages.length; i++)
			{
				String page = get(outsiderSid, pages[i]);
				// Outsider must get the marker and nothing whose text contains "Example", such as
				// the note title or the project name.
				assertTrue(pages[i], page.contains(NO_ACCESS) && !page.contains("Example"));
				// Traced: for i = 5 (timeline) the expected value is false, so Viewer sees the
				// page. For i = 6 (view_specification) it is true, so Viewer is refused.
				assertEquals(pages[i], i >= 6, get(viewerSid, pages[i]).contains(NO_ACCESS));
				assertFalse(pages[i], get(adminSid, pages[i]).contains(NO_ACCESS));
			}
		}
		finally
		{
			// Cleanup runs even after a failed assertion, so Viewer has no right left on the
			// project for the next test.
			api.removeAccessRight(viewer, project);
			api.removeProjectNote(note);
			api.removeFeatureRequest(request);
		}
	}

	@Test
	public void theProjectFormsActOnlyForAUserWhoMayManageTheProject() throws Exception
	{
		api.setAccessRight(viewer, project, new Integer(2));
		String sid = Pages.login("Viewer", "pw");
		// Shared prefix; each post appends the action name and that action's fields.
		String form = "projectid=" + project + "&action=";
		Project example = api.getProject(project);
		try
		{
			// Tries to make Viewer a staff member with the first position template.
			assertTrue(post(sid, "staff.jsp", form + "savemembers&setuser" + viewer + "=on&templateid" + viewer + "="
				+ api.getPositionTemplates()[0].getId()).contains(NO_ACCESS));
			// Tries to grant Viewer the manage-project right on himself.
			assertTrue(post(sid, "access.jsp", form + "saveright&accessrightuserid=" + viewer + "&manage_project=on").contains(NO_ACCESS));
			assertTrue(post(sid, "access.jsp", form + "saveright&type=group&ugroupid=0&view_bugs=on").contains(NO_ACCESS));
			assertTrue(post(sid, "modify_project.jsp", form + "savename&projectname=Mine").contains(NO_ACCESS));
			assertTrue(post(sid, "modify_project.jsp", form + "savename&projectname=Mine&userid="
				+ api.getUser("Admin", "Admin").getId()).contains(NO_ACCESS)); // rights are the current user's
			// The disable flag is sent as a GET, so both request methods are checked.
			assertTrue(get(sid, "modify_project.jsp?projectid=" + project + "&flag=disable").contains(NO_ACCESS));
			// The refused forms must have left everything as it was: no staff entry, right 2,
			// default access -1, the original name and bit 1 of the flags clear.
			assertNull(api.getStaffMember(viewer, project));
			assertEquals(2, api.getAccessRight(viewer, project));
			assertEquals(-1, example.getDefaultaccess().intValue());
			assertEquals("Example project", example.getName());
			assertEquals(0, example.getFlags().intValue() & 1);

			// 0x8002 is 0x8000 | 2: it keeps the view bit and adds the manage bit. The session
			// from the earlier login is reused with the new right.
			api.setAccessRight(viewer, project, new Integer(0x8002)); // manage the project
			assertFalse(post(sid, "modify_project.jsp", form + "savename&projectname=Mine").contains(NO_ACCESS));
			// The same Project object read earlier now returns the name the form saved.
			assertEquals("Mine", example.getName());
		}
		finally
		{
			// Restores the name that the second part of the test changed, whatever the outcome.
			example.setName("Example project");
			api.removeAccessRight(viewer, project);
		}
	}

	/**
	 * Adds a user whose login name is also the display name, with the password "pw", and returns
	 * the new id.
	 */
	private Integer user(String loginName) throws Exception
	{
		return new Integer(api.addUser(loginName, "pw", new Integer(0), loginName, new Integer(1), "", "", "", "", "",
			new Integer(0)));
	}
}
