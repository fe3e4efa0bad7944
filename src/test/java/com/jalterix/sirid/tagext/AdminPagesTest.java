/*
 * Drives the administration and personal JSP pages through Pages and checks both the returned HTML
 * and the stored state read back through DbApi. Before each test, setup.jsp is requested and Admin
 * logs in, which leaves a fresh session id in sid. open() appends that id to every request. The
 * tests depend on seed rows: an Admin account with password Admin, a login "Example user" who has
 * reported bugs, stock roles, templates and categories, and at least one bug. Users a test creates
 * are hard-removed afterwards. Shared settings a test changes are put back in finally blocks,
 * because the database persists from test to test.
 */
package com.jalterix.sirid.tagext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalterix.InContainer;
import com.jalterix.Pages;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Auditentry;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Contactinfo;
import com.jalterix.sirid.dbapi.eb.Positiontemplate;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;
import com.jalterix.sirid.dbapi.eb.Typedsetting;
import com.jalterix.sirid.dbapi.eb.Usergroup;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The administration and personal pages: settings, users, groups, roles, position templates,
 * categories, the audit log, the licence, personal data and settings, the password and the list
 * columns, each run through its page as Admin.
 */
@RunWith(InContainer.class)
public class AdminPagesTest
{
	private final DbApi api;
	private final Vector users = new Vector();
	/**
	 * The session id of the logged-in user. aUserChangesTheirOwnPassword replaces it to act as
	 * Frank, and setUp logs in as Admin again for the next test.
	 */
	private String sid;

	public AdminPagesTest() throws Exception
	{
		api = NethraHelper.getDbApi();
	}

	@Before
	public void setUp() throws Exception
	{
		Pages.open("setup.jsp", null);
		// Pages.login returns the session id, or null when the login is refused; later tests use
		// that null to check old passwords.
		sid = Pages.login("Admin", "Admin");
	}

	/** Frees the trial's user count for the other tests. */
	@After
	public void removeUsers() throws Exception
	{
		// Each removal is tried on its own, and any exception is swallowed so the remaining ids
		// are still removed. Erin, for example, is already deleted by the page in her test.
		for (int i = 0; i < users.size(); i++)
		{
			try
			{
				api.removeUser((Integer) users.elementAt(i));
			}
			catch (Exception gone)
			{
			}
		}
	}

	private String open(String page, String form) throws Exception
	{
		// Joins sid with "?" or "&" depending on whether the page already has a query.
		// "users.jsp?alpha=E" becomes "users.jsp?alpha=E&sid=…", while "users.jsp" becomes
		// "users.jsp?sid=…". Form data is passed through unchanged, and null means none.
		return Pages.open(page + (page.indexOf('?') < 0 ? "?" : "&") + "sid=" + sid, form);
	}

	private static String enc(String s) throws Exception
	{
		// Encodes in ISO-8859-1, the page encoding that SETTINGS writes. URLEncoder turns "R&D
		// \"core\"" into "R%26D+%22core%22".
		return URLEncoder.encode(s, "ISO-8859-1");
	}

	/**
	 * Scans all users for an exact login match and returns null when none matches. Pages report by
	 * id, so tests use this to find rows the pages created.
	 */
	private Integer userId(String loginName) throws Exception
	{
		Users[] all = api.getUsers();
		for (int i = 0; i < all.length; i++)
		{
			if (loginName.equals(all[i].getLoginname()))
			{
				return all[i].getId();
			}
		}
		return null;
	}

	/**
	 * Creates the user through DbApi rather than a page and records the id for cleanup.
	 */
	private Integer addUser(String loginName, String password) throws Exception
	{
		Integer id = new Integer(api.addUser(loginName, password, new Integer(0), loginName + " Name",
			new Integer(1), "", "", "", "", "", new Integer(0)));
		users.add(id);
		return id;
	}

	/**
	 * Counts only users with a non-empty login. A user kept for history has a blank login, so it
	 * no longer counts against the trial.
	 */
	private int loginNames() throws Exception
	{
		Users[] all = api.getUsers();
		int n = 0;
		for (int i = 0; i < all.length; i++)
		{
			if ((all[i].getLoginname() != null) && (all[i].getLoginname().length() > 0))
			{
				n++;
			}
		}
		return n;
	}

	/**
	 * A complete settings.jsp form except for mailserver and disablemailsending, which each
	 * request appends. "%2F" decodes to "/", giving the date format MM/dd/yyyy.
	 */
	private static final String SETTINGS = "save=Save&mailaccount=tracker%40example.com&timezone=&openbugdays=5"
		+ "&infixingbugdays=4&intestingbugdays=3&opentaskdays=6&indesigntaskdays=5&inimplementationtaskdays=4"
		+ "&intestingtaskdays=3&sessionexpiration=45&maxtries=20&failureexpiration=5&bantime=30"
		+ "&dateformat=MM%2Fdd%2Fyyyy&firstweekday=su&systemlanguage=1&backupinterval=48&auditexpiracy=30"
		+ "&pageencoding=ISO-8859-1";

	@Test
	public void settingsAreStoredAndMailIsSwitchedAtOnce() throws Exception
	{
		// An account with an empty mail server is refused with a message.
		assertTrue(open("settings.jsp", "save=Save&mailserver=&mailaccount=x").contains("Give a mail server"));
		// The ticked box is stored as "1". The next request omits the box and stores "0", so an
		// absent checkbox means off. The page reports mail sending as on only in that second
		// state.
		String page = open("settings.jsp", SETTINGS + "&mailserver=smtp.example.com&disablemailsending=on");
		assertTrue(page.contains("value=\"smtp.example.com\""));
		assertTrue(page.contains("<option value=\"su\" selected>"));
		assertFalse(page.contains("Mail sending is on."));
		assertEquals("1", api.getSetting("disablemailsending"));
		assertEquals("45", api.getSetting("sessionexpiration"));
		page = open("settings.jsp", SETTINGS + "&mailserver=smtp.example.com");
		assertTrue(page.contains("Mail sending is on."));
		assertEquals("0", api.getSetting("disablemailsending"));
		assertTrue(open("settings.jsp", "reloadlanguage=1").contains("The language file was read again."));
	}

	@Test
	public void usersAreListedByTheirInitial() throws Exception
	{
		// The full list links each initial. alpha=E keeps only names starting with E, which drops
		// Admin.
		String page = open("users.jsp", null);
		assertTrue(page.contains(">Admin</a>"));
		assertTrue(page.contains(">Example user</a>"));
		assertTrue(page.contains("alpha=E\">E</a>"));
		page = open("users.jsp?alpha=E", null);
		assertTrue(page.contains(">Example user</a>"));
		assertFalse(page.contains(">Admin</a>"));
	}

	@Test
	public void aUserIsAddedAndModifiedWithContacts() throws Exception
	{
		assertTrue(open("add_user.jsp", "save=Add&loginname=&password1=a&password2=a").contains("Give a login name"));
		assertTrue(open("add_user.jsp", "save=Add&loginname=Carol&password1=a&password2=b").contains("The passwords do not match"));
		// check=1 only tests whether the name is free. For a taken name the page leaves out the
		// password fields.
		String page = open("add_user.jsp", "check=1&loginname=Admin");
		assertTrue(page.contains("The login name Admin is in use."));
		assertFalse(page.contains("name=\"password1\""));
		assertTrue(open("add_user.jsp", "check=1&loginname=Carol").contains("The login name Carol is free."));
		// Ticking actasaccountant stores accountant "1". Ticking showbugs without showtasks stores
		// hidetasks "1".
		page = open("add_user.jsp", "sent=1&save=Add&loginname=Carol&password1=pw&password2=pw&realname=Carol+Clark"
			+ "&company=Acme&language=1&usertype=0&actasaccountant=on&showbugs=on&useremail1=carol%40example.com");
		assertTrue(page.contains("The user was added."));
		Integer carol = userId("Carol");
		assertNotNull(carol);
		users.add(carol);
		assertEquals("1", api.getUserSetting(carol, "accountant"));
		assertEquals("1", api.getUserSetting(carol, "hidetasks"));
		assertNotNull(Pages.login("Carol", "pw"));

		// This time actasaccountant is omitted, which stores "0", and showtasks is ticked, which
		// stores hidetasks "0". Contacts come as numbered rows. Ticking useremailextrainfo2 marks
		// that address inactive.
		page = open("modify_user.jsp", "save=Save&userid=" + carol + "&loginname=Carol&realname=Carol+Clark"
			+ "&company=Acme+Ltd&city=Turku&language=1&usertype=0&showbugs=on&showtasks=on"
			+ "&useremail1=carol%40example.com&useremail2=old%40example.com&useremailextrainfo2=on&usergsm1=0401234567");
		assertTrue(page.contains("<p>Saved.</p>"));
		assertTrue(page.contains("value=\"Acme Ltd\""));
		assertTrue(page.contains("name=\"useremail2\" value=\"old@example.com\""));
		assertTrue(page.contains("name=\"useremailextrainfo2\" checked"));
		Users stored = api.getUser(carol);
		assertEquals("Acme Ltd", stored.getCompany());
		assertEquals("Turku", stored.getCity());
		assertEquals("0", api.getUserSetting(carol, "accountant"));
		assertEquals("0", api.getUserSetting(carol, "hidetasks"));
		Contactinfo[] contacts = api.getUserContacts(carol);
		assertEquals(3, contacts.length);
		// Contacts are joined as "type:data:active " and checked with contains, so their order
		// does not matter. The joined string is also the failure message. Mail rows have type 1
		// and the GSM row has type 2.
		String found = "";
		for (int i = 0; i < contacts.length; i++)
		{
			found += contacts[i].getType() + ":" + contacts[i].getData() + ":" + contacts[i].getActive() + " ";
		}
		assertTrue(found, found.contains("1:carol@example.com:1 "));
		assertTrue(found, found.contains("1:old@example.com:0 "));
		assertTrue(found, found.contains("2:0401234567:1 "));
	}

	@Test
	public void anAdministratorSetsAnotherUsersPassword() throws Exception
	{
		Integer dave = addUser("Dave", "first");
		// To set another user's password, the administrator must give their own password in
		// oldpassword. After the change, a login with the old password returns null.
		assertTrue(open("modify_user.jsp", "setpassword=1&userid=" + dave + "&oldpassword=wrong&password1=second&password2=second")
			.contains("The administrator password is incorrect"));
		assertTrue(open("modify_user.jsp", "setpassword=1&userid=" + dave + "&oldpassword=Admin&password1=second&password2=second")
			.contains("The password was set."));
		assertNull(Pages.login("Dave", "first"));
		assertNotNull(Pages.login("Dave", "second"));
	}

	@Test
	public void theFifthUserIsRefusedInTrialMode() throws Exception
	{
		// Fills the trial up to four users with login names and then expects a refusal. With two
		// such users already present, Trial0 and Trial1 are added, and "Fifth" is refused and
		// never stored.
		int free = 4 - loginNames();
		for (int i = 0; i < free; i++)
		{
			assertTrue(open("add_user.jsp", "save=Add&loginname=Trial" + i + "&password1=pw&password2=pw")
				.contains("The user was added."));
			users.add(userId("Trial" + i));
		}
		assertTrue(open("add_user.jsp", "save=Add&loginname=Fifth&password1=pw&password2=pw")
			.contains("The licence does not allow more of these"));
		assertNull(userId("Fifth"));
		assertEquals(4, loginNames());
	}

	@Test
	public void aUserInvolvedInNothingIsDeletedAndAnInvolvedOneIsKeptInHistory() throws Exception
	{
		// Removing one's own account is refused.
		assertTrue(open("users.jsp", "remove=1&userid=" + userId("Admin")).contains("You cannot remove your own account"));
		Integer erin = addUser("Erin", "pw");
		// Erin has no bugs or other ties, so the page deletes her outright and she is gone from
		// getUsers.
		open("users.jsp", "remove=1&userid=" + erin);
		Users[] all = api.getUsers();
		for (int i = 0; i < all.length; i++)
		{
			assertFalse(erin.equals(all[i].getId()));
		}

		Integer example = userId("Example user");
		Bug[] reported = api.getBugsByReporter(example);
		assertTrue(reported.length > 0);
		// Example user has reported bugs, so the row is kept. It is disabled with value 2, the
		// login is blanked and the name stays, so the reported bugs still point to it. The page
		// lists the user as removed. The audit entry under the same numbers as the filter records
		// the name.
		String page = open("users.jsp", "remove=1&userid=" + example);
		Users kept = api.getUser(example);
		assertEquals(2, kept.getDisabled().intValue());
		assertEquals("", kept.getLoginname());
		assertEquals("Example user", kept.getName());
		assertEquals(reported.length, api.getBugsByReporter(example).length);
		assertTrue(page.contains(">Example user</a>"));
		assertTrue(page.contains("<td>removed</td>"));
		Auditentry[] removed = api.getAuditEntries(new Integer(7), new Integer(23), null, null);
		assertEquals("Example user", removed[removed.length - 1].getEntrydata());
	}

	@Test
	public void groupsAreAddedRenamedAndRemoved() throws Exception
	{
		// savegroup without a groupid adds a group, and a second group with the same name is
		// refused. With a groupid the same action renames.
		assertTrue(open("user_groups.jsp", "action=savegroup&groupname=Testers").contains("value=\"Testers\""));
		assertTrue(open("user_groups.jsp", "action=savegroup&groupname=Testers").contains("The name is in use"));
		Usergroup[] groups = api.getUserGroups();
		Integer id = null;
		for (int i = 0; i < groups.length; i++)
		{
			if (groups[i].getName().equals("Testers"))
			{
				id = groups[i].getId();
			}
		}
		assertNotNull(id);
		String page = open("user_groups.jsp", "action=savegroup&groupid=" + id + "&groupname=Quality");
		assertTrue(page.contains("value=\"Quality\""));
		assertEquals("Quality", api.getUserGroup(id).getName());
		page = open("user_groups.jsp", "action=removegroup&groupid=" + id);
		assertFalse(page.contains("value=\"Quality\""));
		// The assertion expects no groups at all once this one is removed.
		assertEquals(0, api.getUserGroups().length);
	}

	@Test
	public void namesWithQuotesAmpersandsAndTagsAreWrittenEscaped() throws Exception
	{
		// The escaped form expected for &, " and < >. The same name is checked in four places: the
		// group form field, the members heading, the login availability message and the audit date
		// field.
		String escaped = "R&amp;D &#034;core&#034; &lt;b&gt;";
		String page = open("user_groups.jsp", "action=savegroup&groupname=" + enc("R&D \"core\" <b>"));
		Usergroup[] groups = api.getUserGroups();
		Integer id = null;
		for (int i = 0; i < groups.length; i++)
		{
			if (groups[i].getName().equals("R&D \"core\" <b>"))
			{
				id = groups[i].getId();
			}
		}
		try
		{
			assertTrue(page, page.contains("name=\"groupname\" value=\"" + escaped + "\""));
			assertTrue(open("group_members.jsp?groupid=" + id, null).contains("<h1>Members of " + escaped + "</h1>"));
			assertTrue(open("add_user.jsp", "check=1&loginname=" + enc("R&D \"core\" <b>")).contains("The login name " + escaped + " is free."));
			assertTrue(open("audit.jsp", "auditstartdate=" + enc("R&D \"core\" <b>")).contains("value=\"" + escaped + "\""));
		}
		finally
		{
			// The group is removed even when an assertion fails.
			api.removeUserGroup(id);
		}
	}

	@Test
	public void aGroupMemberJoinsAndLeavesTheProjectsOfTheGroup() throws Exception
	{
		Integer group = new Integer(api.addUserGroup("Reviewers"));
		Integer project = new Integer(api.addProject("Group project", new Integer(-1)));
		// Binds the group to the project with position Reviewer and access 6. A member added to
		// the group then becomes staff with that position and right.
		api.addProjectGroup(project, group, "Reviewer", new Integer(6), new Integer(0));
		Integer admin = userId("Admin");
		// The member checkbox is named setuser followed by the user id.
		String page = open("group_members.jsp", "action=savemembers&groupid=" + group + "&setuser" + admin + "=on");
		assertTrue(page.contains("<h1>Members of Reviewers</h1>"));
		assertTrue(page.contains("<tr><td>Admin</td>"));
		assertTrue(page.contains("name=\"setuser" + admin + "\" checked"));
		assertEquals(1, api.getGroupMembers(group).length);
		assertEquals(admin, api.getGroupMembers(group)[0].getUserid());
		assertEquals("Reviewer", api.getStaffMember(admin, project).getPosition());
		assertEquals(6, api.getAccessRightObj(admin, project).getAccess().intValue());

		// removemember takes the group-member record id, not the user id. Removing the member also
		// ends the staff membership in the group's project.
		open("group_members.jsp", "action=removemember&groupid=" + group + "&memberid=" + api.getGroupMembers(group)[0].getId());
		assertEquals(0, api.getGroupMembers(group).length);
		assertNull(api.getStaffMember(admin, project));
	}

	@Test
	public void rolesAreListedAndShown() throws Exception
	{
		String page = open("roles.jsp", null);
		assertTrue(page.contains(">Assistant</a>"));
		assertTrue(page.contains(">Keep informed</a>"));
		Responsiblerole[] roles = api.getRoles();
		Integer informed = null;
		for (int i = 0; i < roles.length; i++)
		{
			if (roles[i].getDescription().equals("Keep informed"))
			{
				informed = roles[i].getId();
			}
		}
		// role.jsp shows the role's settings as yes or no lines.
		page = open("role.jsp?roleid=" + informed, null);
		assertTrue(page.contains("<h1>Role Keep informed</h1>"));
		assertTrue(page.contains("Shown in \"My bugs\": no"));
		assertTrue(page.contains("Notified of changes: yes"));
	}

	@Test
	public void aRoleInUseIsNotRemovedButAFreeOneIs() throws Exception
	{
		Integer used = new Integer(api.addRole("Reviewer", new Integer(1)));
		Integer free = new Integer(api.addRole("Bystander", new Integer(0)));
		// Attaches the role to the first bug in the database, so this test needs at least one bug
		// to exist.
		api.addBugResponsible(api.getBugs()[0].getId(), userId("Admin"), used);
		// Audit queries start one second before the removals, which leaves out entries written
		// before this test.
		Date before = new Date(System.currentTimeMillis() - 1000);

		String page = open("roles.jsp", "remove=1&roleid=" + used);
		assertTrue(page.contains("The role is in use"));
		assertTrue(page.contains(">Reviewer</a>"));
		assertNotNull(api.getRole(used));
		// A refused removal writes no audit entry. The allowed one writes exactly one, holding the
		// role's name.
		assertEquals(0, api.getAuditEntries(new Integer(7), new Integer(19), before, null).length);

		page = open("roles.jsp", "remove=1&roleid=" + free);
		assertFalse(page.contains(">Bystander</a>"));
		assertNull(api.getRole(free));
		Auditentry[] removed = api.getAuditEntries(new Integer(7), new Integer(19), before, null);
		assertEquals(1, removed.length);
		assertEquals("Bystander", removed[0].getEntrydata());
	}

	@Test
	public void templatesAreListedAndOneIsShownRightByRight() throws Exception
	{
		String page = open("templates.jsp", null);
		// The list shows each template's name linked, followed by a number column.
		assertTrue(page.contains(">Architect</a></td><td>221087</td>"));
		Positiontemplate[] templates = api.getPositionTemplates();
		page = open("template.jsp?templateid=" + templates[0].getId(), null);
		assertTrue(page.contains("<h1>Position template " + templates[0].getPosition() + "</h1>"));
		assertTrue(page.contains("<tr><td>report bugs</td><td>yes</td></tr>"));
		assertTrue(page.contains("<tr><td>view statistics</td><td>no</td></tr>"));
	}

	@Test
	public void templatesAreRemovedByIdAndByName() throws Exception
	{
		Integer auditor = new Integer(api.addPositionTemplate("Auditor", new Integer(4)));
		api.addPositionTemplate("Clerk", new Integer(4));
		// Templates can be removed by id or by position name. An unknown name gives a message
		// instead.
		String page = open("templates.jsp", "remove=1&templateid=" + auditor);
		assertFalse(page.contains(">Auditor</a>"));
		assertTrue(page.contains(">Clerk</a>"));
		page = open("templates.jsp", "removebyname=1&staffmemberposition=Clerk");
		assertFalse(page.contains(">Clerk</a>"));
		assertTrue(open("templates.jsp", "removebyname=1&staffmemberposition=Nobody").contains("Couldn't find specified template"));
		Positiontemplate[] left = api.getPositionTemplates();
		for (int i = 0; i < left.length; i++)
		{
			assertFalse(left[i].getPosition().equals("Auditor") || left[i].getPosition().equals("Clerk"));
		}
	}

	@Test
	public void globalCategoriesAreListedAndRemoved() throws Exception
	{
		Integer obsolete = new Integer(api.addTaskCategory("Obsolete"));
		// Without a projectid the page lists global categories, including the seeded Algorithm and
		// Coding.
		String page = open("categories.jsp", null);
		assertTrue(page.contains("<tr><td>Algorithm</td>"));
		assertTrue(page.contains("<tr><td>Coding</td>"));
		assertTrue(page.contains("<tr><td>Obsolete</td>"));
		page = open("categories.jsp", "remove=1&categoryid=" + obsolete);
		assertFalse(page.contains("<tr><td>Obsolete</td>"));
		Typedsetting[] left = api.getTaskCategories();
		for (int i = 0; i < left.length; i++)
		{
			assertFalse(left[i].getName().equals("Obsolete"));
		}
	}

	@Test
	public void projectCategoriesAreShownAndRemovedForTheirProject() throws Exception
	{
		Integer project = new Integer(api.addProject("Category project", new Integer(-1)));
		Integer firmware = new Integer(api.addBugCategory("Firmware", project));
		// With a projectid the page lists only that project's categories and leaves out globals.
		// The global page does not show project categories.
		String page = open("categories.jsp?projectid=" + project, null);
		assertTrue(page.contains("<tr><td>Firmware</td>"));
		assertFalse(page.contains("<tr><td>Algorithm</td>"));
		assertFalse(open("categories.jsp", null).contains("<tr><td>Firmware</td>"));
		// The removal request carries the projectid as well as the category id.
		page = open("categories.jsp", "remove=1&projectid=" + project + "&categoryid=" + firmware);
		assertFalse(page.contains("<tr><td>Firmware</td>"));
		assertEquals(0, api.getBugCategories(project).length);
	}

	@Test
	public void theAuditLogShowsAnActionOnAnObjectInADateRange() throws Exception
	{
		Integer temp = new Integer(api.addPositionTemplate("Temporary", new Integer(1)));
		// Adding and then removing a template produces the audit entry this test searches for.
		open("templates.jsp", "remove=1&templateid=" + temp);
		api.putSetting("dateformat", "yyyy-MM-dd");
		try
		{
			SimpleDateFormat shortYear = new SimpleDateFormat("yy-MM-dd");
			long day = 24L * 60L * 60L * 1000L;
			// The range runs from yesterday to tomorrow, written with a two-digit year while the
			// stored format has four.
			String range = "&auditstartdate=" + shortYear.format(new Date(System.currentTimeMillis() - day))
				+ "&auditenddate=" + shortYear.format(new Date(System.currentTimeMillis() + day));
			String page = open("audit.jsp", "maincategoryid=3&subcategoryid=20" + range);
			assertTrue(page.contains("<th>Name</th>"));
			assertTrue(page.contains("<td>Temporary</td>"));
			// Filtering by Example user hides the entry, because Admin removed the template. An
			// end date of yesterday hides it too.
			assertFalse(open("audit.jsp", "maincategoryid=3&subcategoryid=20&userid=" + userId("Example user") + range)
				.contains("<td>Temporary</td>"));
			assertFalse(open("audit.jsp", "maincategoryid=3&subcategoryid=20&auditenddate="
				+ shortYear.format(new Date(System.currentTimeMillis() - day))).contains("<td>Temporary</td>"));
		}
		finally
		{
			// Restores MM/dd/yyyy, the same format that SETTINGS writes.
			api.putSetting("dateformat", "MM/dd/yyyy");
		}
	}

	@Test
	public void auditEntriesAreDeleted() throws Exception
	{
		api.addAuditEntry(userId("Admin"), new Integer(5), new Integer(33), new Integer(1), "First link", "");
		String second = api.addAuditEntry(userId("Admin"), new Integer(5), new Integer(33), new Integer(2), "Second link", "");
		// delete removes one entry by its id. removeall clears the remaining entries the page's
		// filter selects.
		String page = open("audit.jsp", "maincategoryid=1&subcategoryid=33&delete=" + second);
		assertTrue(page.contains("<td>First link</td>"));
		assertFalse(page.contains("<td>Second link</td>"));
		assertEquals(1, api.getAuditEntries(new Integer(5), new Integer(33), null, null).length);
		page = open("audit.jsp", "maincategoryid=1&subcategoryid=33&removeall=1");
		assertFalse(page.contains("<td>First link</td>"));
		assertEquals(0, api.getAuditEntries(new Integer(5), new Integer(33), null, null).length);
	}

	@Test
	public void aWrongLicenceIsRefusedAndTheTrialStays() throws Exception
	{
		assertTrue(open("register.jsp", null).contains("Unregistered installation"));
		assertTrue(open("register.jsp", "register=1&regname=&regcode=abc").contains("Give the registration name"));
		// A made-up code must be refused. The installation stays in trial, no registration name is
		// stored, and the main page still shows the unregistered notice.
		String page = open("register.jsp", "register=1&regname=Some+Company&regcode=" + enc("LICENSEBEGIN 3k9zq1x7 LICENSEEND"));
		assertTrue(page.contains("The registration name or code is incorrect"));
		assertTrue(page.contains("trial (all features)"));
		assertNull(api.getSetting("registrationname"));
		assertTrue(open("main.jsp", null).contains("Unregistered installation"));
	}

	@Test
	public void personalDataAndContactsAreStored() throws Exception
	{
		// Form fields shared by the three requests. The empty usergsm1 stores no contact, which is
		// why two contacts are counted and not three.
		String rows = "sent=1&company=Own+firm&city=Espoo&language=1&useremail1=me%40example.com&usergsm1=";
		// adduseremail only adds an empty second row to the form. Nothing is saved, so the count
		// of stored contacts is still 0.
		String page = open("personal.jsp", rows + "&adduseremail=1");
		assertTrue(page.contains("name=\"useremail1\" value=\"me@example.com\""));
		assertTrue(page.contains("name=\"useremail2\""));
		assertTrue(page.contains("value=\"Own firm\""));
		assertEquals(0, api.getUserContacts(userId("Admin")).length);

		// With save, the company, city and both addresses are stored. Ticking useremailextrainfo2
		// stores the second address as inactive.
		page = open("personal.jsp", rows + "&useremail2=old%40example.com&useremailextrainfo2=on&save=Save");
		assertTrue(page.contains("<tr><td>E-mail</td><td>me@example.com</td><td>active</td></tr>"));
		assertTrue(page.contains("<tr><td>E-mail</td><td>old@example.com</td><td>inactive</td></tr>"));
		Users admin = api.getUser(userId("Admin"));
		assertEquals("Own firm", admin.getCompany());
		assertEquals("Espoo", admin.getCity());
		assertEquals(2, api.getUserContacts(admin.getId()).length);

		// removeuseremail2 without save drops the row from the form only. Both stored contacts
		// remain.
		page = open("personal.jsp", rows + "&useremail2=old%40example.com&removeuseremail2=1");
		assertFalse(page.contains("old@example.com\""));
		assertEquals(2, api.getUserContacts(admin.getId()).length);
	}

	@Test
	public void personalSettingsAreStored() throws Exception
	{
		try
		{
			// The two ticked boxes yield user flags 0x41, and an unticked box is rendered without
			// "checked". styleprefix big_ switches the stylesheet on every page to big_sirid.css.
			String page = open("personal_settings.jsp", "save=Save&report_bug_check=on&receive_task_notification=on"
				+ "&startpage=my_tasks.jsp&styleprefix=big_");
			assertTrue(page.contains("name=\"report_bug_check\" checked"));
			assertTrue(page.contains("name=\"bug_status_check\" >"));
			assertTrue(page.contains("value=\"my_tasks.jsp\" selected"));
			assertTrue(open("main.jsp", null).contains("resource=big_sirid.css"));
			Integer admin = userId("Admin");
			assertEquals(0x41, api.getUser(admin).getFlags().intValue());
			assertEquals("my_tasks.jsp", api.getUserSetting(admin, "startpage"));
		}
		finally
		{
			// Clears the style prefix so later tests get the default stylesheet.
			open("personal_settings.jsp", "save=Save&styleprefix=");
		}
	}

	@Test
	public void aUserChangesTheirOwnPassword() throws Exception
	{
		addUser("Frank", "old");
		// From here on, open() sends Frank's session.
		sid = Pages.login("Frank", "old");
		assertTrue(open("change_password.jsp", "save=1&oldpassword=guess&password1=new&password2=new")
			.contains("The old password is incorrect"));
		assertTrue(open("change_password.jsp", "save=1&oldpassword=old&password1=new&password2=other")
			.contains("The passwords do not match"));
		assertTrue(open("change_password.jsp", "save=1&oldpassword=old&password1=new&password2=new")
			.contains("Your password was changed."));
		assertNull(Pages.login("Frank", "old"));
		assertNotNull(Pages.login("Frank", "new"));
	}

	/**
	 * A columns.jsp form for bugs.jsp that sorts by bugtitle descending and shows only bugid, at
	 * width 50, and bugtitle, at width 300. The other columns are hidden with widths 90 to 96. The
	 * shown width is 50 + 300 = 350.
	 */
	private static final String COLUMNS = "page=bugs.jsp&gpage=bugs.jsp&bugs.jspsortby=bugtitle&bugs.jspsortdescending=on"
		+ "&show_bugid=on&width_bugid=50&show_bugtitle=on&width_bugtitle=300&width_bugstatus=90&width_bugpriority=91"
		+ "&width_bugcategory=92&width_bugadddate=93&width_bugmodifydate=94&width_bugdeadline=95&width_bugheadresponsibles=96";

	@Test
	public void columnsAreMovedAndSizedForTheSession() throws Exception
	{
		// The default my_tasks.jsp layout is 560 pixels wide.
		String page = open("columns.jsp?page=my_tasks.jsp", null);
		assertTrue(page.contains("<td>taskprojectname</td>"));
		assertTrue(page.contains("Width of the shown columns: 560 pixels."));

		// Clears the stored layout so the page starts from its defaults.
		api.setUserSetting(userId("Admin"), "column_bugs.jsp_names", "");
		// Up moves bugtitle above bugid for the session only. The stored setting stays empty, and
		// clearsession=true brings back the default order.
		page = open("columns.jsp", COLUMNS + "&up_bugtitle=Up");
		assertTrue(page.indexOf("<td>bugtitle</td>") < page.indexOf("<td>bugid</td>"));
		assertTrue(page.contains("name=\"width_bugtitle\" value=\"300\""));
		assertTrue(page.contains("Width of the shown columns: 350 pixels."));
		assertEquals("", api.getUserSetting(userId("Admin"), "column_bugs.jsp_names"));
		page = open("columns.jsp?page=bugs.jsp&clearsession=true", null);
		assertTrue(page.indexOf("<td>bugid</td>") < page.indexOf("<td>bugtitle</td>"));
	}

	@Test
	public void savedColumnsAreStoredWithTheirSortOrder() throws Exception
	{
		Integer admin = userId("Admin");
		api.setUserSetting(admin, "column_bugs.jsp_names", "");
		// Down on bugid gives the same order as Up on bugtitle. save stores each name with 1 for
		// shown and 0 for hidden, the widths in that order, and the sort direction. The reopened
		// page shows them again.
		String page = open("columns.jsp", COLUMNS + "&down_bugid=Down&save=Save");
		assertTrue(page.contains("Settings saved"));
		assertEquals("bugtitle=1;bugid=1;bugstatus=0;bugpriority=0;bugcategory=0;bugadddate=0;bugmodifydate=0;bugdeadline=0;bugheadresponsibles=0",
			api.getUserSetting(admin, "column_bugs.jsp_names"));
		assertEquals("300;50;90;91;92;93;94;95;96", api.getUserSetting(admin, "column_bugs.jsp_widths"));
		assertEquals("descending", api.getUserSetting(admin, "column_bugs.jsp_sortorder"));
		page = open("columns.jsp?page=bugs.jsp", null);
		assertTrue(page.contains("<option selected>bugtitle</option>"));
		assertTrue(page.contains("name=\"bugs.jspsortdescending\" checked"));
		assertTrue(page.contains("Width of the shown columns: 350 pixels."));
	}
}
