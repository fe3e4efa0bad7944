/*
 * Records a note on a bug from the request parameters and then mails the people concerned.
 * doStartTag reads and checks the parameters, turns the effort into minutes, checks the user's
 * access on the bug's project, stores the note through DbApi.changeBugStatus and audits it, then
 * builds the recipient list and a mail in their language. Every path returns EVAL_BODY_INCLUDE.
 * The page learns of failure through the errorstring and errorvalue attributes, and of success
 * through the attribute id.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * Adds a note to a bug through DbApi.changeBugStatus: a comment, a new status (0 = comment only,
 * the status stays) and the effort spent, then mails the bug's responsibles. The bug's
 * counterpart of ChangeTaskStatus.
 * Parameters: bugid, bugnewstatus, bugcomment, bugefforthours, bugeffortminutes,
 * bugworkcategory, bugextraemails.
 */
public class ChangeBugStatus extends BasicTagSupport {

	public int doStartTag() throws JspException {
		// In the demo version nothing is stored or mailed, and the error is set before clearError
		// so that it is the one the page shows.
		if (LicenseManager.isDemoVersion()){
			setErrorString("demo_limitation");
			return EVAL_BODY_INCLUDE;
		}

		// Drops an error left by an earlier tag on the page, so a success shows errorvalue 1 and
		// an empty errorstring.
		clearError();

		ExtendedRequest request = new ExtendedRequest(pageContext.getRequest());
		Integer bugidI;
		Integer statusI;
		try {
			bugidI = new Integer(request.getParameter("bugid"));
			statusI = new Integer(request.getParameter("bugnewstatus"));
		} catch (Exception e){
			// A missing or non-numeric bugid or bugnewstatus ends the tag without setting any
			// error.
			return EVAL_BODY_INCLUDE;
		}
		String strComment = request.getParameter("bugcomment");
		if (strComment == null){
			strComment = "";
		}
		String strExtra = request.getParameter("bugextraemails");
		if (strExtra == null){
			strExtra = "";
		}

		//the effort in minutes, capped as ChangeTaskStatus caps it; null when none was given
		Integer effortI = null;
		try {
			String strHours = request.getParameter("bugefforthours");
			String strMinutes = request.getParameter("bugeffortminutes");
			boolean given = false;
			int minutes = 0;
			if ((strHours != null) && (strHours.length() > 0)){
				// Hours are capped at 10000 before they are multiplied by 60, and minutes at
				// 600000, so the sum stays far inside int range: hours "2" and minutes "30" give
				// 150, and hours "20000" count as 600000 minutes.
				minutes = Math.min(Integer.parseInt(strHours), 10000) * 60;
				given = true;
			}
			if ((strMinutes != null) && (strMinutes.length() > 0)){
				minutes += Math.min(Integer.parseInt(strMinutes), 600000);
				given = true;
			}
			if (given){
				// A negative total is stored as 0: hours "-1" and minutes "10" sum to -50. When
				// both fields are blank, effortI stays null.
				effortI = new Integer(Math.max(minutes, 0));
			}
		} catch (NumberFormatException e){
			// A non-number in either effort field stops the tag before the database is touched.
			setErrorString("effort_must_be_integer");
			return EVAL_BODY_INCLUDE;
		}
		Integer workcatI = new Integer(0);
		try {
			// A missing or non-numeric work category silently stays 0.
			workcatI = new Integer(request.getParameter("bugworkcategory"));
		} catch (Exception e){
		}

		// The stored note is the escaped text; the mail below uses the raw strComment.
		String strText = makeHtmlCompatible(strComment, 1);

		try {
			DbApi api = getDbApi();
			Integer userId = getCurrentUserId();
			Users user = api.getUser(userId);
			Bug bug = api.getBug(bugidI);
			Projectversion version = api.getProjectVersion(bug.getProjectversionid());

			// Access is checked on the project of the bug's version; a non-null result is an error
			// key for setErrorString.
			String strErr = NethraHelper.verifyAccess(api, user, version.getProjectid(), bugidI, AccessrightBean.ACCESS_MODIFYALLBUGS);
			if (strErr != null){
				removeApi(api);
				setErrorString(strErr);
				return EVAL_BODY_INCLUDE;
			}

			// Read before the change, so a comment-only note can still name the bug's status in
			// the mail.
			Integer oldStatus = bug.getStatus();
			// The returned note id becomes the page attribute id and the object of the audit
			// entry.
			int noteId = api.changeBugStatus(bugidI, userId, statusI, strText, effortI, workcatI, new Vector(), new Vector());
			pageContext.setAttribute("id", new Integer(noteId));
			audit(userId, AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_BUGNOTE, noteId, strText, "");

			//mail the responsibles but the current user, with their roles; the reporter who asked
			//	for it hears of the closing
			boolean bClosed = NethraHelper.isFixed(statusI);
			Vector resps = new Vector();
			Vector types = new Vector();
			Users[] responsibles = api.getBugResponsibles(bugidI);
			// resps and types stay parallel: index i holds a responsible and their role id, or 0
			// when no role is found.
			for (int i = 0; i < responsibles.length; i++){
				Responsiblerole role = api.getBugResponsibleRole(bugidI, responsibles[i].getId());
				resps.add(responsibles[i].getId());
				types.add((role == null) ? new Integer(0) : role.getId());
			}
			Vector mailIds = new Vector();
			Vector mailTypes = new Vector();
			// The current user is left out of the recipients but stays in resps and types, which
			// still feed standardNotifyInfo.
			for (int i = 0; i < resps.size(); i++){
				if (!resps.elementAt(i).equals(userId)){
					mailIds.add(resps.elementAt(i));
					mailTypes.add(types.elementAt(i));
				}
			}
			Integer flags = bug.getFlags();
			// The reporter is added with type -1 only when the new status counts as fixed, bit 1
			// of the bug's flags is set, and the reporter is neither the current user nor already
			// listed.
			if (bClosed && (flags != null) && ((flags.intValue() & 1) != 0) && !bug.getUserid().equals(userId)
				&& !mailIds.contains(bug.getUserid())){
				mailIds.add(bug.getUserid());
				mailTypes.add(new Integer(-1));
			}
			int action = bClosed ? NethraHelper.ACTION_CHANGESTATUSDONE : NethraHelper.ACTION_CHANGESTATUS;
			Vector emails = NethraHelper.resolveEmails(strExtra, mailIds, mailTypes, false, api, action);

			Project project = api.getProject(version.getProjectid());
			Integer syslang = getSystemLanguage();
			// When extra addresses are given, the system language is kept; otherwise the language
			// comes from the listed recipients.
			if (strExtra.length() == 0){
				syslang = NethraHelper.getMessageLanguage(mailIds, api, syslang);
			}
			String title = unmakeHtmlCompatible(bug.getTitle());
			String subject = LanguageManager.getString(syslang, "email", "bug_modify_subject");
			subject = replace(subject, "#bugtitle#", title);
			subject = replace(subject, "#bugid#", bugidI + "");
			String body = LanguageManager.getString(syslang, "email", "bug_modify_start");
			body = replace(body, "#username#", user.getName());
			body += ":\n\n";
			body += LanguageManager.getString(syslang, "general", "project") + ": " + project.getName() + "\n";
			body += LanguageManager.getString(syslang, "general", "version") + ": " + version.getVersion() + "\n";
			body += "\n";
			body += LanguageManager.getString(syslang, "bug", "bugid") + ": " + bugidI + "\n";
			body += LanguageManager.getString(syslang, "bug", "title") + ": " + title + "\n";
			body += NethraHelper.standardNotifyInfo(syslang, resps, types, api);
			body += "\n";
			// Status 0 is a comment-only note, so the mail shows the old status; any other value
			// is shown as the new status.
			if (statusI.intValue() == 0){
				body += LanguageManager.getString(syslang, "general", "status") + ": ";
				body += NethraHelper.bugStatusToText(oldStatus, syslang);
			} else {
				body += LanguageManager.getString(syslang, "general", "new_status") + ": ";
				body += NethraHelper.bugStatusToText(statusI, syslang);
			}
			if (strComment.length() > 0){
				body += "\n\n" + LanguageManager.getString(syslang, "general", "comment") + ":\n" + strComment;
			}
			body += "\n\n";
			body += LanguageManager.getString(syslang, "email", "view_bug") + ": ";
			body += getBaseUrl() + "/view_bug.jsp?bugid=" + bugidI;

			try {
				NethraHelper.sendEmail(emails, subject, body, api, user);
			} catch (Exception e){
				// A mail failure after the note was stored only sets an internal error (errorvalue
				// -1); the note stays.
				setInternalErrorString("The notification message couldn't be sent: " + e.getMessage());
			}

			removeApi(api);
		} catch (Exception e){
			setInternalErrorString(e.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}
}
