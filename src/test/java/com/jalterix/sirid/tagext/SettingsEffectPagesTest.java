/*
 * Checks that stored settings take effect when the webapp's startup listener runs. In the first
 * test, the stored session expiration replaces the in-memory value. In the second, one run of the
 * backup routine writes a zip file.
 */
package com.jalterix.sirid.tagext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalterix.InContainer;
import com.jalterix.Pages;
import com.jalterix.sirid.autoreminder.AutoReminderStarter;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.NethraSession;
import com.jalterix.util.SessionManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Stored settings that the webapp's start applies: the session expiration and the backup interval.
 */
@RunWith(InContainer.class)
public class SettingsEffectPagesTest
{
	private DbApi api;

	@Before
	public void setUp() throws Exception
	{
		Pages.open("setup.jsp", null);
		api = NethraHelper.getDbApi();
	}

	@Test
	public void theStoredSessionExpirationHoldsFromTheStart() throws Exception
	{
		// The in-memory value is set to 30 first, so only the stored setting of 5 can shorten it.
		SessionManager.setExpirationMinutes(new Integer(30));
		api.putSetting("sessionexpiration", "5");
		AutoReminderStarter starter = new AutoReminderStarter();
		// Runs the listener's start and stop with a null context, which applies the stored
		// settings.
		starter.contextInitialized(null);
		starter.contextDestroyed(null);
		try
		{
			String sid = Pages.login("Admin", "Admin");
			Field sessions = SessionManager.class.getDeclaredField("sessions");
			sessions.setAccessible(true);
			Field lastAccess = NethraSession.class.getDeclaredField("lastAccess");
			lastAccess.setAccessible(true);
			// Reflection reaches the private static session table, keyed by sid, and backdates
			// this session by 330000 ms (5.5 minutes). That is past the 5 stored minutes but
			// within 30, so a logout proves that 5 applies.
			lastAccess.setLong(((Hashtable) sessions.get(null)).get(sid), System.currentTimeMillis() - 330000);
			assertTrue(Pages.open("main.jsp?sid=" + sid, null).contains("You are not logged in"));
		}
		finally
		{
			// Both the stored and the in-memory values go back to 30 for later tests.
			api.putSetting("sessionexpiration", "30");
			SessionManager.setExpirationMinutes(new Integer(30));
		}
	}

	@Test
	public void aRunOfTheBackupTimerWritesAZip() throws Exception
	{
		// A relative path, resolved against the working directory. It is emptied first so that
		// exactly one new file can be counted.
		File backups = new File("target/test-backup");
		File[] old = backups.listFiles();
		// listFiles returns null when the directory does not exist, so the loop also checks for
		// null.
		for (int i = 0; (old != null) && (i < old.length); i++)
		{
			old[i].delete();
		}
		new AutoReminderStarter().backUp();
		assertEquals(1, backups.listFiles().length);
		assertTrue(backups.listFiles()[0].getName().endsWith(".zip"));
	}
}
