/*
 * Checks, inside the running webapp, that mail really leaves it: a GreenMail process runs for the
 * whole class, and an address's inbox is read over POP3. Before each test the class opens
 * setup.jsp and points the mail settings at 127.0.0.1. The tests report a bug through add_bug.jsp,
 * save a specification through view_specification.jsp and run AutoReminderStarter directly, then
 * compare the subjects received. Each test uses its own address, because the inboxes outlive
 * single tests. Page-driven mail is polled for, while the reminder is read as soon as run returns.
 */
package com.jalterix.sirid.autoreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalterix.InContainer;
import com.jalterix.Pages;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.NethraHelper;

import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Notification and reminder mail reach the SMTP server that README's start command runs
 * (GreenMail standalone), which the mailserver setting and the JVM's mail.smtp.port point at.
 */
@RunWith(InContainer.class)
public class MailTest
{
	private static Process greenMail;
	private static int pop3Port;
	private DbApi api;

	private static int freePort() throws Exception
	{
		// Binding port 0 lets the system pick a free port, which is read and released for
		// GreenMail.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	/** GreenMail on the port that the JVM's mail.smtp.port names (pom.xml), for the whole class. */
	@BeforeClass
	public static void startMailServer() throws Exception
	{
		pop3Port = freePort();
		// SMTP listens on the port that the webapp's JVM already sends to; POP3 and the API get
		// free ports.
		greenMail = new ProcessBuilder("java", "-Dgreenmail.smtp.port=" + System.getProperty("mail.smtp.port"),
			"-Dgreenmail.pop3.port=" + pop3Port, "-Dgreenmail.api.port=" + freePort(), "-Dgreenmail.hostname=127.0.0.1",
			"-Dgreenmail.auth.disabled", "-jar", "target/greenmail/greenmail-standalone.jar").inheritIO().start();
		// Waits up to 100 × 200 ms, about 20 seconds, until POP3 accepts a connection; if it never
		// does, the tests go on and fail when they connect.
		for (int i = 0; i < 100; i++)
		{
			try
			{
				new Socket("127.0.0.1", pop3Port).close();
				break;
			}
			catch (Exception e)
			{
				Thread.sleep(200);
			}
		}
	}

	@AfterClass
	public static void stopMailServer() throws Exception
	{
		greenMail.destroy();
		// Waits for the process to end, so the server is gone before the class finishes.
		greenMail.waitFor();
	}

	@Before
	public void setUp() throws Exception
	{
		Pages.open("setup.jsp", null);
		api = NethraHelper.getDbApi();
		api.putSetting("mailserver", "127.0.0.1");
		api.putSetting("mailaccount", "sirid@localhost");
		api.putSetting("disablemailsending", "0");
	}

	/** The subjects of the mails that an address received. */
	private Vector subjects(String address) throws Exception
	{
		Store store = Session.getInstance(new Properties()).getStore("pop3");
		// With authentication disabled, the address serves as both user name and password.
		store.connect("127.0.0.1", pop3Port, address, address);
		Folder inbox = store.getFolder("INBOX");
		// Opening READ_ONLY and closing with false leaves the messages in place, so each read
		// returns every mail received so far; awaitSubjects counts on that.
		inbox.open(Folder.READ_ONLY);
		Vector subjects = new Vector();
		Message[] messages = inbox.getMessages();
		for (int i = 0; i < messages.length; i++)
		{
			subjects.add(messages[i].getSubject());
		}
		inbox.close(false);
		store.close();
		return subjects;
	}

	private Integer userWithMail(String login, String address) throws Exception
	{
		Integer id = new Integer(api.addUser(login, login, new Integer(0), login, new Integer(1), "", "", "", "", "",
			new Integer(0)));
		Vector emails = new Vector();
		emails.add(new Object[] { address, Boolean.FALSE });
		api.setUserContacts(id, emails, new Vector());
		return id;
	}

	/** Reports a bug through its page, with the user as its head responsible. */
	private void reportBug(Integer responsibleId, String title) throws Exception
	{
		Integer projectId = api.getProjects()[0].getId();
		Integer versionId = api.getProjectVersions(projectId)[0].getId();
		// Logs in afresh as Admin for each report. The title arrives form-encoded, with + for
		// spaces, which is why the tests look for "Printer on fire".
		String page = Pages.open("add_bug.jsp", "sid=" + Pages.login("Admin", "Admin") + "&projectid=" + projectId
			+ "&versionid=" + versionId + "&bugtitle=" + title + "&bugpriority=3&bugcategory=-1&deadline="
			+ "&bugdescription=&bugresponsible1=" + responsibleId + "&bugresponsibleextrainfo1=0&bugextraemails=");
		// Confirms that the tag accepted the form before any mail is awaited.
		assertTrue(page.contains("was reported"));
	}

	/** The subjects that an address receives within a few seconds (mail is sent on its own thread). */
	private Vector awaitSubjects(String address, int count) throws Exception
	{
		Vector subjects = subjects(address);
		// Polls up to 50 × 100 ms, about 5 seconds, and stops early once count mails are there;
		// the callers still assert the exact size, so an extra mail fails them.
		for (int i = 0; (i < 50) && (subjects.size() < count); i++)
		{
			Thread.sleep(100);
			subjects = subjects(address);
		}
		return subjects;
	}

	@Test
	public void aNewBugIsMailedToItsResponsible() throws Exception
	{
		reportBug(userWithMail("Responsible", "responsible@localhost"), "Printer+on+fire");
		Vector subjects = awaitSubjects("responsible@localhost", 1);
		assertEquals(1, subjects.size());
		assertTrue(((String) subjects.elementAt(0)).contains("Printer on fire"));
	}

	@Test
	public void aChangedSpecificationIsMailed() throws Exception
	{
		Integer projectId = api.getProjects()[0].getId();
		Pages.open("view_specification.jsp", "sid=" + Pages.login("Admin", "Admin") + "&projectid=" + projectId
			+ "&action=savespec&projectspecification=Runs+on+Linux&extraemails=spec%40localhost");
		Vector subjects = awaitSubjects("spec@localhost", 1);
		assertEquals(1, subjects.size());
		assertTrue(((String) subjects.elementAt(0)).contains("Specification of Example project changed"));
	}

	@Test
	public void noMailIsSentWhileMailSendingIsDisabled() throws Exception
	{
		api.putSetting("disablemailsending", "1");
		reportBug(userWithMail("Quiet", "quiet@localhost"), "Silent+bug");
		// No mail is expected, so there is nothing to poll for, and a fixed 2 seconds stands in
		// for the wait.
		Thread.sleep(2000);
		assertEquals(0, subjects("quiet@localhost").size());
	}

	@Test
	public void aTaskNearItsDeadlineIsRemindedOnce() throws Exception
	{
		Integer userId = userWithMail("Reminded", "reminded@localhost");
		Integer versionId = api.getProjectVersions(api.getProjects()[0].getId())[0].getId();
		Vector responsible = new Vector();
		responsible.add(userId);
		Vector head = new Vector();
		head.add(new Integer(0));
		// Deadline one day (86400000 ms) from now, in the MM/dd/yyyy form.
		String tomorrow = new SimpleDateFormat("MM/dd/yyyy").format(new Date(System.currentTimeMillis() + 86400000L));
		int taskId = api.addTask(userId, versionId, "Ship the release", "", new Integer(1), tomorrow, new Integer(60),
			responsible, head, new Integer(0), new Integer(0), "", new Integer(-1));

		new AutoReminderStarter().run();
		Vector subjects = subjects("reminded@localhost");
		assertEquals(1, subjects.size());
		assertTrue(((String) subjects.elementAt(0)).contains("Ship the release"));
		// The first run marks the task as notified with 1.
		assertEquals(1, api.getTask(new Integer(taskId)).getNotified().intValue());

		new AutoReminderStarter().run();
		// The second run sends nothing more, so the count stays at 1.
		assertEquals(1, subjects("reminded@localhost").size());
	}
}
