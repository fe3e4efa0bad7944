/*
 * Updates an existing task from the submitted form, then emails a change notice about it. The
 * request parameters are read and checked first, and any entered add date is shifted from the
 * user's local time to GMT. Modify access is then checked against the project of the task's
 * current version. After that, the task's responsibles and related tasks and bugs are replaced,
 * and its fields are overwritten. The fields that changed are audited, and the task is moved to
 * another version if one was requested. Problems are reported through the error strings rather
 * than thrown, so the tag body is always evaluated.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.DifferenceFinder;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class ModifyTask extends BasicTagSupport {

	public int doStartTag() throws JspException
	{
		// Demo builds stop here, before the previous error is cleared or any parameter is read.
		if(LicenseManager.isDemoVersion())
		{
			this.setErrorString("demo_limitation");
			return EVAL_BODY_INCLUDE;
		}
		clearError();
		ExtendedRequest req = new ExtendedRequest(pageContext.getRequest());
		/*
          "taskid"
          "taskprojectversionid"
          "tasktitle"
          "taskadddate"
          "taskdescription"
          "taskimportance"
          "taskestimateddurationhours"
          "taskestimateddurationminutes"
          "taskresponsible" - vector
          "taskrelatedtask" - vector
          "taskrelatedbug" - vector
          "deadline"
          "startdate"
          "tasktype"
          "startdatetask"
          "taskcategory"
          "taskextraemails"
          "taskdontsendtoresponsibles"
        */
		String taskIdStr = req.getParameter("taskid");
		String versionIdStr = req.getParameter("taskprojectversionid");
		String titleStr = req.getParameter("tasktitle");
		String addDateStr = req.getParameter("taskadddate");
		String descriptionStr = req.getParameter("taskdescription");
		// Despite the variable name, this is the hours part of the estimate; it is multiplied by
		// 60 below to give minutes.
		String minutesStr = req.getParameter("taskestimateddurationhours");
		String minutes2Str = req.getParameter("taskestimateddurationminutes");
		String deadlineStr = req.getParameter("deadline");
		String deadlineDaysStr = req.getParameter("deadlinedays");
		String startDateStr = req.getParameter("startdate");
		String startDateTaskStr = req.getParameter("startdatetask");
		String importanceStr = req.getParameter("taskimportance");
		String taskTypeStr = req.getParameter("tasktype");
		String categoryStr = req.getParameter("taskcategory");
		String extraEmails = req.getParameter("taskextraemails");
		String dontSendToResponsiblesStr = req.getParameter("taskdontsendtoresponsibles");
		// Null becomes empty so the later length check decides which message language to use
		// without a null test.
		if(extraEmails == null)
			extraEmails = "";
		boolean dontSendToResponsibles = false;
		// An HTML checkbox submits "on" when ticked and nothing when not, so anything else means
		// false.
		if(dontSendToResponsiblesStr != null && dontSendToResponsiblesStr.equalsIgnoreCase("on"))
			dontSendToResponsibles = true;
		Integer taskid = null;
		Integer currversionid = null;
		try {
			// A missing or non-numeric task id ends the tag silently, with no error string set.
			taskid = new Integer(taskIdStr);
		} catch(Exception exc) {
			return EVAL_BODY_INCLUDE;
		}
		try {
			// The target version is optional; null leaves the task in its current version.
			currversionid = new Integer(versionIdStr);
		} catch(Exception exc) {
		}
		// Missing or unparseable optional fields fall back to defaults: importance 3 here, then
		// category -1, start-after-task -1 and task type 0.
		Integer importance = new Integer(3);
		try {
			importance = new Integer(importanceStr);
		} catch(Exception exc) {
		}

		/* VALIDATE FIELDS BEGIN*/
		if(titleStr == null || titleStr.length() == 0)
		{
			setErrorString("title_required");
			return EVAL_BODY_INCLUDE;
		}

		Integer category = new Integer(-1);
		try {
			category = new Integer(categoryStr);
		} catch(Exception exc2) {
		}
		// A value of -1 means no start-after-task was chosen; later checks compare against it.
		Integer startDateTask = new Integer(-1);
		try {
			startDateTask = new Integer(startDateTaskStr);
		} catch(Exception exc2) {
		}
		Integer tasktype = new Integer(0);
		try {
			tasktype = new Integer(taskTypeStr);
		} catch(Exception exc2) {
		}

		Integer minutes = null;
		// Blank effort fields are allowed and leave the part null, but text that does not parse as
		// an integer is rejected.
		if(minutesStr != null && minutesStr.length() > 0)
		{
			try {
				minutes = new Integer(minutesStr);
			} catch(Exception exc2) {
				setErrorString("effort_must_be_integer");
				return EVAL_BODY_INCLUDE;
			}
		}

		Integer minutes2 = null;
		if(minutes2Str != null && minutes2Str.length() > 0)
		{
			try {
				minutes2 = new Integer(minutes2Str);
			} catch(Exception exc2) {
				setErrorString("effort_must_be_integer");
				return EVAL_BODY_INCLUDE;
			}
		}
		// Hours and minutes combine into minutes: 2 hours and 30 minutes give 150, minutes alone
		// of 45 give 45, and both blank give null, which clears the estimate.
		Integer estduration = null;
		if(minutes != null)
			estduration = new Integer(minutes.intValue()*60);
		if(minutes2 != null)
		{
			int x = 0;
			if(estduration != null)
				x = estduration.intValue();
			estduration = new Integer(x+minutes2.intValue());
		}

		Integer deadlineDays = null;
		// The parse failure is ignored here; the next check decides whether that is an error.
		try {
			deadlineDays = new Integer(deadlineDaysStr);
		} catch(Exception exc2) {
		}
		// Only a non-blank value that is non-numeric, zero or negative is rejected; a blank value
		// leaves deadlineDays null.
		if(deadlineDaysStr != null && deadlineDaysStr.length() > 0 &&
			(deadlineDays == null || deadlineDays.intValue() <= 0))
		{
			this.setErrorString("Maximum implementation days must be an integer and greater than zero");
			return EVAL_BODY_INCLUDE;
		}

		/* VALIDATE FIELDS END*/
		if(descriptionStr == null)
			descriptionStr = "";
		// The raw title and description are kept for the plain-text email, while the
		// makeHtmlCompatible results are what the task stores and the audit records.
		String title = titleStr;
		titleStr = makeHtmlCompatible(titleStr);
		String description = descriptionStr;
		descriptionStr = makeHtmlCompatible(descriptionStr, 1);
		Vector responsibleTypes = new Vector();
		// responsibleTypes is filled alongside the ids, and index i of each list is read as one
		// pair below.
		Vector responsibleIds = NethraHelper.getIdsFor("taskresponsible", pageContext.getRequest(), responsibleTypes);
		Vector taskIds = NethraHelper.getIdsFor("taskrelatedtask", pageContext.getRequest());
		Vector bugIds = NethraHelper.getIdsFor("taskrelatedbug", pageContext.getRequest());
		try {
			DbApi api = getDbApi();
			Integer currUserId = getCurrentUserId();
			Integer userLang = getUserLanguage();

			String dateFormat = api.getSetting("dateformat");
			// The offset is subtracted from the local time to get GMT.
			int tzOff = api.getTimeOffsetMillis(); //Milliseconds
			//Convert date from user's time zone to GMT
			Date localAddDate;
			String addDate = "";
			try {
				// If parsing fails, addDate stays empty and the task keeps its existing add date.
				// For example, a local 14:30 with an offset of 7,200,000 ms is stored as 12:30,
				// written as MM/dd/yyyy HH:mm.
				localAddDate = new SimpleDateFormat(dateFormat+" HH:mm").parse(addDateStr); //Local date+time
				Date addDateDt = new Date(localAddDate.getTime()-tzOff); //GMT
				addDate = (new SimpleDateFormat("MM/dd/yyyy HH:mm")).format(addDateDt);
			} catch(Exception exc3) {
			}
			// checkDateFormat signals failure with an "error:" prefix, and substring(6) strips
			// those six characters to leave the message. Any other result, possibly empty, becomes
			// the deadline.
			String res = NethraHelper.checkDateFormat(deadlineStr, dateFormat, userLang);
			if(res.startsWith("error:"))
			{
				removeApi(api);
				setErrorString(res.substring(6));
				return EVAL_BODY_INCLUDE;
			}
			String startDate = NethraHelper.checkDateFormat(startDateStr, dateFormat, userLang);
			if(startDate.startsWith("error:"))
			{
				removeApi(api);
				setErrorString(startDate.substring(6));
				return EVAL_BODY_INCLUDE;
			}
			// A deadline given in days needs a starting point: either an explicit start date or a
			// task to start after.
			if(deadlineDays != null && deadlineDays.intValue() > 0 &&
				(res == null || res.length() == 0) &&
				(startDate == null || startDate.length() == 0) &&
				(startDateTask == null || startDateTask.intValue() == -1))
			{
				removeApi(api);
				setErrorString("You must specify the starting date when you enter deadline in days.");
				return EVAL_BODY_INCLUDE;
			}

			Users user = api.getUser(currUserId);
			Task olTask = api.getTask(taskid);
			Integer oldversionid = olTask.getProjectversionid();
			Projectversion previousVersion = api.getProjectVersion(oldversionid);
			// Access is checked against the project of the version the task is in now, not the
			// version it may move to.
			String accessError = NethraHelper.verifyAccess(api, user, previousVersion.getProjectid(), taskid, AccessrightBean.ACCESS_MODIFYALLTASKS);
			if(accessError != null)
			{
				removeApi(api);
				setErrorString(accessError);
				return EVAL_BODY_INCLUDE;
			}
			String base = this.getBaseUrl();
			String taskUrl = base+"/view_task.jsp";
			// Responsibles are replaced as a whole: all are removed, then each submitted one is
			// re-added with its type.
			api.removeTaskResponsibles(taskid);
			for(int i=0;i<responsibleIds.size();i++)
				api.addTaskResponsible(taskid, (Integer)responsibleIds.elementAt(i), (Integer)responsibleTypes.elementAt(i));
			api.setTaskRelatedTasks(taskid, taskIds);
			api.setTaskRelatedBugs(taskid, bugIds);
			// A chosen start-after-task id overrides the start date and is stored as its string
			// form. Likewise, with no explicit deadline, a day count of 5 is stored as the
			// deadline "5".
			if(startDateTask != null && startDateTask.intValue() != -1)
				startDate = ""+startDateTask;
			if((res == null || res.length() == 0) && deadlineDays != null && deadlineDays.intValue() > 0)
				res = ""+deadlineDays;
			// The finder is built before any setter runs, so it holds the old values;
			// fetchSecondaryAttributes after the setters supplies the new ones for comparison.
			DifferenceFinder diffFinder = new DifferenceFinder(olTask);
			olTask.setTitle(titleStr);
			// An empty addDate means parsing failed or nothing was entered, so the stored add date
			// is left unchanged.
			if(addDate.length() > 0)
				olTask.setAdddate(addDate);
			olTask.setDescription(descriptionStr);
			olTask.setImportance(importance);
			olTask.setDeadline(res);
			olTask.setEstimated_duration(estduration);
			olTask.setModifydate(getGMTDateTime());
			olTask.setTasktype(tasktype);
			olTask.setImplementationdate(startDate);
			olTask.setCategory(category);

			diffFinder.fetchSecondaryAttributes(olTask);
			String differences = NethraHelper.getFriendlyDifferences(diffFinder.getDifferences(), userLang);
			audit(currUserId, AuditentryBean.TYPE_MODIFYENTRY, AuditentryBean.TYPE_TASK, taskid.intValue(), titleStr, differences);

			// If the requested version cannot be loaded, the task stays in its old version and the
			// email names the old version.
			Projectversion nextVersion = previousVersion;
			if(currversionid != null && !oldversionid.equals(currversionid))
			{
				try {
					nextVersion = api.getProjectVersion(currversionid);
					olTask.setProjectversionid(currversionid);
				} catch(Exception exc2) {
				}
			}
			//DEFAULT USER LANGUAGE
			Integer defLangId = getSystemLanguage();

			// The current user is left out of the recipients; for example, responsibles 7 and 9
			// with current user 7 leave only 9.
			Vector tempIds = new Vector();
			Vector tempTypes = new Vector();
			for(int i=0;i<responsibleIds.size();i++)
			{
				Integer rId = (Integer)responsibleIds.elementAt(i);
				Integer rType = (Integer)responsibleTypes.elementAt(i);
				if(!rId.equals(currUserId))
				{
					tempIds.add(rId);
					tempTypes.add(rType);
				}
			}
			final int TASK = 4;
			// resolveEmails receives the local TASK constant together with the filtered ids and
			// types and the extra addresses.
			Vector emails = NethraHelper.resolveEmails(extraEmails, tempIds, tempTypes, dontSendToResponsibles, api, TASK);
			Project project = api.getProject(nextVersion.getProjectid());
			// Only when there are no extra addresses is the language picked from the recipients;
			// otherwise the system language is kept.
			if(extraEmails.length() == 0)
				defLangId = NethraHelper.getMessageLanguage(tempIds, api, defLangId);
			//Subject
			String emailsubject = replace(LanguageManager.getString(defLangId,"email","task_modify_subject"), "#tasktitle#", title);
			emailsubject = replace(emailsubject, "#taskid#", ""+taskid);

			String content = LanguageManager.getString(defLangId,"email","task_modify_start");
			content = replace(content, "#username#", user.getName());
			content += ":\n\n";
			content += LanguageManager.getString(defLangId,"general","project");
			content += ": "+project.getName()+"\n";
			content += LanguageManager.getString(defLangId,"general","version");
			content += ": "+nextVersion.getVersion()+"\n\n";

			content += LanguageManager.getString(defLangId,"task","taskid");
			content += ": "+taskid+"\n";
			content += LanguageManager.getString(defLangId,"task","task_title");
			content += ": "+title+"\n";
			// The notification lists every responsible, including the current user who was dropped
			// from the recipients.
			content += NethraHelper.standardNotifyInfo(defLangId, responsibleIds, responsibleTypes, api);
			if(description.length() > 0)
			{
				content += "\n";
				content += LanguageManager.getString(defLangId,"general","description");
				content += ":\n";
				content += description;
				content += "\n";
			}
			content += "\n";
			content += LanguageManager.getString(defLangId,"email","view_task");
			content += ": "+taskUrl+"?taskid="+taskid;
			// A sending failure is recorded as an internal error, but the API is still released
			// and the task changes above are kept.
			try {
				NethraHelper.sendEmail(emails, emailsubject, content, api, user);
			} catch(Exception exc) {
				setInternalErrorString("The notification messages couldn't be sent: "+exc.getMessage());
			}
			removeApi(api);
		} catch(Exception exc) {
			setInternalErrorString(exc.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}

}
