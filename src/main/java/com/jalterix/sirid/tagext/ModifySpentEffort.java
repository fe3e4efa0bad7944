/*
 * Applies a submitted edit to a spent-effort entry and records an audit entry describing what
 * changed. doStartTag validates and normalises the title, hours, minutes, category, project and
 * date parameters. It then fetches the entry and the current user from DbApi and checks whether
 * the user may edit it. It applies the values to the bean between the DifferenceFinder's before
 * and after snapshots. Errors go to the tag's error strings, and EVAL_BODY_INCLUDE is always
 * returned.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Spenteffort;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.DifferenceFinder;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.jsp.JspException;

public class ModifySpentEffort extends BasicTagSupport {
	public int doStartTag() throws JspException {
		if (LicenseManager.isDemoVersion()) {
			setErrorString("demo_limitation");
			return EVAL_BODY_INCLUDE;
		}
		clearError();

		ExtendedRequest request = new ExtendedRequest(pageContext.getRequest());
		String sNoteid = request.getParameter("noteid");

		String sTitle = request.getParameter("title");
		String sComment = request.getParameter("comment");

		String sHours = request.getParameter("efforthours");
		String sMinutes = request.getParameter("effortminutes");

		String sEffortDate = request.getParameter("adddate");

		// The title is checked before the note id, so a blank title reports title_required even
		// when the id is invalid.
		if (sTitle == null || sTitle.length() == 0) {
			this.setErrorString("title_required");
			return EVAL_BODY_INCLUDE;
		}

		Integer tNoteid = null;
		try {
			tNoteid = new Integer(sNoteid);
		}
		catch (Exception e) { return EVAL_BODY_INCLUDE; }

		Integer tHours = null;
		// An empty hours or minutes field counts as absent; text that isn't an integer stops with
		// effort_must_be_integer.
		if (sHours != null && sHours.length() > 0) {
			try {
				tHours = new Integer(sHours);
			}
			catch (Exception e) {
				this.setErrorString("effort_must_be_integer");
				return EVAL_BODY_INCLUDE;
			}
		}

		Integer tMinutes = null;
		if (sMinutes != null && sMinutes.length() > 0) {
			try {
				tMinutes = new Integer(sMinutes);
			}
			catch (Exception e) {
				this.setErrorString("effort_must_be_integer");
				return EVAL_BODY_INCLUDE;
			}
		}

		// Effort is in minutes: hours are capped at 10000 and multiplied by 60, and minutes are
		// capped at 600000 and added. So 2 h 30 min gives 150. When both fields are absent, or the
		// total is below 1 (-3 h gives -180), the effort becomes 1.
		Integer tEffort = null;
		if (tHours != null) {
			if (tHours.intValue() > 10000) {
				tHours = new Integer(10000);
			}
			tEffort = new Integer(tHours.intValue() * 60);
		}
		if (tMinutes != null) {
			if (tMinutes.intValue() > 600000) {
				tMinutes = new Integer(600000);
			}
			int iThisEffort = 0;
			if (tEffort != null) {
				iThisEffort = tEffort;
			}
			tEffort = new Integer(iThisEffort + tMinutes.intValue());
		}
		if (tEffort == null) {
			tEffort = new Integer(1);
		}
		if (tEffort.intValue() < 1) {
			tEffort = new Integer(1);
		}

		// A missing or invalid category falls back to 0.
		Integer tCategory = new Integer(0);
		try {
			String sCategory = request.getParameter("workcategory");
			tCategory = new Integer(sCategory);
		}
		catch (Exception e) { tCategory = new Integer(0); }

		// A missing or invalid project id becomes null; the project changes only if getProject
		// accepts the id without throwing.
		Integer tProjectid = null;
		try {
			String sProjectid = request.getParameter("projectid");
			tProjectid = new Integer(sProjectid);
		}
		catch (Exception e) { tProjectid = null; }

		sComment = BasicTagSupport.makeHtmlCompatible(sComment, 1);

		try {
			DbApi db = BasicTagSupport.getDbApi();

			String sDateFormat = db.getSetting("dateformat");
			SimpleDateFormat formatter = null;
			String sNewDate = "";

			// The date is read in the configured dateformat setting and rewritten as MM/dd/yyyy;
			// on any parse failure sNewDate stays empty and the stored date is kept.
			try {
				formatter = new SimpleDateFormat(sDateFormat);
				Date tEffortDate = formatter.parse(sEffortDate);
				formatter = new SimpleDateFormat("MM/dd/yyyy");
				sNewDate = formatter.format(tEffortDate);
			}
			catch (Exception e) { }

			Spenteffort spenteffortBean = db.getSpentEffort(tNoteid);

			// check user access
			Integer tCurrentUserid = this.getCurrentUserId();
			Users user = db.getUser(tCurrentUserid);

			// Users of type 1, and users whose accountant setting is "1", may edit any entry;
			// everyone else may edit only their own.
			int iValidUser = 0;
			if (user.getType().intValue() == 1) {
				iValidUser = 1;
			}
			if (iValidUser == 0) {
				String sAccountant = db.getUserSetting(tCurrentUserid, "accountant");
				if (sAccountant != null && sAccountant.equals("1")) {
					iValidUser = 1;
				}
			}
			Integer tUserid = spenteffortBean.getUserid();
			if (iValidUser == 0 && (!tCurrentUserid.equals(tUserid))) {
				BasicTagSupport.removeApi(db);
				setErrorString("no_access");
				return EVAL_BODY_INCLUDE;
			}

			// generate spent effort differences
			DifferenceFinder diffFinder = new DifferenceFinder(spenteffortBean);

			spenteffortBean.setDescription(sComment);
			spenteffortBean.setEffort(tEffort);
			spenteffortBean.setCategoryid(tCategory);
			spenteffortBean.setTitle(BasicTagSupport.makeHtmlCompatible(sTitle));
			if (sNewDate != null && sNewDate.length() > 0) {
				spenteffortBean.setAdddate(sNewDate);
			}

			// validate project
			try {
				db.getProject(tProjectid);
				spenteffortBean.setProjectid(tProjectid);
			}
			catch (Exception e) {
			}

			diffFinder.fetchSecondaryAttributes(spenteffortBean);
			String diffs = NethraHelper.getFriendlyDifferences(diffFinder.getDifferences(), this.getUserLanguage());

			// Unlike the bean's title, the audit receives the raw title as submitted.
			this.audit(tCurrentUserid, AuditentryBean.TYPE_MODIFYENTRY, AuditentryBean.TYPE_PROJECTTIME, tNoteid.intValue(), sTitle, diffs);

			BasicTagSupport.removeApi(db);
		}
		catch (Exception e) {
			this.setInternalErrorString(e.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}
}
