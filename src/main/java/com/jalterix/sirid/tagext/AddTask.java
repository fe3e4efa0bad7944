/*
 * Creates a task from the submitted form as a JSP tag handler. It parses and validates the request
 * parameters, then checks the license, the date formats and the user's access rights before
 * calling addTask. It then links related tasks, bugs and an optional feature request to the new
 * task, and emails a notification. Each path returns EVAL_BODY_INCLUDE, so the body always
 * renders. The outcome reaches the page through the error string and the "id" page attribute.
 * Every early return inside the try releases the DbApi with removeApi first.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Featurerequest;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.util.Vector;

import javax.servlet.jsp.JspException;

public class AddTask extends BasicTagSupport
{
	public int doStartTag() throws JspException
	{
		// The demo check comes before clearError, so this path leaves any earlier error state in
		// place apart from the new demo message.
		if (LicenseManager.isDemoVersion())
		{
			setErrorString("demo_limitation");
			return EVAL_BODY_INCLUDE;
		}
		clearError();
		ExtendedRequest request = new ExtendedRequest(pageContext.getRequest());
		String sVersionId = request.getParameter("versionid");
		String sRequestId = request.getParameter("requestid");
		String sTitle = request.getParameter("tasktitle");
		String sDescription = request.getParameter("taskdescription");
		String sEstimatedDurationHours = request.getParameter("taskestimateddurationhours");
		String sEstimatedDurationMinutes = request.getParameter(
			"taskestimateddurationminutes");
		String sDeadline = request.getParameter("deadline");
		String sMaxImplementationDays = request.getParameter("deadlinedays");
		String sImportance = request.getParameter("taskimportance");
		String sTaskType = request.getParameter("tasktype");
		String sStartDate = request.getParameter("startdate");
		String sStartDateTask = request.getParameter("startdatetask");
		String sExtraEmails = request.getParameter("taskextraemails");
		String sCategory = request.getParameter("taskcategory");
		if (sExtraEmails == null)
		{
			sExtraEmails = "";
		}
		Integer versionId = null;
		Integer requestId = null;
		try
		{
			// A missing or non-numeric versionid returns at once with no error string set, because
			// clearError already ran.
			versionId = new Integer(sVersionId);
		}
		catch(Exception e)
		{
			return EVAL_BODY_INCLUDE;
		}
		try
		{
			requestId = new Integer(sRequestId);
		}
		catch(Exception e)
		{
			; // It is optional
		}
		// Importance defaults to 3 when the parameter is absent or not a number.
		Integer importance = new Integer(3);
	 try
		{
			importance = new Integer(sImportance);
		}
	 catch (Exception e) {}
		if ((sTitle == null) || (sTitle.length() == 0))
		{
			setErrorString("title_required");
			return EVAL_BODY_INCLUDE;
		}
		// Category -1 and startDateTask -1 both mean "none selected"; later checks compare against
		// -1.
		Integer category = new Integer(-1);
		try
		{
			category = new Integer(sCategory);
		}
		catch(Exception e) {}
		Integer startDateTask = new Integer(-1);
		try
		{
			startDateTask = new Integer(sStartDateTask);
		}
		catch(Exception e) {}
		// Task type defaults to 0 when absent or not a number.
		Integer taskType = new Integer(0);
		try
		{
			taskType = new Integer(sTaskType);
		}
		catch(Exception e)
		{
			; // It is optional, if incorrect, we use the default.
		}
		// An empty hours field leaves hours null, but non-numeric text is rejected with an effort
		// error; minutes follow the same rule.
		Integer hours = null;
		if ((sEstimatedDurationHours != null) && (sEstimatedDurationHours.length() > 0))
		{
			try
			{
				hours = new Integer(sEstimatedDurationHours);
			}
			catch(Exception e)
			{
				setErrorString("effort_must_be_integer");
				return EVAL_BODY_INCLUDE;
			}
		}
		Integer minutes = null;
		if ((sEstimatedDurationMinutes != null) && (sEstimatedDurationMinutes.length() >
			0))
		{
			try
			{
				minutes = new Integer(sEstimatedDurationMinutes);
			}
			catch(Exception e)
			{
				setErrorString("effort_must_be_integer");
				return EVAL_BODY_INCLUDE;
			}
		}
		// The duration is stored in minutes. For example, 2 hours and 30 minutes give 120 + 30 =
		// 150. Only minutes of 45 give 45. Neither field set leaves it null.
		Integer estimatedDuration = null;
		if (hours != null)
		{
			estimatedDuration = new Integer(hours.intValue() * 60);
		}
		if (minutes != null)
		{
			int duration = 0;
			if (estimatedDuration != null)
			{
				duration = estimatedDuration.intValue();
			}
			estimatedDuration = new Integer(duration + minutes.intValue());
		}
		Integer maxImplementationDays = null;
		try
		{
			maxImplementationDays = new Integer(sMaxImplementationDays);
		}
		catch(Exception e) {}
		// Non-empty days text must parse to a positive integer. For example, "0" and "abc" both
		// fail, while a missing field passes with null.
		if ((sMaxImplementationDays != null) && (sMaxImplementationDays.length() > 0) && ((maxImplementationDays ==
			null) || (maxImplementationDays.intValue() <= 0)))
		{
			setErrorString(
				"Maximum implementation days must be an integer and greater than zero");
			return EVAL_BODY_INCLUDE;
		}
		if (sDescription == null)
		{
			sDescription = "";
		}
		// The raw title and description are kept for the plain-text email, while the escaped forms
		// go to the database and the audit entry.
		String title = sTitle;
		sTitle = makeHtmlCompatible(sTitle);
		String description = sDescription;
		sDescription = makeHtmlCompatible(sDescription, 1);
		// getIdsFor fills notifyTypes in step with responsibles; the recipient loop below reads
		// both by the same index.
		Vector notifyTypes = new Vector();
		Vector responsibles = NethraHelper.getIdsFor("taskresponsible", pageContext.getRequest(),
			notifyTypes);
		Vector relatedTasks = NethraHelper.getIdsFor("taskrelatedtask", pageContext.getRequest());
		Vector relatedBugs = NethraHelper.getIdsFor("taskrelatedbug", pageContext.getRequest());
		try
		{
			DbApi db = getDbApi();
			String dateFormat = db.getSetting("dateformat");
			Integer msgLanguage = getUserLanguage();
			if (LicenseManager.canAddTask(db) == false)
			{
				// The second argument is 0 when licensed and 1 otherwise.
				setErrorString("license_restriction", (LicenseManager.isLicensed() ? 0 : 1));
				removeApi(db);
				return EVAL_BODY_INCLUDE;
			}
			sDeadline = NethraHelper.checkDateFormat(sDeadline, dateFormat, msgLanguage);
			// checkDateFormat marks failures with an "error:" prefix; substring(6) drops exactly
			// those six characters to leave the message.
			if (sDeadline.startsWith("error:"))
			{
				removeApi(db);
				setErrorString(sDeadline.substring(6));
				return EVAL_BODY_INCLUDE;
			}
			sStartDate = NethraHelper.checkDateFormat(sStartDate, dateFormat,
				msgLanguage);
			if (sStartDate.startsWith("error:"))
			{
				removeApi(db);
				setErrorString("The starting date format is incorrect");
				return EVAL_BODY_INCLUDE;
			}
			// A deadline given in days needs a reference point: a deadline date, a start date, or
			// a start task.
			if ((maxImplementationDays != null) && (maxImplementationDays.intValue() > 0))
			{
				if (((sDeadline == null) || (sDeadline.length() == 0)) && ((sStartDate ==
					null) || (sStartDate.length() == 0)) && ((startDateTask == null) || (startDateTask.intValue() ==
					-1)))
				{
					removeApi(db);
					setErrorString(
						"You must specify the starting date when you enter deadline in days.");
					return EVAL_BODY_INCLUDE;
				}
			}
			Integer usrId = getCurrentUserId();
			Projectversion projectVersion = db.getProjectVersion(versionId);
			Users user = db.getUser(usrId);
			// notifyLeader is the negation of sendNotification, and both results are only passed
			// on to resolveEmails and addTask.
			boolean notifyLeader = !sendNotification(db, user, 4);
			int notifyReporter = notifyReporter(db, user, 64);
			String errorMessage = NethraHelper.verifyAccess(db, user, projectVersion.getProjectid(),
				requestId, AccessrightBean.ACCESS_ADDTASKS);
			if (errorMessage != null)
			{
				removeApi(db);
				setErrorString(errorMessage);
				return EVAL_BODY_INCLUDE;
			}
			String baseUrl = getBaseUrl();
			String viewTaskURL = baseUrl + "/view_task.jsp";
			// A chosen start task replaces any typed start date; for example, task 17 makes
			// sStartDate "17".
			if ((startDateTask != null) && (startDateTask.intValue() != -1))
			{
				sStartDate = startDateTask + "";
			}
			// Without a deadline date, the day count travels in the deadline string; for example,
			// 10 days becomes "10".
			if (((sDeadline == null) || (sDeadline.length() == 0)) && (maxImplementationDays !=
				null) && (maxImplementationDays.intValue() > 0))
			{
				sDeadline = maxImplementationDays + "";
			}
			int taskId = db.addTask(usrId, versionId, sTitle, sDescription, importance,
				sDeadline, estimatedDuration, responsibles, notifyTypes, new Integer(notifyReporter),
				taskType, sStartDate, category);
			// The new id is published before the follow-up steps, so the body can use it even if a
			// later step fails.
			pageContext.setAttribute("id", new Integer(taskId));
			audit(usrId, AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_TASK, taskId, sTitle,
				"");
			db.setTaskRelatedTasks(new Integer(taskId), relatedTasks);
			db.setTaskRelatedBugs(new Integer(taskId), relatedBugs);
			if (requestId != null)
			{
				// Marking the feature request with status 2 and linking the task is best effort;
				// any failure here is ignored, and the task stays created.
				try
				{
					Featurerequest featurerequest = db.getFeatureRequest(requestId);
					featurerequest.setStatus(new Integer(2));
					featurerequest.setTaskid(new Integer(taskId));
				}
				catch(Exception e) {}
			}
			// The creator is left out of the recipients; dummyVector keeps each kept person's
			// notify type at the matching position.
			Vector recipients = new Vector();
			Vector dummyVector = new Vector();
			for (int c = 0; c < responsibles.size(); c++)
			{
				Integer respId = (Integer) responsibles.elementAt(c);
				Integer notifyType = (Integer) notifyTypes.elementAt(c);
				if (respId.equals(usrId) == false)
				{
					recipients.add(respId);
					dummyVector.add(notifyType);
				}
			}
			Vector emails = NethraHelper.resolveEmails(sExtraEmails, recipients, dummyVector,
				notifyLeader, db, 1);
			Project p = db.getProject(projectVersion.getProjectid());
			Integer textLanguage = getSystemLanguage();
			// With no extra addresses, the text language is taken from the recipients, starting
			// from the system language.
			if (sExtraEmails.length() == 0)
			{
				textLanguage = NethraHelper.getMessageLanguage(recipients, db,
					textLanguage);
			}
			String subject = LanguageManager.getString(textLanguage, "email",
				"task_new_subject");
			subject = replace(subject, "#tasktitle#", title);
			subject = replace(subject, "#taskid#", taskId + "");
			String message = LanguageManager.getString(textLanguage, "email",
				"task_new_start");
			message = replace(message, "#username#", user.getName());
			message += ":\n\n";
			message += LanguageManager.getString(textLanguage, "general", "project");
			message += ": " + p.getName() + "\n";
			message += LanguageManager.getString(textLanguage, "general", "version");
			message += ": " + projectVersion.getVersion() + "\n";
			message += "\n";
			message += LanguageManager.getString(textLanguage, "task", "taskid");
			message += ": " + taskId + "\n";
			message += LanguageManager.getString(textLanguage, "task", "task_title");
			message += ": " + title + "\n";
			message += NethraHelper.standardNotifyInfo(textLanguage, responsibles,
				notifyTypes, db);
			if (description.length() > 0)
			{
				message += "\n";
				message += LanguageManager.getString(textLanguage, "general", "description");
				message += ":\n";
				message += description;
				message += "\n";
			}
			message += "\n";
			message += LanguageManager.getString(textLanguage, "email", "view_task");
			message += ": " + viewTaskURL + "?taskid=" + taskId;
			// A mail failure is reported as an internal error, but the task is already stored and
			// removeApi still runs.
			try
			{
				NethraHelper.sendEmail(emails, subject, message, db, user);
			}
			catch(Exception e)
			{
				setInternalErrorString(
					"The notification message couldn't be sent: " + e.getMessage());
			}
			removeApi(db);
		}
		catch(Exception e)
		{
			setInternalErrorString(e.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}
}
