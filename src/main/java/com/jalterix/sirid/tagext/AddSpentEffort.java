/*
 * Records an effort entry for a project from form input, returning EVAL_BODY_INCLUDE on every
 * path. The variable effortDate holds the required "title" parameter and effortTask holds
 * "comment". Hours and minutes are combined into one capped, non-negative minute total. The caller
 * must be a type-1 user or hold a non-zero access right on the project. The entry is then added
 * and audited, and an optional "date" in epoch milliseconds is formatted and set as the entry's
 * add date.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.jsp.JspException;

public class AddSpentEffort extends BasicTagSupport
{
	public AddSpentEffort()
	{
	}

	public int doStartTag()
		throws JspException
	{
		if(LicenseManager.isDemoVersion())
		{
			setErrorString("demo_limitation");
			return EVAL_BODY_INCLUDE;
		}
		
		clearError();

		ExtendedRequest request = new ExtendedRequest(pageContext.getRequest());

		String projectIdString = request.getParameter("projectid");
		String effortDate = request.getParameter("title");
		String effortTask = request.getParameter("comment");
		String effortHours = request.getParameter("efforthours");
		String effortMinutes = request.getParameter("effortminutes");
		String effortDateString = request.getParameter("date");

		if ((effortDate == null) || (effortDate.length() == 0))
		{
			setErrorString("title_required");
			return EVAL_BODY_INCLUDE;
		}

		Integer effortTotalMinutes = null;

		// Blank hours or minutes are simply skipped, but non-integer text in either field ends the
		// request with effort_must_be_integer.
		if ((effortHours != null) && (effortHours.length() > 0))
		{
			try
			{
				effortTotalMinutes = new Integer(effortHours);

			} catch (Exception ex) {
				setErrorString("effort_must_be_integer");
				return EVAL_BODY_INCLUDE;
			}
		}

		Integer minutes = null;

		if ((effortMinutes != null) && (effortMinutes.length() > 0))
		{
			try
			{
				minutes = new Integer(effortMinutes);
			} catch (Exception ex) {
				setErrorString("effort_must_be_integer");
				return EVAL_BODY_INCLUDE;
			}
		}

		// Hours are capped at 10000 before conversion, so 10000*60 = 600000, the same cap applied
		// to minutes. For example, 2 hours and 30 minutes give 120+30 = 150. Only the upper bound
		// is capped, so -1 hours with 30 minutes gives -30, which the check below clamps to 0.
		if (effortTotalMinutes != null)
		{
			if (effortTotalMinutes.intValue() > 10000)
			{
				effortTotalMinutes = new Integer(10000);
			}

			effortTotalMinutes = new Integer(effortTotalMinutes.intValue() * 60);
		}

		if (minutes != null)
		{
			if (minutes.intValue() > 600000)
			{
				minutes = new Integer(600000);
			}

			int fh = 0;

			if (effortTotalMinutes != null)
			{
				fh = effortTotalMinutes.intValue();
			}

			effortTotalMinutes = new Integer(fh + minutes.intValue());
		}

		if (effortTotalMinutes == null)
			effortTotalMinutes = new Integer(0);

		if (effortTotalMinutes.intValue() < 0)
			effortTotalMinutes = new Integer(0);

		Integer projectId;

		// An unparsable projectid returns without setting any error string.
		try
		{
			projectId = new Integer(projectIdString);
		} catch (Exception ex) {
			return EVAL_BODY_INCLUDE;
		}

		Integer workCategory = new Integer(0);

		try
		{
			workCategory = new Integer(request.getParameter("workcategory"));
		} catch (Exception ex) {}

		Date spentEffortDate = null;

		try
		{
			// "date" is read as epoch milliseconds; a missing or invalid value leaves
			// spentEffortDate null, and the add-date update is skipped.
			spentEffortDate = new Date(Long.parseLong(effortDateString));
		} catch (Exception ex) {}

		effortDate = makeHtmlCompatible( effortDate );

		if (effortTask == null)
		{
			effortTask = "";
		}

		String originEffortTask = effortTask;

		effortTask = makeHtmlCompatible(effortTask, 1);

		try {

			DbApi api = getDbApi();

			Integer user = getCurrentUserId();

			// A type-1 user gets -1 and skips the project lookup. Otherwise getAccessRight
			// decides, and 0 (including any lookup failure) means no_access.
			int accessLevel = 0;

			try
			{
				Users u = api.getUser( user );

				if (u.getType().intValue() == 1)
				{
					accessLevel = -1;
				}

			} catch (Exception ex) {}

			if (accessLevel == 0)
			{
				try
				{
					accessLevel = api.getAccessRight( user, projectId );
				} catch (Exception ex) {}
			}

			if (accessLevel == 0)
			{
				removeApi(api);
				setErrorString("no_access");
				return EVAL_BODY_INCLUDE;
			}

			// The returned id keys the audit entry, whose detail text is the minute total, for
			// example "150".
			int featureId = api.addSpentEffort( user, projectId, effortDate, effortTask, effortTotalMinutes, workCategory );
			audit( user, AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_PROJECTTIME, featureId, effortDate, "" + effortTotalMinutes );

			if (spentEffortDate != null)
			{
				try
				{
					// The date is formatted as MM/dd/yyyy in the JVM default time zone; any
					// failure here is ignored after the entry has already been added.
					String s = (new SimpleDateFormat("MM/dd/yyyy")).format(spentEffortDate);

					api.getSpentEffort(new Integer(featureId)).setAdddate( s );

				} catch (Exception ex) {}
			}
			removeApi(api);
		} catch(Exception e) {
			setInternalErrorString(e.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}
}
