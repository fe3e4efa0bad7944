/*
 * Serves as a JSP tag that finds a project or project version, loads its bugs, tasks and their
 * note histories through DbApi, and publishes summary figures as string page attributes before
 * including its body. The id comes from the tag option, then a page attribute, then a request
 * parameter; if none gives a number the body is skipped. Project scope merges the bugs and tasks
 * of every version, while version scope uses one version and also sets its deadline. Most
 * attributes are blanked first, so a failure part way through leaves empty strings rather than
 * stale values.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Accessright;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Spenteffort;
import com.jalterix.sirid.dbapi.eb.Staffmember;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * Computes and output various statistics.
 */
public class GetStatistics extends BasicTagSupport {
	/**
	 * A value of "version" (any case) selects single-version statistics; every other value
	 * collects over all versions of a project.
	 */
	String scope = "project";

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	/**
	 * Most tag variables are first set to blank values before
	 * the statistics are computed.
	 */
	public int doStartTag() throws JspException {
		// Blanked before any lookup so the body sees empty strings when the id is missing or the
		// database work throws.
		pageContext.setAttribute("statdeadline", "");
		pageContext.setAttribute("stattaskcount", "");
		pageContext.setAttribute("stattaskincompletecount", "");
		pageContext.setAttribute("stattaskestimatedeffort", "");
		pageContext.setAttribute("stattasksystemestimatedeffort", "");
		pageContext.setAttribute("stattaskcurrenteffort", "");
		pageContext.setAttribute("stattaskmeaneffort", "");
		pageContext.setAttribute("stattaskmeanestimate", "");
		pageContext.setAttribute("statbugcount", "");
		pageContext.setAttribute("statbugunfixedcount", "");
		pageContext.setAttribute("statbugeffort", "");
		pageContext.setAttribute("statbugmeaneffort", "");
		pageContext.setAttribute("statstaffcount", "");
		pageContext.setAttribute("statotheraccesscount", "");
		pageContext.setAttribute("stattotaltime", "");

		// Used to localize every time string and unit word below.
		Integer user_language = getUserLanguage();

		Integer id = null;
		// A null or non-numeric option makes the Integer constructor throw, which sends the lookup
		// on to the page context.
		try {
			id = new Integer(getOption());
		} catch(Exception e) { // No option given, then reading from page-context.
			id = null;
		}

		if (id == null) {
			Object idobject = null;
			String attrname;
			if (scope.equalsIgnoreCase("version"))
				attrname = "projectversionid";
			else
				attrname = "projectid";

			// A page attribute that is absent or not an Integer (ClassCastException) falls through
			// to the request parameter; a missing or non-numeric parameter ends the tag with
			// SKIP_BODY.
			try { // Try to use the tag-specific value, then check the form-value.
				idobject = pageContext.getAttribute(attrname);
				if (idobject == null)
					throw new Exception();
				id = (Integer)(pageContext.getAttribute(attrname));
			} catch(Exception e) { // Try to read value from a form field.
				try {
					id = new Integer(pageContext.getRequest().getParameter(attrname));
				} catch(Exception e2) {
					return SKIP_BODY;
				}
			}
		}

		try
		{
			DbApi api = getDbApi();

			Bug bugs[] = null;
			Task tasks[] = null;

			// Sorting out all the bugs and tasks i the right 'scope'

			if (!scope.equalsIgnoreCase("version")) { // Project scope
				Vector projectversions_bugs = new Vector();
				Vector projectversions_tasks = new Vector();

				Staffmember staffmembers[] = api.getStaff(id);
				pageContext.setAttribute( "statstaffcount", "" + staffmembers.length);

				Accessright accessrights[] = api.getAccessRights(id);
				// Access rights minus staff members; for example 5 access rights and 3 staff give
				// 2.
				pageContext.setAttribute( "statotheraccesscount", "" + (accessrights.length - staffmembers.length));

				Projectversion projectversions[] = api.getProjectVersions(id);

				for (int i = 0; i < projectversions.length; i++) {
					Bug versionbugs[] = api.getVersionBugs(projectversions[i].getId());
					Task versiontasks[] = api.getVersionTasks(projectversions[i].getId());

					// With exactly one version its arrays are used directly; otherwise bugs and
					// tasks are gathered into the vectors and converted after the loop, so zero
					// versions yield empty arrays.
					if (projectversions.length != 1) {
						for (int j = 0; j < versionbugs.length; j++)
							projectversions_bugs.add(versionbugs[j]);
						for (int j = 0; j < versiontasks.length; j++)
							projectversions_tasks.add(versiontasks[j]);
					} else {
						bugs = versionbugs;
						tasks = versiontasks;
					}
				}
				if (projectversions.length != 1) {
					bugs = (Bug[])(projectversions_bugs.toArray(new Bug[0]));
					tasks = (Task[])(projectversions_tasks.toArray(new Task[0]));
				}

			} else { // Singular version
				Projectversion version = api.getProjectVersion(id);
				pageContext.setAttribute( "statdeadline",
				NethraHelper.setDateFormat(version.getDeadline(), api.getSetting("dateformat")));

				bugs = api.getVersionBugs(id);
				tasks = api.getVersionTasks(id);
			}

			// Guards the loops below against a null array from the version lookups.
			if (bugs == null)
				bugs = new Bug[0];
			if (tasks == null)
				tasks = new Task[0];

			// Gathering statistics.

			int bugs_total = bugs.length;
			int bugs_unfixed = 0;
			int bugs_fixed_withtime = 0;
			int bugs_totaltime = 0;

			int tasks_total = tasks.length;
			int tasks_total_estimate = 0;
			int tasks_closed = 0;
			int tasks_total_time = 0;
			// Starts at every task and drops by one for each status-6 task, so it counts the tasks
			// that take part in the estimates.
			int tasks_open = tasks.length;
			int tasks_incomplete = 0;
			int tasks_withtime = 0;
			int tasks_withestimate = 0;
			int tasks_closed_estimateratio = 0;
			int tasks_done_noestimate = 0;
			int tasks_quarter_noestimate = 0;
			int tasks_half_noestimate = 0;
			int tasks_threequarter_noestimate = 0;
			int tasks_excluded_time = 0;
			double tasks_closed_totalestimateratio = 0.0;

			// Bugs...

			long totalfixingtime = 0;
			int fixing_sessions = 0;

			for (int i = 0; i < bugs.length; i++) {
				Integer status = bugs[i].getStatus();
				// Bugs in statuses 1, 2, 3, 9, 10 and 11 count as unfixed; any other status does
				// not.
				if (status.intValue() == 1
				|| status.intValue() == 2
				|| status.intValue() == 3
				|| status.intValue() == 9
				|| status.intValue() == 10
				|| status.intValue() == 11 ) {
					bugs_unfixed += 1;
				}

				// Stays null when no note carries a fixing time, so such a bug adds nothing to
				// bugs_fixed_withtime or to the mean bug effort.
				Integer totaltime = null;

				Bugnote[] bugnotes = api.getBugHistory(bugs[i].getId());
				for (int j = 0; j < bugnotes.length; j++) {
					Integer time = bugnotes[j].getFixing_time();
					if (time != null) {
						if (totaltime == null)
							totaltime = time;
						else
							totaltime = new Integer(totaltime.intValue() + time.intValue());
					}
				}

				// For bugs with status 4, the time from report to last change is counted, capped at 30 days.
				if (status.intValue() == 4) {
					String openedstring = bugs[i].getAdddate();
					String closedstring = bugs[i].getModifydate();

					Date opened = null;
					Date closed = null;

					// Strings longer than 10 characters are parsed with a time of day, shorter
					// ones as a date only; a parse failure leaves a date null and the bug is
					// skipped.
					DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
					DateFormat tf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

					try {
						if (openedstring.length() > 10)
							opened = tf.parse(openedstring);
						else
							opened = df.parse(openedstring);
						if (closedstring.length() > 10)
							closed = tf.parse(closedstring);
						else
							closed = df.parse(closedstring);
					} catch(Exception e) { // don't update statistics, if we can't get dates.
					}

					if (opened != null && closed != null) {
						if (!opened.equals(closed)) {
							long diffdate = closed.getTime() - opened.getTime();

							// 30 days in milliseconds, 2,592,000,000, which exceeds int range; the
							// 1000L keeps the product in long arithmetic.
							final long max = 1000L*60*60*24*30;
							if (diffdate > max)
								diffdate = max;

							totalfixingtime += diffdate;
							fixing_sessions += 1;
						}
					}
				}

				if (totaltime != null) {
					bugs_fixed_withtime += 1;
					bugs_totaltime += totaltime.intValue();
				}
			}

			// Tasks...
			for (int i = 0; i < tasks.length; i++) {
				Integer totaltime = null;

				// Effort from all notes is summed the same way as bug fixing times; null efforts
				// are ignored.
				Tasknote[] tasknotes = api.getTaskHistory(tasks[i].getId());
				for (int j = 0; j < tasknotes.length; j++) {
					Integer time = tasknotes[j].getEffort();
					if (time != null) {
						if (totaltime == null)
							totaltime = time;
						else
							totaltime = new Integer(totaltime.intValue() + time.intValue());
					}
				}

				int status = tasks[i].getStatus();
				// Its effort still reaches stattaskcurrenteffort and stattotaltime through
				// tasks_excluded_time.
				if (status == 6) { // Left out of the estimates; only the effort spent is counted.
					tasks_open -= 1;

					if (totaltime != null) {
						tasks_excluded_time += totaltime.intValue();
					}

				} else {
					Integer estimate = tasks[i].getEstimated_duration();
					if (estimate != null) {
						tasks_total_estimate += estimate.intValue();
						tasks_withestimate += 1;
					}

					// Statuses 1, 2, 3, 4, 7, 8 and 9 count as incomplete; statuses 3 and 4 credit
					// 50% and 75% of the estimate, the others 25%.
					if (status == 1
					||  status == 2
					||  status == 3
					||  status == 4
					||  status == 7
					||  status == 8
					||  status == 9 ) {
						tasks_incomplete += 1;

						if (estimate == null) { // Counted here, weighted with the mean estimate later.
							if (status == 2) {
								tasks_quarter_noestimate += 1;
							} else if (status == 3) {
								tasks_half_noestimate += 1;
							} else if (status == 4) {
								tasks_threequarter_noestimate += 1;
							} else {
								tasks_quarter_noestimate += 1;
							}
						} else {
							// Credit is the smaller of effort spent and this share; for example an
							// estimate of 40 in status 3 gives 20, so 12 spent credits 12 and 30
							// spent credits 20.
							int percent = 25;
							if (status == 2)
								percent = 25;
							else if(status == 3)
								percent= 50;
							else if(status == 4)
								percent = 75;
							int workestimate = estimate.intValue() * percent / 100;

							if (totaltime != null && totaltime.intValue() < workestimate) {
								tasks_closed_estimateratio += totaltime.intValue();
							} else {
								tasks_closed_estimateratio += workestimate;
							}
						}
					} else if (status == 5) {
						// A status-5 task is credited its full estimate; without one it is
						// credited the mean estimate later.
						if (estimate != null)
							tasks_closed_estimateratio += estimate.intValue();
						else
							tasks_done_noestimate += 1;
					}

					if (totaltime != null) {
						tasks_withtime += 1;
						tasks_total_time += totaltime.intValue();

						if (status == 5) {
							// Adds estimate divided by effort for status-5 tasks with both values,
							// skipping zero effort to avoid division by zero.
							if (estimate != null && totaltime.intValue() != 0) {
								tasks_closed_totalestimateratio += ((double)estimate.intValue())/totaltime.intValue();
								tasks_closed += 1;
							}
						}
					}
				}
			}

			// Adding the effort spent on the project itself.
			if (scope.equalsIgnoreCase("project")) {
				// Filled only when scope equals "project" ignoring case; it adds the effort booked
				// directly on the project to all task and bug effort.
				int effortspent = 0;
				Spenteffort efforts[] = api.getProjectSpentEffort(id);
				for (int j = 0; j < efforts.length; j++) {
					Integer time = efforts[j].getEffort();
					if (time != null)
						effortspent += time.intValue();
				}
				pageContext.setAttribute( "stattotaltime", NethraHelper.makeTimeString(tasks_total_time+bugs_totaltime+effortspent+tasks_excluded_time, user_language));
			}

			// Tasks without an estimate are given the mean estimate.
			int tasks_mean_estimate = 0;
			// Integer mean of the estimated tasks; stays 0 when no task has an estimate.
			if (tasks_withestimate != 0)
				tasks_mean_estimate = tasks_total_estimate / tasks_withestimate;

			// Open tasks without an estimate get the mean; for example 4 open tasks with estimates
			// 10 and 20 give a mean of 15 and 30 + 2 * 15 = 60.
			int tasks_full_estimate = tasks_total_estimate + (tasks_open - tasks_withestimate) * tasks_mean_estimate;
			int tasks_done_estimate = tasks_closed_estimateratio + tasks_done_noestimate * tasks_mean_estimate
					+ 25 * tasks_quarter_noestimate * tasks_mean_estimate / 100
					+ 50 * tasks_half_noestimate * tasks_mean_estimate / 100
					+ 75 * tasks_threequarter_noestimate * tasks_mean_estimate / 100;

			int tasks_completance = 0;
			// Integer percentage of estimated work done; 30 done of 60 gives 50.
			if (tasks_full_estimate != 0)
				tasks_completance = 100*tasks_done_estimate/tasks_full_estimate;

			int tasks_system_estimate = tasks_total_estimate;
			// Projects total effort from progress: 24 spent at 50% gives 48; at 0% the summed
			// estimates are kept.
			if (tasks_completance != 0)
				tasks_system_estimate = (int)(tasks_total_time / (tasks_completance / 100.0));

			// Finally output everything...

			String string = "";

			pageContext.setAttribute( "stattaskcount", "" + tasks_total);
			pageContext.setAttribute( "stattaskincompletecount", "" + tasks_incomplete);
			pageContext.setAttribute( "stattaskestimatedeffort", NethraHelper.makeTimeString(tasks_total_estimate, user_language));
			pageContext.setAttribute( "stattasksystemestimatedeffort", NethraHelper.makeTimeString(tasks_system_estimate, user_language));
			pageContext.setAttribute( "stattaskcurrenteffort", NethraHelper.makeTimeString(tasks_total_time + tasks_excluded_time, user_language));
			pageContext.setAttribute( "stattaskmeaneffort", NethraHelper.makeTimeString(tasks_withtime == 0 ? 0 : (tasks_total_time / tasks_withtime), user_language));
			pageContext.setAttribute( "stattaskcompletance", "" + tasks_completance + "%");
			// Mean estimate-to-effort ratio of closed tasks, cut to four characters, so 1.3333333
			// shows as "1.33"; empty when no task qualifies.
			if (tasks_closed > 0)
				string = "" + (tasks_closed_totalestimateratio / tasks_closed);
			if (string.length() > 4)
				string = string.substring(0,4);
			pageContext.setAttribute( "stattaskmeanestimate", string);

			pageContext.setAttribute( "statbugcount", "" + bugs_total);
			pageContext.setAttribute( "statbugunfixedcount", "" + bugs_unfixed);
			pageContext.setAttribute( "statbugeffort", NethraHelper.makeTimeString(bugs_totaltime, user_language));

			string = "";
			if (fixing_sessions != 0) {
				// The mean milliseconds per fixing session are truncated to whole hours and split
				// into days and leftover hours, so 30 hours reads as 1 day and 6 hours with
				// localized unit words.
				long fixtime = totalfixingtime/fixing_sessions;

				fixtime /= 1000; // seconds
				fixtime /= 60; // minutes
				fixtime /= 60; // hours
				long days = fixtime/24;
				long hours = fixtime - 24 * days; // fixtime % 24
				string = "" + days + " ";
				if (days == 1)
					string += LanguageManager.getString(getUserLanguage(), "general", "day");
				else
					string += LanguageManager.getString(getUserLanguage(), "general", "days");
				string += " " + hours + " ";
				if (hours == 1)
					string += LanguageManager.getString(getUserLanguage(), "general", "hour");
				else
					string += LanguageManager.getString(getUserLanguage(), "general", "hours");
			}
			pageContext.setAttribute( "statbugfixfromreport", string);

			pageContext.setAttribute( "statbugmeaneffort", NethraHelper.makeTimeString(bugs_fixed_withtime == 0 ? 0 : (bugs_totaltime / bugs_fixed_withtime), user_language));

			removeApi(api);
		} catch(Exception e) {
			// The error is only logged; the body is still included with whatever attributes were
			// set before the failure.
			System.err.println( "Couldn't get statistics: "+e.getMessage());
			e.printStackTrace();
		}
		return EVAL_BODY_INCLUDE;
	}
}
