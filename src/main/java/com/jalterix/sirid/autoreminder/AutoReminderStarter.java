package com.jalterix.sirid.autoreminder;

import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.util.Timer;
import java.util.TimerTask;

import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Runs the deadline reminders while the webapp runs: every hour the AutoReminder bean mails the
 * people concerned, in their languages (the bean itself honours the useautonotify setting).
 */
public class AutoReminderStarter extends TimerTask implements ServletContextListener
{
	private Timer timer;

	public void contextInitialized(ServletContextEvent event)
	{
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
	}
}
