/*
 * Checks the first-run setup, login, logout and the page guard by requesting the pages in the
 * InContainer runner. Each test first opens setup.jsp. Logins go through Pages.login, which
 * returns a session id, or null when the login fails, or through posts to index.jsp. A test that
 * changes a global or personal setting (maxtries, forcesecure, style prefix) sets it back in a
 * finally block, so later tests see the usual behaviour.
 */
package com.jalterix.sirid.tagext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalterix.InContainer;
import com.jalterix.Pages;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Auditentry;
import com.jalterix.sirid.util.NethraHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * First-run setup, log in, log out and the page guard, through the pages.
 */
@RunWith(InContainer.class)
public class LoginTest
{
	@Before
	public void setUp() throws Exception
	{
		Pages.open("setup.jsp", null);
	}

	@Test
	public void adminLogsInToAPageThatCarriesTheSessionAndLogsOut() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		assertNotNull(sid);
		String start = Pages.open("main.jsp?sid=" + sid, null);
		// The start page must carry the same sid in its logout link.
		assertTrue(start.contains("logout.jsp?sid=" + sid));
		assertTrue(start.contains("Administration"));
		assertTrue(Pages.open("get_resource.jsp?sid=" + sid + "&resource=sirid.css", null).contains("body {"));
		assertTrue(Pages.open("help/help.jsp?sid=" + sid + "&topic=main.jsp", null).contains("The start page"));
		assertTrue(Pages.open("logout.jsp?sid=" + sid, null).contains("You have logged out"));
		// After logout the same sid is no longer accepted.
		assertTrue(Pages.open("main.jsp?sid=" + sid, null).contains("You are not logged in"));
	}

	@Test
	public void aPageWithoutASessionIsRefused() throws Exception
	{
		String page = Pages.open("main.jsp", null);
		assertTrue(page.contains("You are not logged in"));
		assertTrue(!page.contains("Administration"));
	}

	@Test
	public void aWrongPasswordIsRefusedInTheLanguageFileAndAudited() throws Exception
	{
		String page = Pages.open("index.jsp", "loginname=Admin&password=guess");
		assertTrue(page.contains("Wrong login name or password"));
		// The refused form is filled in again with the login name that was tried.
		assertTrue(page.contains("name=\"loginname\" value=\"Admin\""));
		// A login name with HTML markup, quotes and an ampersand, encoded as ISO-8859-1, to check
		// how the audit page escapes it.
		Pages.open("index.jsp", "loginname=" + java.net.URLEncoder.encode("eve <i>\"x\"</i> & co", "ISO-8859-1") + "&password=guess");
		// Reads the audit log with a fresh Admin session, filtered by the category ids the page
		// takes as parameters.
		page = Pages.open("audit.jsp?sid=" + Pages.login("Admin", "Admin") + "&maincategoryid=4&subcategoryid=2", null);
		assertTrue(page.contains("<th>IP</th><th>Username (attempted)</th>"));
		assertTrue(page.contains("<td>127.0.0.1</td><td>Admin</td>"));
		// In the output "<" becomes "&lt;" and "&" becomes "&#38;", while ">" and the quotes stay
		// as typed.
		assertTrue(page.contains("<td>127.0.0.1</td><td>eve &lt;i>\"x\"&lt;/i> &#38; co</td>"));
	}

	@Test
	public void aUserLandsOnTheStartPageOfTheirPersonalSettings() throws Exception
	{
		String sid = Pages.login("Admin", "Admin");
		Pages.open("personal_settings.jsp", "sid=" + sid + "&save=Save&startpage=my_tasks.jsp");
		// Pages.connect gives the raw response, so the redirect target can be read from its
		// Location header instead of following it.
		String location = Pages.connect("index.jsp", "loginname=Admin&password=Admin").getHeaderField("Location");
		assertTrue(location, location.startsWith("my_tasks.jsp?sid="));
	}

	@Test
	public void aNewSessionKeepsTheStyleSheetPrefixOfThePersonalSettings() throws Exception
	{
		// The prefix is saved with one session and checked in a new one, so it must come from the
		// stored settings rather than the old session.
		Pages.open("personal_settings.jsp", "sid=" + Pages.login("Admin", "Admin") + "&save=Save&styleprefix=big_");
		String sid = Pages.login("Admin", "Admin");
		try
		{
			assertTrue(Pages.open("main.jsp?sid=" + sid, null).contains("resource=big_sirid.css"));
		}
		finally
		{
			// Clears the prefix again so other tests get the plain stylesheet name.
			Pages.open("personal_settings.jsp", "sid=" + sid + "&save=Save&styleprefix=");
		}
	}

	@Test
	public void aLoginIsBannedAfterMaxtriesFailures() throws Exception
	{
		DbApi api = NethraHelper.getDbApi();
		// The last argument is 0 here, where aDisabledUserIsRefused passes 1.
		api.addUser("Banned", "right", new Integer(0), "Banned user", new Integer(1), "", "", "", "", "", new Integer(0));
		api.putSetting("maxtries", "3");
		try
		{
			// Three failed logins reach the limit of 3 set just above.
			for (int i = 0; i < 3; i++)
			{
				assertNull(Pages.login("Banned", "wrong"));
			}
			// After the limit, even the right password is refused.
			assertTrue(Pages.open("index.jsp", "loginname=Banned&password=right").contains("Too many failed logins"));
			// The newest audit entry of this query must name the banned login in its second data
			// field.
			Auditentry[] failed = api.getAuditEntries(new Integer(2), null, null);
			assertEquals("Banned", failed[failed.length - 1].getEntrydata2());
			// Admin can still log in, so the ban holds only for the login name that failed.
			assertNotNull(Pages.login("Admin", "Admin"));
		}
		finally
		{
			// Restores a higher limit so failed logins in later tests do not ban anyone.
			api.putSetting("maxtries", "20");
		}
	}

	@Test
	public void aForcedSecureLoginMovesToHttps() throws Exception
	{
		DbApi api = NethraHelper.getDbApi();
		api.putSetting("forcesecure", "1");
		try
		{
			String page = Pages.open("index.jsp", null);
			// With forcesecure on, index.jsp shows an https link instead of the login form.
			assertTrue(page.contains("https://"));
			assertTrue(!page.contains("Login name"));
		}
		finally
		{
			api.putSetting("forcesecure", "0");
		}
	}

	@Test
	public void aDisabledUserIsRefused() throws Exception
	{
		DbApi api = NethraHelper.getDbApi();
		api.addUser("Disabled", "right", new Integer(0), "Disabled user", new Integer(1), "", "", "", "", "", new Integer(1));
		assertTrue(Pages.open("index.jsp", "loginname=Disabled&password=right").contains("The account is disabled"));
	}
}
