/*
 * Applies a submitted edit to a feature request's title, description and responsible user, then
 * writes an audit entry and emails a notification. doStartTag parses the request parameters and
 * fetches the request bean from DbApi. It checks access, records the bean's state in a
 * DifferenceFinder before the setters run, and turns the differences into audit text. It then
 * builds a localised mail from raw and stored values. Every exit returns EVAL_BODY_INCLUDE, and
 * outcomes reach the page only through the tag's error strings.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Featurerequest;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Requestnote;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.DifferenceFinder;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.util.Vector;

import javax.servlet.jsp.JspException;

public class ModifyFeatureRequest extends BasicTagSupport {
	public int doStartTag() throws JspException {
		// Demo installations refuse the edit before any parameter is read.
		if (LicenseManager.isDemoVersion()) {
			setErrorString("demo_limitation");
			return EVAL_BODY_INCLUDE;
		}
		clearError();

		ExtendedRequest request = new ExtendedRequest(pageContext.getRequest());
		String sRequestid = request.getParameter("requestid");
		String sRequesttitle = request.getParameter("requesttitle");
		String sRequestdescription = request.getParameter("requestdescription");
		String sRequestresponsible = request.getParameter("requestresponsible");
		String sRequestextraemails = request.getParameter("requestextraemails");
		String sRequestsendtoresponsibles = request.getParameter("requestsendtoresponsibles");

		if (sRequestextraemails == null) {
			sRequestextraemails = "";
		}

		// The checkbox counts only when its value is "on"; the flag is passed inverted to
		// resolveEmails, so an unchecked box sends true.
		int iSendToResponsibles = 0;
		if (sRequestsendtoresponsibles != null && sRequestsendtoresponsibles.equalsIgnoreCase("on")) {
			iSendToResponsibles = 1;
		}

		Integer tRequestid = null;
		Integer tRequestresponsible = null;

		// A missing or non-numeric requestid or responsible id ends the tag silently, without
		// setting any error string.
		try {
			tRequestid = new Integer(sRequestid);
		}
		catch (Exception e) { return EVAL_BODY_INCLUDE; }

		try {
			tRequestresponsible = new Integer(sRequestresponsible);
		}
		catch (Exception e) { return EVAL_BODY_INCLUDE; }

		if (sRequesttitle == null || sRequesttitle.length() == 0) {
			this.setErrorString("title_required");
			return EVAL_BODY_INCLUDE;
		}

		// The raw title and description are kept for the plain-text mail, while the
		// makeHtmlCompatible versions go to the bean and the audit entry.
		String title = sRequesttitle;
		sRequesttitle = BasicTagSupport.makeHtmlCompatible(sRequesttitle);

		String description = sRequestdescription;
		sRequestdescription = BasicTagSupport.makeHtmlCompatible(sRequestdescription, 1);

		try {
			DbApi db = BasicTagSupport.getDbApi();

			Integer tCurrentUserid = this.getCurrentUserId();
			Users user = db.getUser(this.getCurrentUserId());
			Featurerequest requestBean = db.getFeatureRequest(tRequestid);

			// if the user is the owner and there's no discussion about
			// this request then we can skip the access verification
			boolean accessGranted = false;
			// The owner may skip the access check only while the request has no comments; a null
			// or empty comment array counts as none.
			if (requestBean.getUserid().equals(tCurrentUserid)) {
				Requestnote requestNotes[] = db.getFeatureRequestComments(tRequestid);
				if (requestNotes == null || requestNotes.length == 0) {
					accessGranted = true;
				}
			}

			if (!accessGranted) {
				// Everyone else needs the approve-feature-requests right on the request's project;
				// a non-null result is the error key shown to the user.
				String dError = NethraHelper.verifyAccess(db, user, requestBean.getProjectid(), null, AccessrightBean.ACCESS_APPROVEFEATUREREQUESTS);
				if (dError != null) {
					BasicTagSupport.removeApi(db);
					setErrorString(dError);
					return EVAL_BODY_INCLUDE;
		        }
			}

			String baseUrl = this.getBaseUrl() + "/view_request.jsp";

			// The finder is built before the setters and given the bean again afterwards, so its
			// differences describe exactly this edit.
			DifferenceFinder diffFinder = new DifferenceFinder(requestBean);

			requestBean.setTitle(sRequesttitle);
			requestBean.setDescription(sRequestdescription);
			requestBean.setResponsibleid(tRequestresponsible);

			diffFinder.fetchSecondaryAttributes(requestBean);
			String diffs = NethraHelper.getFriendlyDifferences(diffFinder.getDifferences(), this.getUserLanguage());

			// The audit is written before any mail is attempted, so a later mail failure does not
			// undo it.
			this.audit(tCurrentUserid, AuditentryBean.TYPE_MODIFYENTRY, AuditentryBean.TYPE_FEATUREREQUEST, tRequestid.intValue(), sRequesttitle, diffs);

			Vector destEmails = NethraHelper.resolveEmails(sRequestextraemails, requestBean.getResponsibleid(), iSendToResponsibles == 0, db);

			Project projectBean = db.getProject(requestBean.getProjectid());

			Integer language = this.getSystemLanguage();

			// The subject template's placeholders take the raw title and the id; for request 42,
			// "#requestid#" becomes "42".
			String subject = LanguageManager.getString(language, "email", "request_modify_subject");
			subject = BasicTagSupport.replace(subject, "#requesttitle#", title);
			subject = BasicTagSupport.replace(subject, "#requestid#", tRequestid + "");

			String body = LanguageManager.getString(language, "email", "request_modify_start");
			body = BasicTagSupport.replace(body, "#username#", user.getName());

			// The body is a series of localised labels, each followed by ": value" and a newline.
			body = body + ":\n\n";
			body = body + LanguageManager.getString(language, "general", "project");

			body = body + ": " + projectBean.getName() + "\n";
			body = body + LanguageManager.getString(language, "request", "requestid");

			body = body + ": " + tRequestid + "\n";
			body = body + LanguageManager.getString(language, "request", "request_title");

			body = body + ": " + title + "\n";
			// The responsible id read here is the newly set one.
			body = body + NethraHelper.standardNotifyInfo(language, requestBean.getResponsibleid(), db);

			// The description block appears only when the raw description is non-empty.
			if (description != null && description.length() > 0) {
				body = body + "\n";
				body = body + LanguageManager.getString(language, "general", "description");

				body = body + ":\n";
				body = body + description;
				body = body + "\n";
			}

			body = body + "\n";
			body = body + LanguageManager.getString(language, "email", "view_request");

			// This gives a link such as base URL + "/view_request.jsp?requestid=42".
			body = body + ": " + baseUrl + "?requestid=" + tRequestid;

			try {
				NethraHelper.sendEmail(destEmails, subject, body, db, user);
			}
			catch (Exception e) {
				this.setInternalErrorString("The notification message couldn't be sent: " + e.getMessage());
			}

			BasicTagSupport.removeApi(db);
		}
		catch (Exception e) {
			this.setInternalErrorString(e.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}
}
