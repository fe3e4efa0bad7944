package com.jalterix.sirid.autoreminder;

import com.jalterix.sirid.tagext.GetSettings;
import com.jalterix.sirid.util.DatabaseDumpper;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;
import com.jalterix.util.SessionManager;

import java.util.Timer;
import java.util.TimerTask;

import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Runs the deadline reminders while the webapp runs: every hour the AutoReminder bean mails the
 * people concerned, in their languages (the bean itself honours the useautonotify setting). At the
 * start it applies the stored session expiration, and every backupinterval hours it backs the
 * database up into the backup directory of sirid.conf, as DatabaseDumpper's command does.
 */
public class AutoReminderStarter extends TimerTask implements ServletContextListener
{
	private Timer timer;
	private long lastBackup = System.currentTimeMillis();

	public void contextInitialized(ServletContextEvent event)
	{
		SessionManager.setExpirationMinutes(GetSettings.getIntegerSetting("sessionexpiration"));
		timer = new Timer(true);
		timer.schedule(this, 60000, 3600000);
	}

	public void contextDestroyed(ServletContextEvent event)
	{
		timer.cancel();
	}

	public void run()
	{
		try
		{
			Object home = NethraHelper.getInitialContext().lookup("com.jalterix.sirid.autoreminder.AutoReminder");
			((AutoReminderHome) PortableRemoteObject.narrow(home, AutoReminderHome.class)).create()
				.processRemindables(LanguageManager.getLanguageSetsHashtable(), LanguageManager.getDefaultLanguageId());
		}
		catch (Exception e)
		{
			System.out.println("Couldn't run the reminders: " + e.getMessage());
		}
		// The first run that is backupinterval hours after the last backup (or the start) backs up;
		// the runs' scheduled times lie an hour or more apart.
		if (scheduledExecutionTime() - lastBackup >= GetSettings.getIntegerSetting("backupinterval", 48).intValue() * 3600000L)
		{
			lastBackup = scheduledExecutionTime();
			backUp();
		}
	}

	public void backUp()
	{
		try
		{
			new DatabaseDumpper().dumpDatabaseToSQLFormat("");
		}
		catch (Exception e)
		{
			System.out.println("Couldn't back up the database: " + e.getMessage());
		}
	}
}
