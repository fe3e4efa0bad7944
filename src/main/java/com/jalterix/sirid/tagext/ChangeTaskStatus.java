/*
 * Records a status change or a comment on a task and mails a notification about it. Request
 * parameters are parsed into effort minutes, a work category, an optional timestamp and a list of
 * responsibles. The caller's access to the task's project is checked before DbApi.changeTaskStatus
 * stores the note and an audit entry is written. When a timestamp is given, the new note's add
 * date is set from it and the sorted history decides the task's status; if the new note is not the
 * latest relevant entry, the tag stops there. Otherwise recipients other than the caller are
 * gathered, and a localized subject and body are built and sent. A status of 0 is treated as a
 * comment with no status change.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * <p>
 * 
 * Description: Allows a user to change the status of a task
 * </p>
 */
public class ChangeTaskStatus extends BasicTagSupport
{

  public ChangeTaskStatus()
  {
    super();
  }

  public int doStartTag() throws JspException
  {
    if (LicenseManager.isDemoVersion())
    {
      setErrorString("demo_limitation");
      return EVAL_BODY_INCLUDE;
    }

    clearError();
    Integer taskId = null;
    Integer taskStatus = null;
    String taskComment = null;
    Integer effortHours = null;
    Integer effortMinutes = null;
    Integer workCategory = null;
    Integer effort = null;
    String taskExtraEmails = null;
    Date localDate = null;

    ExtendedRequest request = new ExtendedRequest(this.pageContext.getRequest());

    // Retrieve the parameters
    String strId = request.getParameter("taskid");
    String strStatus = request.getParameter("tasknewstatus");
    taskComment = request.getParameter("taskcomment");
    String strHours = request.getParameter("taskefforthours");
    String strMinutes = request.getParameter("taskeffortminutes");
    taskExtraEmails = request.getParameter("taskextraemails");
    String strCategory = request.getParameter("taskworkcategory");
    String strDate = request.getParameter("date");

    if (taskExtraEmails == null)
      taskExtraEmails = "";

    // Calculate Effort
    if (strHours != null && strHours.length() > 0)
    {
      // Hours and minutes are optional: a missing or empty field leaves its part of the effort
      // null. A non-numeric one aborts the whole change with effort_must_be_integer.
      try
      {
        effortHours = new Integer(strHours);
      }
      catch (Exception e)
      {
        setErrorString("effort_must_be_integer");
        return EVAL_BODY_INCLUDE;
      }
    }
    if (strMinutes != null && strMinutes.length() > 0)
    {
      try
      {
        effortMinutes = new Integer(strMinutes);
      }
      catch (Exception e)
      {
        setErrorString("effort_must_be_integer");
        return EVAL_BODY_INCLUDE;
      }
    }
    // Effort is kept in minutes. Hours are capped at 10000 before multiplying, so hours add at
    // most 600000 minutes and minutes at most another 600000, well inside int range. For example,
    // "2" hours and "30" minutes give 120 + 30 = 150.
    if (effortHours != null)
    {
      if (effortHours.intValue() > 10000)
      {
        effortHours = new Integer(10000);
      }
      effort = new Integer(effortHours.intValue() * 60);
    }
    if (effortMinutes != null)
    {
      if (effortMinutes.intValue() > 600000)
      {
        effortMinutes = new Integer(600000);
      }
      int totalMins = 0;
      if (effort != null)
        totalMins = effort.intValue();
      effort = new Integer(totalMins + effortMinutes.intValue());
    }
    // Negative inputs are not rejected, but the total is floored at 0: hours "-1" with minutes
    // "30" gives -60 + 30 = -30, stored as 0. Effort stays null when neither field was given.
    if (effort != null)
    {
      if (effort.intValue() < 0)
        effort = new Integer(0);
    }

    // Convert IDs to whatever type they're supposed to be
    try
    {
      // An unparsable task id or status ends the tag with no error string, while an unparsable
      // work category falls back to 0.
      taskId = new Integer(strId);
    }
    catch (Exception e)
    {
      return EVAL_BODY_INCLUDE;
    }
    try
    {
      taskStatus = new Integer(strStatus);
    }
    catch (Exception e)
    {
      return EVAL_BODY_INCLUDE;
    }

    try
    {
      workCategory = new Integer(strCategory);
    }
    catch (Exception e)
    {
      workCategory = new Integer(0);
    }

    try
    {
      // The date parameter is read as epoch milliseconds. Anything unparsable leaves localDate
      // null, which skips the redating and history check further down.
      long lDate = Long.parseLong(strDate);
      localDate = new Date(lDate);
    }
    catch (Exception e)
    {
      localDate = null;
    }

    // Clean up the comment
    if (taskComment == null)
      taskComment = "";
    // The raw comment is kept for the email body. The HTML-converted form goes to changeTaskStatus
    // and the audit entry.
    String actualComment = taskComment;
    taskComment = makeHtmlCompatible(taskComment, 1);

    // Bundle up responsibles
    Vector responsibleTypes = new Vector();
    // NethraHelper fills responsibleTypes alongside the returned ids, and later code pairs them by
    // index.
    Vector responsibleIds = NethraHelper.getIdsFor("taskresponsible", pageContext.getRequest(), responsibleTypes);

    this.getUserLanguage();

    try
    {
      // Get the user, project, and the task
      DbApi api = this.getDbApi();
      Integer userId = this.getCurrentUserId();

      // The time offset is read once here and later subtracted from the supplied timestamp before
      // it is formatted onto the note.
      int offsetMillis = api.getTimeOffsetMillis();

      Users user = api.getUser(userId);
      Task task = api.getTask(taskId);
      Projectversion projectVersion = api.getProjectVersion(task.getProjectversionid());

      // We'll need the old status if it comes to send an email
      Integer oldStatus = task.getStatus();

      // Passed on when resolving the mail recipients
      boolean sendWorkEffortsMail = !sendNotification(api, user, 8);

      // See if the user is allowed to
      String error = NethraHelper.verifyAccess(api, user, projectVersion.getProjectid(), taskId, AccessrightBean.ACCESS_MODIFYALLTASKS);
      // A null result from verifyAccess means the caller may proceed. Any other string is shown as
      // the error before changeTaskStatus runs.
      if (error != null)
      {
        removeApi(api);
        setErrorString(error);
        return EVAL_BODY_INCLUDE;
      }

      // A useful prefix in case we need it
      String baseUrl = this.getBaseUrl();
      String viewTaskUrl = baseUrl + "/view_task.jsp";

      // Perform the change status
      int commentId = api.changeTaskStatus(taskId, userId, taskStatus, taskComment, effort, workCategory, responsibleIds,
          responsibleTypes);

      // commentId, the id of the note just created, is reused for this audit entry and to find
      // that note in the history below.
      audit(userId, AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_TASKNOTE, commentId, taskComment, "");

      // It would be best if all ids were set up so that we
      // could avoid munging with the notes, but that would take
      // some doing in the existing api, so....
      // If the new date is not the date the comment
      // was added, we want to get the history
      // and use the last entry's status
      boolean historyIsValid = true;
      if (localDate != null)
      {
        try
        {
          // The note's date is written in month/day/year order, the layout sortNotes rearranges
          // into its sort key.
          java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm");
          String strLocalDate = format.format(new Date(localDate.getTime() - offsetMillis));
          Tasknote addedNote = api.getTaskNote(new Integer(commentId));
          addedNote.setAdddate(strLocalDate);
          Tasknote[] history = api.getTaskHistory(taskId);
          sortNotes(history);

          // Status 1 is used when no history entry carries a nonzero new status.
          Integer newStatus = new Integer(1);

          // One tricky thing here: if this is a status change,
          // make sure the "new status" hasn't been messed with
          for (int i = history.length - 1; i >= 0; i--)
          {
            // Walks the sorted history from newest to oldest. For a comment-only change (status
            // 0), the newest entry must be the note just added. For a real status change, the
            // newest entry with a nonzero new status must be that note. Either mismatch marks the
            // history invalid.
            if ((taskStatus.intValue() == 0) && (i == (history.length - 1)))
            {
              if (history[i].getId().intValue() != commentId)
                historyIsValid = false;
            }

            // Entries whose new status is 0 are skipped. The first nonzero one from the end gives
            // the task's status.
            Integer historyStatus = history[i].getNewstatus();
            if (historyStatus.intValue() == 0)
              continue;
            newStatus = historyStatus;
            if (taskStatus.intValue() != 0)
            {
              // If we're here, we just changed the status.
              if (history[i].getId().intValue() != commentId)
                historyIsValid = false;
            }
            break;
          }
          // The task takes the status of the latest status-bearing entry in the re-sorted history,
          // which may differ from taskStatus.
          task.setStatus(newStatus);
        }
        catch (Exception e)
        {
          setInternalErrorString(e.getMessage());
          return EVAL_BODY_INCLUDE;
        }
      }
      // An invalid history ends the tag without mail or an error string, after changeTaskStatus
      // and the audit entry have already run.
      if (!historyIsValid)
      {
        removeApi(api);
        return EVAL_BODY_INCLUDE;
      }

      // Copies let the creator handling below change the lists while responsibleIds and
      // responsibleTypes still feed standardNotifyInfo unchanged.
      Vector allResponsibles = (Vector) responsibleIds.clone();
      Vector allTypes = (Vector) responsibleTypes.clone();

      // Regardless of what happens (or doesn't happen)
      // below, we still need to check keep notification
      // options in mind!

      // However, we'll need the current done state
      // to find the appropriate work effort mail option
      boolean isClosed = NethraHelper.isDone(taskStatus);

      // If the user wants mail reguardless...
      Integer optionFlags = task.getFlags();
      if (optionFlags != null)
      {
        // Flag bit 1 adds the task's creator as a type -1 recipient when the new status counts as
        // done. Example: responsibles [5, 7] with creator 7 keep [5, 7] with 7's type set to -1.
        // With creator 9 they become [5, 7, 9] with a trailing -1 type.
        if ((optionFlags.intValue() & 1) != 0)
        {
          // Mail explicitly to the creator
          if (isClosed)
          {
            // Mark the creator with type -1, adding them if they're not listed
            int index = allResponsibles.indexOf(task.getUserid());
            if (index != -1)
              allTypes.setElementAt(new Integer(-1), index);
            else
            {
              allResponsibles.add(task.getUserid());
              allTypes.add(new Integer(-1));
            }
          }
        }
      }
      // resolveEmails receives 3 when the new status counts as done and 2 otherwise.
      int mailCriteria = 2;
      if (isClosed)
        mailCriteria = 3;

      Vector emailedUsers = new Vector();
      Vector emailedGroups = new Vector();
      // The caller never mails themselves. Their id and its type are dropped together so the two
      // vectors stay aligned.
      for (int i = 0; i < allResponsibles.size(); i++)
      {
        Integer respId = (Integer) allResponsibles.elementAt(i);
        Integer typeId = (Integer) allTypes.elementAt(i);

        // Automatically exclude the current user
        if (respId.equals(userId))
          continue;
        emailedUsers.add(respId);
        emailedGroups.add(typeId);
      }

      // The mail recipients can be determined by the user if
      // he sent explicit emails. If not,... that's up to system
      // users by default
      Vector emailInfo = NethraHelper.resolveEmails(taskExtraEmails, emailedUsers, emailedGroups, sendWorkEffortsMail, api,
          mailCriteria);

      Project project = api.getProject(projectVersion.getProjectid());

      // When extra addresses were given, the system language is kept. Otherwise getMessageLanguage
      // picks one from the internal recipients.
      Integer language = this.getSystemLanguage();
      if (taskExtraEmails.length() == 0)
        language = NethraHelper.getMessageLanguage(emailedUsers, api, language);

      // Status 0 selects the comment templates and any other status the status templates.
      // #tasktitle# and #taskid# are then filled with the plain-text title and the id.
      String subject = null;
      if (taskStatus.intValue() == 0)
        subject = LanguageManager.getString(language, "email", "task_comment_subject");
      else
        subject = LanguageManager.getString(language, "email", "task_status_subject");
      subject = replace(subject, "#tasktitle#", unmakeHtmlCompatible(task.getTitle()));
      subject = replace(subject, "#taskid#", "" + task.getId());

      String text = null;
      if (taskStatus.intValue() == 0)
        text = LanguageManager.getString(language, "email", "task_comment_start");
      else
        text = LanguageManager.getString(language, "email", "task_status_start");
      text = replace(text, "#username#", user.getName());

      // The body is built as label/value lines: project, version, task id, title and the
      // responsible summary. Then come the status line, an optional comment and a view_task.jsp
      // link carrying the task id.
      String messageText = null;
      messageText = text + ":\n\n";
      messageText = messageText + LanguageManager.getString(language, "general", "project");
      messageText = messageText + ": " + project.getName() + "\n";
      messageText = messageText + LanguageManager.getString(language, "general", "version");
      messageText = messageText + ": " + projectVersion.getVersion() + "\n";
      messageText = messageText + "\n";
      messageText = messageText + LanguageManager.getString(language, "task", "taskid");
      messageText = messageText + ": " + task.getId() + "\n";
      messageText = messageText + LanguageManager.getString(language, "task", "task_title");
      messageText = messageText + ": " + unmakeHtmlCompatible(task.getTitle()) + "\n";
      messageText = messageText + NethraHelper.standardNotifyInfo(language, responsibleIds, responsibleTypes, api);
      messageText = messageText + "\n";
      // With status 0 the line shows the unchanged old status; otherwise it shows the new one.
      if (taskStatus.intValue() == 0)
      {
        messageText = messageText + LanguageManager.getString(language, "general", "status");
      }
      else
      {
        messageText = messageText + LanguageManager.getString(language, "general", "new_status");
      }
      messageText = messageText + ": ";
      if (taskStatus.intValue() == 0)
        messageText = messageText + NethraHelper.taskStatusToText(oldStatus, language);
      else
        messageText = messageText + NethraHelper.taskStatusToText(taskStatus, language);
      // The comment block appears only for a non-empty comment and uses the raw text, not the
      // HTML-converted copy.
      if (actualComment.length() > 0)
      {
        messageText = messageText + "\n\n";
        messageText = messageText + LanguageManager.getString(language, "general", "comment");
        messageText = messageText + ":\n";
        messageText = messageText + actualComment;
      }
      messageText = messageText + "\n\n";
      messageText = messageText + LanguageManager.getString(language, "email", "view_task");
      messageText = messageText + ": " + viewTaskUrl + "?taskid=" + task.getId();

      // A mail failure is reported as an internal error and does not undo the status change. The
      // DbApi is still released afterwards.
      try
      {
        NethraHelper.sendEmail(emailInfo, subject, messageText, api, user);
      }
      catch (Exception e)
      {
        setInternalErrorString("The notification message couldn't be sent: " + e.getMessage());
      }

      removeApi(api);
    }
    catch (Exception e)
    {
      setInternalErrorString(e.getMessage());
    }

    return EVAL_BODY_INCLUDE;
  }

  /**
   * Sorts the notes in place by add date. Dates in the form MM/dd/yyyy HH:mm are rewritten as
   * yyyy/MM/dd HH:mm so that plain string order follows time. A null date sorts as "", and strings
   * shorter than 10 characters are used unchanged. Order comes from EBHolder, and the caller
   * treats the last element as the newest. Any exception is swallowed, and the array is written
   * only in the final loop.
   */
  public void sortNotes(Tasknote[] history)
  {
    try
    {
      if ((history == null) || (history.length <= 1))
        return;

      Vector vector = new Vector(history.length);
      for (int i = 0; i < history.length; i++)
      {
        String sort = history[i].getAdddate();
        if (sort == null)
          sort = "";
        if (sort.length() >= 10)
        {
          String year = sort.substring(6, 10);
          sort = year + "/" + sort.substring(0, 5) + sort.substring(10);
        }
        vector.add(new EBHolder(sort, history[i]));
      }

      Collections.sort(vector);

      for (int i = 0; i < history.length; i++)
      {
        history[i] = (Tasknote) ((EBHolder) vector.elementAt(i)).getObject();
      }
    }
    catch (Exception e)
    {
    }
  }
} // ChangeTaskStatus
