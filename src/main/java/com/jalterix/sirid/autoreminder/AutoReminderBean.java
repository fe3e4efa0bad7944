package com.jalterix.sirid.autoreminder;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiHome;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Contactinfo;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

/**
 * Bean implementation class for Enterprise Bean: AutoReminder
 */
public class AutoReminderBean implements SessionBean
{
   /**
    * dbApi, mailServer and mailAccount are set at the start of each processRemindables call. The
    * private helpers below read these fields instead of taking parameters, so they only work
    * inside that call.
    */
   private DbApi dbApi;
   private String mailServer;
   private String mailAccount;
   /**
    * Starts at 1 and is overwritten only when the "systemlanguage" setting parses as an integer.
    * If the setting cannot be read, the value from the last successful read on this instance is
    * kept.
    */
   private Integer systemLanguage = new Integer(1);
   private Integer defaultLanguageId = new Integer(1);
   /**
    * Maps language id to LanguageSet and is replaced by each processRemindables call. While it is
    * null, getString returns "" for every key.
    */
   private Hashtable languages;


   /**
    * Reformats deadline text to the date format specified in the settings.
    */
   private String convertDate(String inOldDate)
   {
      try
      {
         // Get the date format from settings table.
         String tmpDateFormat = dbApi.getSetting("dateformat");
         // Stored deadlines are always MM/dd/yyyy; only the displayed form follows the
         // "dateformat" setting.
         DateFormat tmpOldFormat = new SimpleDateFormat("MM/dd/yyyy");
         SimpleDateFormat tmpNewDF = new SimpleDateFormat(tmpDateFormat);
         // Any failure here drops to the catch and the deadline text is returned unchanged. That
         // covers a missing setting, an invalid pattern or an unparsable deadline.
         inOldDate = tmpNewDF.format(tmpOldFormat.parse(inOldDate));
      }
      catch (Exception e) {} // Exception: just keep old date format
      return inOldDate;
   }


   /**
    * Returns a static string from the set of static strings for the given inLanguage.
    * Can also specify a default language, which will only be used if the static string
    * for inLanguageId is missing.
    */
   public String getString(Integer inLanguageId, String inGroup, String inKey)
   {
      if (languages == null)
         return ("");
      // The lookup order is the requested language, then the system language when none is given.
      // If that set is missing, the whole default set is used. This method never returns null.
      if (inLanguageId == null) // not specified, use system default
         inLanguageId = systemLanguage;
      if (inLanguageId == null) // system default is null
         return ("");
      
      LanguageSet tmpLangSet = (LanguageSet)languages.get(inLanguageId);
      // If the set requested doesn't exist, use the default language ID
      if (tmpLangSet == null && defaultLanguageId != null)
         tmpLangSet = (LanguageSet)languages.get(defaultLanguageId);
      if (tmpLangSet == null)
         return ("");

      String tmpString = tmpLangSet.getString(inGroup, inKey);
      // A key missing from the chosen set is retried in the default set. This only happens when
      // the set's own id differs from defaultLanguageId.
      if (tmpString != null)
         return (tmpString);
      else // didn't find the string in inLanguage
      {
         // If the selected language and default weren't the same, try the default.
         if (defaultLanguageId != null && !tmpLangSet.getId().equals(defaultLanguageId))
         {
            tmpLangSet = (LanguageSet)languages.get(defaultLanguageId);
            if (tmpLangSet != null)
               tmpString = tmpLangSet.getString(inGroup, inKey);
         }
      }
      if (tmpString == null)
         tmpString = "";
      return (tmpString);
   }


   /**
    * Send a log message to the console.
    */
   private static void logMessage(String inMessage)
   {
      // The pattern ends in ": " so the message follows the timestamp directly.
      DateFormat tmpDF = new SimpleDateFormat("yyyy-MM-dd HH:mm: ");
      System.out.println(tmpDF.format(new java.util.Date()) + inMessage);
   }


   /**
    * Processes the database for entires that haven't had notification sent out yet
    * and are within the deadline warning range.
    */
   public void processRemindables(Hashtable inLanguages, Integer inDefaultLanguageId)
   {
      // The language tables and default are replaced on every call, so each run uses what its
      // caller passed in.
      languages = inLanguages;
      defaultLanguageId = inDefaultLanguageId;

      try
      {
         dbApi = getDbApi(); // get a reference to the API
         mailServer = dbApi.getSetting("mailserver");
         mailAccount = dbApi.getSetting("mailaccount");

         // Find out if automatic notification is enabled
         String tmpSettingValue = dbApi.getSetting("useautonotify");
         Bug[] tmpAllOpenBugs, tmpAllInFixingBugs, tmpAllInTestingBugs;
         Task[] tmpAllOpenTasks, tmpAllInDesignTasks, tmpAllInImplementationTasks, tmpAllInTestingTasks;

         // Default advance days for notification.
         Integer tmpDefaultValue = new Integer(3);
         // autonotifydays falls back to 3 when it is missing or not an integer. It then serves as
         // the fallback for every status below.
         try {
            tmpDefaultValue = new Integer(dbApi.getSetting("autonotifydays")); }
         catch (Exception e) {} // Error retrieving the setting: exception

         Integer tmpOpenBugNotifyDays = null;
         Integer tmpInFixingBugNotifyDays = null;
         Integer tmpInTestingBugNotifyDays = null;
         Integer tmpOpenTaskNotifyDays = null;
         Integer tmpInDesignTaskNotifyDays = null;
         Integer tmpInImplementationTaskNotifyDays = null;
         Integer tmpInTestingTaskNotifyDays = null;
         // One try covers all seven reads, and the first read that fails stops the rest. Settings
         // read before it keep their values and every later one takes tmpDefaultValue. For
         // example, if "intestingbugdays" is missing, open and in-fixing bug days keep their
         // settings, but in-testing bug days and all four task values become the default. A value
         // of -1 turns a category off.
         try
         {
            // Get the advance for each bug and task status.
            tmpOpenBugNotifyDays = new Integer(dbApi.getSetting("openbugdays"));
            tmpInFixingBugNotifyDays = new Integer(dbApi.getSetting("infixingbugdays"));
            tmpInTestingBugNotifyDays = new Integer(dbApi.getSetting("intestingbugdays"));
            tmpOpenTaskNotifyDays = new Integer(dbApi.getSetting("opentaskdays"));
            tmpInDesignTaskNotifyDays = new Integer(dbApi.getSetting("indesigntaskdays"));
            tmpInImplementationTaskNotifyDays = new Integer(dbApi.getSetting("inimplementationtaskdays"));
            tmpInTestingTaskNotifyDays = new Integer(dbApi.getSetting("intestingtaskdays"));
         }
         catch (Exception e) {} // Exception: just use default value

         if (tmpOpenBugNotifyDays == null)
            tmpOpenBugNotifyDays = tmpDefaultValue;
         if (tmpInFixingBugNotifyDays == null)
            tmpInFixingBugNotifyDays = tmpDefaultValue;
         if (tmpInTestingBugNotifyDays == null)
            tmpInTestingBugNotifyDays = tmpDefaultValue;
         if (tmpOpenTaskNotifyDays == null)
            tmpOpenTaskNotifyDays = tmpDefaultValue;
         if (tmpInDesignTaskNotifyDays == null)
            tmpInDesignTaskNotifyDays = tmpDefaultValue;
         if (tmpInImplementationTaskNotifyDays == null)
            tmpInImplementationTaskNotifyDays = tmpDefaultValue;
         if (tmpInTestingTaskNotifyDays == null)
            tmpInTestingTaskNotifyDays = tmpDefaultValue;

         // Check to see if anything was returned, or if it's set to false.
         if (tmpSettingValue == null || tmpSettingValue.length() == 0 || tmpSettingValue.equals("0"))
         {
            // The on/off flag is tested only after all day settings are read. Every early exit
            // here must release the DbApi created above.
            removeApi(dbApi);
            return;
         }

         // Check to see if we have an SMTP server - if not, exit
         if (mailServer == null || mailServer.length() == 0)
         {
            logMessage("Mail server is not set. Skipping auto notification.");
            removeApi(dbApi);
            return;
         }

         // Check to see if we have an sender account
         if (mailAccount == null || mailAccount.length() == 0)
         {
            logMessage("Mail account is not set. Skipping auto notification.");
            removeApi(dbApi);
            return;
         }

         // Get the default language from system settings.
         try
         {
            // On failure systemLanguage keeps its current value.
            tmpSettingValue = dbApi.getSetting("systemlanguage");
            systemLanguage = new Integer(tmpSettingValue);
         }
         catch (Exception e) {}

         // Get all the open, in-fixing and in-testing bugs and tasks separately.
         tmpAllOpenBugs = dbApi.getBugsByStatus(new Integer(1));
         // The status codes match bugStatusToText (1 open, 2 being fixed, 3 in testing) and
         // taskStatusToText (1 not started, 2 design, 3 implementation, 4 testing). Items in any
         // other status are never reminded.
         tmpAllInFixingBugs = dbApi.getBugsByStatus(new Integer(2));
         tmpAllInTestingBugs = dbApi.getBugsByStatus(new Integer(3));
         tmpAllOpenTasks = dbApi.getTasksByStatus(new Integer(1));
         tmpAllInDesignTasks = dbApi.getTasksByStatus(new Integer(2));
         tmpAllInImplementationTasks = dbApi.getTasksByStatus(new Integer(3));
         tmpAllInTestingTasks = dbApi.getTasksByStatus(new Integer(4));

         // See if a project deadline should be used as default if a bug deadline isn't found.
         boolean tmpUseProjectDeadline = false;
         // See if weekend days don't count in advance notification.
         boolean tmpExcludeWeekends = true;

         // This is also a single try: if "useprojectdeadline" fails, "excludeweekends" is never
         // read and stays true. Any nonzero number counts as on.
         try
         {
            // Get the boolean setting (it will be 0 or 1).
            tmpUseProjectDeadline = (new Integer(dbApi.getSetting("useprojectdeadline")).intValue() == 0 ? false : true);

            // Get the weekend exclusion bit (it will be 0 or 1).
            tmpExcludeWeekends = (new Integer(dbApi.getSetting("excludeweekends")).intValue() == 0 ? false : true);
         }
         catch (Exception e) {} // Exception: use default values

         // Process the bugs and tasks by category using selected deadlines
         processBugs(tmpAllOpenBugs, tmpOpenBugNotifyDays.intValue(), tmpUseProjectDeadline, tmpExcludeWeekends);
         processBugs(tmpAllInFixingBugs, tmpInFixingBugNotifyDays.intValue(), tmpUseProjectDeadline, tmpExcludeWeekends);
         processBugs(tmpAllInTestingBugs, tmpInTestingBugNotifyDays.intValue(), tmpUseProjectDeadline, tmpExcludeWeekends);
         processTasks(tmpAllOpenTasks, tmpOpenTaskNotifyDays.intValue(), tmpUseProjectDeadline, tmpExcludeWeekends);
         processTasks(tmpAllInDesignTasks, tmpInDesignTaskNotifyDays.intValue(), tmpUseProjectDeadline, tmpExcludeWeekends);
         processTasks(tmpAllInImplementationTasks, tmpInImplementationTaskNotifyDays.intValue(), tmpUseProjectDeadline, tmpExcludeWeekends);
         processTasks(tmpAllInTestingTasks, tmpInTestingTaskNotifyDays.intValue(), tmpUseProjectDeadline, tmpExcludeWeekends);

         removeApi(dbApi); // release the API connection

      }
      catch (Exception e)
      {
         // Errors while reading settings or fetching bugs and tasks end the whole run here with
         // only a console line. Per-item errors are caught inside processBugs and processTasks
         // instead.
         logMessage("Exception: " + e.getMessage());
      }
   }


   /**
    * Process the given set of bugs and send notification if they are near the
    * deadline and the notification flag is 0 (off).
    */
   private void processBugs(Bug inBugs[], int inAdvanceDays, boolean inUseProjectDeadline, boolean inExcludeWeekends)
   {
      // Only -1 disables this status. With 0 the check date is now, so only deadlines up to today
      // match.
      if (inAdvanceDays == -1)
         return; // if it's set to -1, then don't process it

      // Calculate the date that this bug has to be due by or nag.
      int tmpNumWeekendDays = 0; // default to no weekend days going in
      if (inExcludeWeekends)
      {
         Calendar tmpCal = Calendar.getInstance();
         // The loop bound grows whenever a weekend day is found, so the window holds inAdvanceDays
         // working days counted from today. Example: 3 days starting on a Friday counts Fri, skips
         // Sat and Sun, then counts Mon and Tue, giving 5 calendar days.
         for (int tmpi=0; tmpi<inAdvanceDays; tmpi++)
         {
            int tmpDayOfWeek = tmpCal.get (Calendar.DAY_OF_WEEK);
            if (tmpDayOfWeek == Calendar.SATURDAY || tmpDayOfWeek == Calendar.SUNDAY) // one of the weekend days?
            {
               inAdvanceDays++; // add another day to advance days count
               tmpNumWeekendDays++; // tally up actual weekend days in advance notification
            }
             tmpCal.add(Calendar.DAY_OF_MONTH, 1); // Move ahead by one day
         }
      }

      DateFormat tmpDF = new SimpleDateFormat("MM/dd/yyyy");
      // The long literal keeps the product in long arithmetic. In int the milliseconds would
      // overflow beyond about 24 days (2^31 ms). The check date keeps the current time of day.
      Date tmpCheckDate = new Date(new Date().getTime() + (inAdvanceDays * 24l * 60 * 60 * 1000)); // in days
      
      // For each bug, get it's due date, parse it and see if it's ready to send notice.
      for (int tmpBugNum = 0; tmpBugNum<inBugs.length; tmpBugNum++)
      {
         // An exception for one bug is logged and leaves its notified flag at 0, so it is retried
         // on the next run. The flag is set only after sendNotification returns, even when no
         // address was found and nothing was sent.
         try // put within a try loop so one bad bug doesn't kill the whole process
         {
            // A null flag counts as not yet notified.
            Integer inNotified = inBugs[tmpBugNum].getNotified();
            if (inNotified == null)
               inNotified = new Integer(0); // default to 0 if not set
            // If the notified flag is not set, then check the deadline
            if (inNotified.intValue() == 0)
            {
               String tmpDeadline = inBugs[tmpBugNum].getDeadline();
               if (inUseProjectDeadline && (tmpDeadline == null || tmpDeadline.length() == 0))
               {
                  // no deadline for bug, so get it's project version info.
                  Projectversion tmpProjectVersion = dbApi.getProjectVersion(inBugs[tmpBugNum].getProjectversionid());
                  tmpDeadline = tmpProjectVersion.getDeadline();
               }
               // If the deadline is not set for the bug or the version, then don't do anything.
               if (tmpDeadline == null || tmpDeadline.length() == 0)
                  continue;
   
               // Parse the date from the bug. MM/dd/yyyy is the (hard-coded) format for input.
               Date tmpDeadlineDate = null;
               try
               {
                  // A deadline not in MM/dd/yyyy is skipped without a log line and stays
                  // unflagged, so it is tried again every run.
                  tmpDeadlineDate = tmpDF.parse(tmpDeadline);
               }
               catch (Exception e) {continue;} // ignore and keep processing
   
               // Check to see if the date to be checked (today+advance days) is after
               // the bug deadline date.
               if (tmpCheckDate.after(tmpDeadlineDate))
               {
                  // The deadline parses to local midnight, so every deadline before the check date
                  // matches, including ones already past. Those are reported with 0 days left.
                  Date tmpToday = new Date(new Date().getTime());
                  // Get the time left until the deadline (in hours, then days)
                  long tmpDaysLeft_ = (tmpDeadlineDate.getTime() - tmpToday.getTime()) / 1000 / 60 / 60;
                  // Java division truncates toward zero. Example: 30 hours left gives 1 with a
                  // 6-hour remainder. Today plus 1 day still falls on the day before the deadline
                  // date, so the count becomes 2, which makes this a count of calendar days. A
                  // deadline of today gives a few negative hours, which truncates to 0 and stays
                  // 0.
                  int tmpDaysLeft = (int) (tmpDaysLeft_ / 24);
                  
                  // Only deadlines at least 24 hours past reach this clamp.
                  if (tmpDaysLeft < 0)
                     tmpDaysLeft = 0; // fix bad negative case
                  else if (tmpDaysLeft_ % 24 != 0) // partial day left: compare the calendar dates
                  {
                     Calendar tmpTodayCal = Calendar.getInstance();
                     Calendar tmpDeadlineCal = Calendar.getInstance();
                     tmpTodayCal.setTime(new Date(new Date().getTime() + tmpDaysLeft*1000L*60*60*24));
                     tmpDeadlineCal.setTime(tmpDeadlineDate);
                     // Only the day of month is compared.
                     if (tmpTodayCal.get(Calendar.DATE) != tmpDeadlineCal.get(Calendar.DATE))
                        ++tmpDaysLeft;
                  }
   
                  // Send the notification message to all responsible users.
                  sendNotification(inBugs[tmpBugNum], tmpDeadline, tmpDaysLeft);
                  // And flag the bug as notified.
                  inBugs[tmpBugNum].setNotified(new Integer(1));
               }
            }
         }
         catch (Exception e)
         {
            logMessage("Exception while processing bug: " + e.getMessage());
         }
      }
   }


   /**
    * Process the given set of tasks and send notification if they are near the
    * deadline and the notification flag is 0 (off).
    */
   private void processTasks(Task inTasks[], int inAdvanceDays, boolean inUseProjectDeadline, boolean inExcludeWeekends)
   {
      // Same rules as processBugs; only the source of the deadline differs.
      if (inAdvanceDays == -1)
         return; // if it's set to -1, then don't process it

      // Calculate the date that this task has to be due by or nag.
      int tmpNumWeekendDays = 0; // default to no weekend days going in
      if (inExcludeWeekends)
      {
         Calendar tmpCal = Calendar.getInstance();
         for (int tmpi=0; tmpi<inAdvanceDays; tmpi++)
         {
            int tmpDayOfWeek = tmpCal.get (Calendar.DAY_OF_WEEK);
            if (tmpDayOfWeek == Calendar.SATURDAY || tmpDayOfWeek == Calendar.SUNDAY) // one of the weekend days?
            {
               inAdvanceDays++; // add another day to advance days count
               tmpNumWeekendDays++; // tally up actual weekend days in advance notification
            }
             tmpCal.add(Calendar.DAY_OF_MONTH, 1); // Move ahead by one day
         }
      }

      DateFormat tmpDF = new SimpleDateFormat("MM/dd/yyyy");
      // The long literal avoids int overflow here too.
      Date tmpCheckDate = new Date(new Date().getTime() + (inAdvanceDays * 24l * 60 * 60 * 1000)); // in days
      
      // For each task, get it's due date, parse it and see if it's ready to send notice.
      for (int tmpTaskNum = 0; tmpTaskNum<inTasks.length; tmpTaskNum++)
      {
         // A failing task is logged and stays unflagged, so it is retried on the next run.
         try // put within a try loop so one bad task doesn't kill the whole process
         {
            Integer inNotified = inTasks[tmpTaskNum].getNotified();
            if (inNotified == null)
               inNotified = new Integer(0); // default to 0 if not set
            // If the notified flag is not set, then check the deadline
            if (inNotified.intValue() == 0)
            {
               // The deadline comes from NethraHelper.getTaskRealDeadline, not directly from the
               // task. The project version is consulted only when that is empty and the setting is
               // on.
               String tmpDeadline = NethraHelper.getTaskRealDeadline(dbApi, inTasks[tmpTaskNum]);
               if (inUseProjectDeadline && (tmpDeadline == null || tmpDeadline.length() == 0))
               {
                  // no deadline for task, so get it's project version info.
                  Projectversion tmpProjectVersion = dbApi.getProjectVersion(inTasks[tmpTaskNum].getProjectversionid());
                  tmpDeadline = tmpProjectVersion.getDeadline();
               }
               // If the deadline is not set for the task or the version, then don't do anything.
               if (tmpDeadline == null || tmpDeadline.length() == 0)
                  continue;
   
               // Parse the date from the task. MM/dd/yyyy is the (hard-coded) format for input.
               Date tmpDeadlineDate = null;
               try
               {
                  tmpDeadlineDate = tmpDF.parse(tmpDeadline);
               }
               catch (Exception e) {continue;} // ignore and keep processing
   
               // Check to see if the date to be checked (today+advance days) is after
               // the task deadline date.
               if (tmpCheckDate.after(tmpDeadlineDate))
               {
                  Date tmpToday = new Date(new Date().getTime());
                  // Get the time left until the deadline (in hours, then days)
                  long tmpDaysLeft_ = (tmpDeadlineDate.getTime() - tmpToday.getTime()) / 1000 / 60 / 60;
                  int tmpDaysLeft = (int) (tmpDaysLeft_ / 24);
                  
                  if (tmpDaysLeft < 0)
                     tmpDaysLeft = 0; // fix bad negative case
                  else if (tmpDaysLeft_ % 24 != 0) // partial day left: compare the calendar dates
                  {
                     Calendar tmpTodayCal = Calendar.getInstance();
                     Calendar tmpDeadlineCal = Calendar.getInstance();
                     tmpTodayCal.setTime(new Date(new Date().getTime() + tmpDaysLeft*1000L*60*60*24));
                     tmpDeadlineCal.setTime(tmpDeadlineDate);
                     if (tmpTodayCal.get(Calendar.DATE) != tmpDeadlineCal.get(Calendar.DATE))
                        ++tmpDaysLeft;
                  }
   
                  // Send the notification message to all responsible users.
                  sendNotification(inTasks[tmpTaskNum], tmpDeadline, tmpDaysLeft);
                  // And flag the task as notified.
                  inTasks[tmpTaskNum].setNotified(new Integer(1));
               }
            }
         }
         catch (Exception e)
         {
            logMessage("Exception while processing task: " + e.getMessage());
         }
      }
   }


   /**
    * String replacement method.
    */
   public static String replace(String inSource, String inOldText, String inNewText)
   {
      // A null argument returns the source unchanged.
      if (inSource == null || inOldText == null || inNewText == null)
         return (inSource);
      int tmpStart = 0;
      int tmpInsPos;
      // The search resumes after the inserted text, so a replacement that contains the old text is
      // not rescanned. Example: replacing "a" with "aa" in "ab" gives "aab" and stops.
      while ((tmpInsPos = inSource.indexOf(inOldText, tmpStart)) != -1)
      {
         inSource = inSource.substring(0, tmpInsPos) + inNewText + inSource.substring(tmpInsPos + inOldText.length());
         tmpStart = tmpInsPos + inNewText.length();
      }
      return (inSource);
   }


   /**
    * Converts bug statuses to readable text.
    */
   public String bugStatusToText(Integer inStatus, Integer inLanguageId)
   {
      String tmpStatusStr;
      
      // inStatus must not be null. Status 1 and any code without a case get the "open" text.
      switch (inStatus.intValue())
      {
         default: // open and unknown statuses
            tmpStatusStr = getString(inLanguageId, "bug", "open");
            break;
         case (2):
            tmpStatusStr = getString(inLanguageId, "bug", "being_fixed");
            break;
         case (3):
            tmpStatusStr = getString(inLanguageId, "bug", "in_testing");
            break;
         case (4):
            tmpStatusStr = getString(inLanguageId, "bug", "fixed");
            break;
         case (5):
            tmpStatusStr = getString(inLanguageId, "bug", "was_not_a_bug");
            break;
         case (6):
            tmpStatusStr = getString(inLanguageId, "bug", "cannot_be_fixed");
            break;
         case (7):
            tmpStatusStr = getString(inLanguageId, "bug", "couldnt_reproduce");
            break;
      }

      return (tmpStatusStr);
   }
      

   /**
    * Sends a notification e-mail message to all responsible users for the given bug.
    */
   private void sendNotification(Bug inBug, String inDeadline, int inActDaysLeft)
      throws Exception
   {
      // Change the date format to local style before user sees it.
      inDeadline = convertDate(inDeadline);

      // Retrieve the list of responsible users for this bug
      Users tmpResponsibleUsers[];
      Vector tmpEmails = new Vector();
      Integer tmpLanguageId = null;

      // The full responsible list is used twice, for addresses and for the names in the body. A
      // user without an active e-mail still appears by name.
      tmpResponsibleUsers = dbApi.getBugResponsibles(inBug.getId());
         
      for (int tmpUserNum=0; tmpUserNum<tmpResponsibleUsers.length; ++tmpUserNum)
      {
         // Get the list of e-mail addresses for the user as well.
         Contactinfo tmpContactInfo[] = dbApi.getUserContacts(
            tmpResponsibleUsers[tmpUserNum].getId());
         // Only active contacts of type 1 are mailed, and addresses are not de-duplicated.
         for (int tmpAddrNum=0; tmpAddrNum<tmpContactInfo.length; ++tmpAddrNum)
         {
            // If the address is not in use, or is not an e-mail, then don't bother with it.
            if (tmpContactInfo[tmpAddrNum].getActive().intValue() == 0 ||
                tmpContactInfo[tmpAddrNum].getType().intValue() != 1)
               continue;
            tmpEmails.add(tmpContactInfo[tmpAddrNum].getData());

            // Determine whether the recipients all use the same language 
            Integer tmpUserLanguageId = tmpResponsibleUsers[tmpUserNum].getLanguage();
            // Only users who contribute an address affect the language. If all agree, that
            // language is used; any difference gives -1. With no recipients the id stays null, and
            // both of those cases fall back to systemLanguage below.
            if (tmpLanguageId == null)
               tmpLanguageId = tmpUserLanguageId;
            else if (!tmpLanguageId.equals(tmpUserLanguageId))
               tmpLanguageId = new Integer(-1); // flag that there is more than one language
         }
      }

      if (tmpLanguageId == null || tmpLanguageId.intValue() == -1)
      {
         // if there weren't any recipients, or if there were two or more different languages
         // then use the system default
         tmpLanguageId = systemLanguage;
      }

      Projectversion tmpProjectVersion = dbApi.getProjectVersion(inBug.getProjectversionid());
      Project tmpProject = dbApi.getProject(tmpProjectVersion.getProjectid());

      String tmpMessageSubject = getString(tmpLanguageId, "email", "bug_deadline_subject");
      // Replaces the #bugtitle# and #bugid# placeholders in the localized subject; text without
      // them is left as is.
      tmpMessageSubject = replace(tmpMessageSubject
         ,"#bugtitle#",inBug.getTitle());
      tmpMessageSubject = replace(tmpMessageSubject
         ,"#bugid#","" + inBug.getId());

      String tmpMessageBody = replace(getString(tmpLanguageId, "email", "bug_deadline_start")
         ,"#days#",""+inActDaysLeft) + ":\n\n";
      tmpMessageBody += getString(tmpLanguageId, "general", "project");
      tmpMessageBody += ": " + tmpProject.getName() + "\n";
      tmpMessageBody += getString(tmpLanguageId, "general", "version");
      tmpMessageBody += ": " + tmpProjectVersion.getVersion() + "\n\n";
      tmpMessageBody += getString(tmpLanguageId, "bug", "bugid");
      tmpMessageBody += ": " + inBug.getId() + "\n";
      tmpMessageBody += getString(tmpLanguageId, "bug", "title");
      tmpMessageBody += ": " + inBug.getTitle() + "\n";
      tmpMessageBody += getString(tmpLanguageId, "general", "deadline");
      tmpMessageBody += ": " + inDeadline + "\n";
      tmpMessageBody += getString(tmpLanguageId, "general", "status");
      String tmpStatusStr = bugStatusToText(inBug.getStatus(), tmpLanguageId);
      tmpMessageBody += ": " + tmpStatusStr;

      tmpMessageBody += "\n\n";
      tmpMessageBody += getString(tmpLanguageId, "email", "responsibles");
      tmpMessageBody += ":\n";

      for (int tmpRespNum=0; tmpRespNum<tmpResponsibleUsers.length; ++tmpRespNum)
      {                   
         Responsiblerole tmpResponsibleRole = dbApi.getBugResponsibleRole(
            inBug.getId(), tmpResponsibleUsers[tmpRespNum].getId());
         // A user with no Responsiblerole row for this bug is labelled with the head responsible
         // text.
         String tmpRole = getString(tmpLanguageId, "misc", "head_responsible");
         if (tmpResponsibleRole != null)
            tmpRole = tmpResponsibleRole.getDescription();
         tmpMessageBody += "   " + tmpResponsibleUsers[tmpRespNum].getName()
            + " (" + tmpRole + ")\n";
      }

      tmpMessageBody += "\n";

      // Check to see if there is a base url to use - if there is, then add a
      // link to the bugs page to the bottom of the message.
      try
      {
         // A failure reading base_url only leaves out the link; the message is still sent.
         String tmpBaseUrl = dbApi.getSetting("base_url");
         if (tmpBaseUrl != null && tmpBaseUrl.length() > 0)
         {
            tmpMessageBody += getString(tmpLanguageId, "email", "view_bug")
               + ": " + tmpBaseUrl + "/view_bug.jsp?bugid=" + inBug.getId();
         }
      }
      catch (Exception e) {}

      // With no addresses, sendEmail returns without sending, and the caller still flags the bug
      // as notified.
      sendEmail(tmpEmails, tmpMessageSubject, tmpMessageBody);
   }


   /**
    * Converts task statuses to readable text.
    */
   public String taskStatusToText(Integer inStatus, Integer inLanguageId)
   {
      String tmpStatusStr;
      
      // inStatus must not be null. Status 1 and any code without a case get the "not started"
      // text.
      switch (inStatus.intValue())
      {
         default: // not started and unknown statuses
            tmpStatusStr = getString(inLanguageId, "task", "not_started");
            break;
         case (2):
            tmpStatusStr = getString(inLanguageId, "task", "in_design");
            break;
         case (3):
            tmpStatusStr = getString(inLanguageId, "task", "in_implementation");
            break;
         case (4):
            tmpStatusStr = getString(inLanguageId, "task", "in_testing");
            break;
         case (5):
            tmpStatusStr = getString(inLanguageId, "task", "done");
            break;
         case (6):
            tmpStatusStr = getString(inLanguageId, "task", "left_out");
            break;
      }

      return (tmpStatusStr);
   }
      

   /**
    * Sends a notification e-mail message to all responsible users for the given task.
    */
   private void sendNotification(Task inTask, String inDeadline, int inActDaysLeft)
      throws Exception
   {
      // Change the date format to local style before user sees it.
      inDeadline = convertDate(inDeadline);

      // Retrieve the list of responsible users for this task
      Users tmpResponsibleUsers[];
      Vector tmpEmails = new Vector();
      Integer tmpLanguageId = null;

      tmpResponsibleUsers = dbApi.getTaskResponsibles(inTask.getId());
         
      for (int tmpUserNum=0; tmpUserNum<tmpResponsibleUsers.length; ++tmpUserNum)
      {
         // Get the list of e-mail addresses for the user as well.
         Contactinfo tmpContactInfo[] = dbApi.getUserContacts(
            tmpResponsibleUsers[tmpUserNum].getId());
         for (int tmpAddrNum=0; tmpAddrNum<tmpContactInfo.length; ++tmpAddrNum)
         {
            // If the address is not in use, or is not an e-mail, then don't bother with it.
            if (tmpContactInfo[tmpAddrNum].getActive().intValue() == 0 ||
                tmpContactInfo[tmpAddrNum].getType().intValue() != 1)
               continue;
            tmpEmails.add(tmpContactInfo[tmpAddrNum].getData());

            // Determine whether the recipients all use the same language 
            Integer tmpUserLanguageId = tmpResponsibleUsers[tmpUserNum].getLanguage();
            if (tmpLanguageId == null)
               tmpLanguageId = tmpUserLanguageId;
            else if (!tmpLanguageId.equals(tmpUserLanguageId))
               tmpLanguageId = new Integer(-1); // flag that there is more than one language
         }
      }

      if (tmpLanguageId == null || tmpLanguageId.intValue() == -1)
      {
         // if there weren't any recipients, or if there were two or more different languages
         // then use the system default
         tmpLanguageId = systemLanguage;
      }

      Projectversion tmpProjectVersion = dbApi.getProjectVersion(inTask.getProjectversionid());
      Project tmpProject = dbApi.getProject(tmpProjectVersion.getProjectid());

      // Uses the #tasktitle# and #taskid# placeholders, unlike the bug subject.
      String tmpMessageSubject = getString(tmpLanguageId, "email", "task_deadline_subject");
      tmpMessageSubject = replace(tmpMessageSubject
         ,"#tasktitle#",inTask.getTitle());
      tmpMessageSubject = replace(tmpMessageSubject
         ,"#taskid#","" + inTask.getId());

      String tmpMessageBody = replace(getString(tmpLanguageId, "email", "task_deadline_start")
         ,"#days#",""+inActDaysLeft) + ":\n\n";
      tmpMessageBody += getString(tmpLanguageId, "general", "project");
      tmpMessageBody += ": " + tmpProject.getName() + "\n";
      tmpMessageBody += getString(tmpLanguageId, "general", "version");
      tmpMessageBody += ": " + tmpProjectVersion.getVersion() + "\n\n";
      tmpMessageBody += getString(tmpLanguageId, "task", "taskid");
      tmpMessageBody += ": " + inTask.getId() + "\n";
      tmpMessageBody += getString(tmpLanguageId, "task", "task_title");
      tmpMessageBody += ": " + inTask.getTitle() + "\n";
      tmpMessageBody += getString(tmpLanguageId, "general", "deadline");
      tmpMessageBody += ": " + inDeadline + "\n";
      tmpMessageBody += getString(tmpLanguageId, "general", "status");
      String tmpStatusStr = taskStatusToText(inTask.getStatus(), tmpLanguageId);
      tmpMessageBody += ": " + tmpStatusStr;

      tmpMessageBody += "\n\n";
      tmpMessageBody += getString(tmpLanguageId, "email", "responsibles");
      tmpMessageBody += ":\n";

      for (int tmpRespNum=0; tmpRespNum<tmpResponsibleUsers.length; ++tmpRespNum)
      {                   
         // Tasks list names only, without roles.
         tmpMessageBody += "   " + tmpResponsibleUsers[tmpRespNum].getName() + "\n";
      }

      tmpMessageBody += "\n";

      // Check to see if there is a base url to use - if there is, then add a
      // link to the tasks page to the bottom of the message.
      try
      {
         String tmpBaseUrl = dbApi.getSetting("base_url");
         if (tmpBaseUrl != null && tmpBaseUrl.length() > 0)
         {
            tmpMessageBody += getString(tmpLanguageId, "email", "view_task")
               + ": " + tmpBaseUrl + "/view_task.jsp?taskid=" + inTask.getId();
         }
      }
      catch (Exception e) {}

      // With no addresses nothing is sent, yet the caller still flags the task.
      sendEmail(tmpEmails, tmpMessageSubject, tmpMessageBody);
   }


   /**
    * Send the given message to all the addresses in the recipient vector.
    */
   public void sendEmail(Vector inRecipients, String inSubject, String inMessage)
      throws Exception
   {
      // Exit if there's nobody to actually send an e-mail to.
      if (inRecipients == null || inRecipients.size() == 0)
         return;

      // This is the JVM-wide system properties object, so mail.smtp.host is set for all code in
      // the same JVM.
      Properties tmpProps = System.getProperties();
      tmpProps.put("mail.smtp.host", mailServer);

      // get the session and setup the message
      Session tmpSession = Session.getDefaultInstance(tmpProps, null);
      Message tmpMessage = new MimeMessage(tmpSession);

      // Setup the from and to addresses. The to address is delcared as many times
      // as needed to cover each user.
      tmpMessage.setFrom(new InternetAddress(mailAccount));
      InternetAddress tmpAddresses[];

      for (int tmpRecipientNum=0; tmpRecipientNum<inRecipients.size(); ++tmpRecipientNum)
      {
         // Parsing is non-strict, and one stored entry may hold several comma-separated addresses.
         // All of them go on the TO line, so every recipient sees the others.
         tmpAddresses = InternetAddress.parse(
            (String)inRecipients.elementAt(tmpRecipientNum), false);
         tmpMessage.addRecipients(Message.RecipientType.TO, tmpAddresses);
      }

      // Setup the subject and body text.
      tmpMessage.setSubject(inSubject);
      tmpMessage.setText(inMessage);
      tmpMessage.setSentDate(new Date());
      // Send failures are thrown to the caller, which logs them and leaves the item unflagged.
      Transport.send(tmpMessage);
   }

   /**
    * Returns a remote DbApi object.
    */
   public DbApi getDbApi() throws Exception
   {
      // The JNDI name is the DbApi interface's fully qualified name, and narrow is needed for a
      // remote home over RMI-IIOP. Each call creates a new DbApi session that the caller must
      // release with removeApi.
      InitialContext tmpInitial = new InitialContext();
      Object tmpObject = tmpInitial.lookup("com.jalterix.sirid.dbapi.DbApi");
      DbApiHome tmpHome = (DbApiHome)
         PortableRemoteObject.narrow(tmpObject, DbApiHome.class);
      return (tmpHome.create());
   }

   /**
    * Removes the API reference.
    */
   public static void removeApi(DbApi inDbApi)
   {
      // Failures are only logged, never thrown, so this can be called on any exit path.
      try
      {
         ((EJBObject)inDbApi).remove();
      }
      catch (Exception e)
      {
         logMessage("DbApi removal failed: " + e.getMessage());
      }
   }

    public void ejbCreate()
    {
    }

    public SessionContext ctx;
    public void setSessionContext(SessionContext inContext)
    {
        ctx = inContext;
    }
    public void ejbRemove()
    {
    }
    public void ejbActivate()
    {
    }
    public void ejbPassivate()
    {
    }
    public void ejbLoad()
    {
    }
    public void ejbStore()
    {
    }
}
