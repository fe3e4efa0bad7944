/*
 * Loads one bug and publishes its fields as page attributes for the body of a custom tag.
 * doStartTag first stores an empty string or -1 under every name that GetBugInformationExtraInfo
 * declares, so the body finds each variable even when loading stops early. It then resolves the
 * bug id and checks access through RestrictedAccess. It reads the bug, its project version, its
 * project and its reporter through DbApi and overwrites the defaults, summing the effort over the
 * bug's history notes. Failures after the id check go to standard error, and the body is still
 * evaluated.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import javax.servlet.jsp.JspException;

public class GetBugInformation extends BasicTagSupport
{
	/**
	 * Return values:
	 *   SKIP_BODY		No valid bug id was given.
	 *   EVAL_BODY_INCLUDE	Otherwise.
	 *
	 */
	public int doStartTag() throws JspException
	{
		Integer	p_bugid;
		
		pageContext.setAttribute ("bugprojectname", "");
		pageContext.setAttribute ("bugprojectversion", "");
		pageContext.setAttribute ("bugtitle", "");
		pageContext.setAttribute ("bugreportername", "");
		pageContext.setAttribute ("bugadddate", "");
		pageContext.setAttribute ("bugstatustext", "");
		pageContext.setAttribute ("bugmodifydate", "");
		pageContext.setAttribute ("bugprioritytext", "");
		pageContext.setAttribute ("bugdeadline", "");
		pageContext.setAttribute ("bugdescription", "");
		pageContext.setAttribute ("bughowtorepeat", "");
		pageContext.setAttribute ("bugenvironment", "");
		pageContext.setAttribute ("bugsuggestedfix", "");
		pageContext.setAttribute ("bugdescription_brs", "");
		pageContext.setAttribute ("bughowtorepeat_brs", "");
		pageContext.setAttribute ("bugenvironment_brs", "");
		pageContext.setAttribute ("bugsuggestedfix_brs", "");
		pageContext.setAttribute ("bugcategoryname", "");
		pageContext.setAttribute ("bugcategoryid", new Integer (-1));
		pageContext.setAttribute ("bugeffort", "");
		pageContext.setAttribute ("bugreporterid", new Integer (-1));
		pageContext.setAttribute ("bugstatus", new Integer (-1));
		pageContext.setAttribute ("bugpriority", new Integer (-1));
		pageContext.setAttribute ("bugid", new Integer (-1));
		pageContext.setAttribute ("bugprojectid", new Integer (-1));
		pageContext.setAttribute ("bugprojectversionid", new Integer (-1));
		pageContext.setAttribute ("bugnoaccess", new Boolean (false));

		String s = pageContext.getRequest().getParameter ("bugid");
		p_bugid = null;
		// The tag option wins over the request parameter "bugid"; the parameter is tried only when
		// the option does not parse as an integer, and SKIP_BODY follows only when neither parses.
		try { p_bugid = new Integer (getOption()); }
		catch (Exception ex)
		{
			try { p_bugid = new Integer (s); }
			catch (Exception ex2) { return SKIP_BODY; }
		}
		// A negative id also skips the body, with all attributes left at their defaults.
		if (p_bugid.intValue() < 0) { return SKIP_BODY; }
		DbApi api;
		try
		{
			api = getDbApi();

			// Is the current user allowed to see the bug?
			if (!RestrictedAccess.isUserAllowedToSeeBug (api, getCurrentUserId(), p_bugid))
			{
				// Only the id and the no-access flag change here; every other attribute keeps its
				// default while the body is still evaluated, so the body can test bugnoaccess.
				pageContext.setAttribute ("bugid", p_bugid);
				pageContext.setAttribute ("bugnoaccess", new Boolean (true));
				// The DbApi handle is handed back on this early exit as on the normal path below.
				removeApi (api);
				return EVAL_BODY_INCLUDE;
			}

			String dateFormat = api.getSetting ("dateformat");
			Integer language = getUserLanguage();
			// The project is reached through the bug's project version, so a bug maps to a project
			// only by way of its version.
			Bug bug = api.getBug (p_bugid);
			Projectversion projectversion = api.getProjectVersion (bug.getProjectversionid());
			Project project = api.getProject (projectversion.getProjectid());
			Users user = api.getUser (bug.getUserid());
			int time_offset_millis = api.getTimeOffsetMillis();

			s = "";
			// A null category becomes -1, and -1 skips the name lookup; a failed lookup leaves the
			// name empty.
			Integer i = bug.getCategory();
			if (i == null) { i = new Integer (-1); }
			else if (i.intValue() != -1)
			{
				try { s = api.getTypedSetting (i).getName(); }
				catch (Exception ex) {}
			}
			// An empty or null category name is replaced by a non-breaking space entity.
			if (s == null || s.length() == 0) { s = "&nbsp;"; }

			pageContext.setAttribute ("bugid", bug.getId());
			pageContext.setAttribute ("bugprojectname", project.getName());
			pageContext.setAttribute ("bugprojectid", project.getId());
			pageContext.setAttribute ("bugprojectversion", projectversion.getVersion());
			pageContext.setAttribute ("bugprojectversionid", projectversion.getId());
			pageContext.setAttribute ("bugtitle", bug.getTitle());
			pageContext.setAttribute ("bugreportername", user.getName());
			pageContext.setAttribute ("bugcategoryname", s);
			pageContext.setAttribute ("bugcategoryid", i);
			pageContext.setAttribute ("bugreporterid", user.getId());
			s = bug.getAdddate();
			// Add and modify dates are shifted by the configured time offset and rendered with the
			// "dateformat" setting.
			s = NethraHelper.adjustTime (s, dateFormat, time_offset_millis);
			pageContext.setAttribute ("bugadddate", s);
			i = bug.getStatus();
			pageContext.setAttribute ("bugstatus", i);
			s = NethraHelper.bugStatusToText (i, language);
			pageContext.setAttribute ("bugstatustext", s);
			s = bug.getModifydate();
			s = NethraHelper.adjustTime (s, dateFormat, time_offset_millis);
			pageContext.setAttribute ("bugmodifydate", s);
			i = bug.getPriority();
			pageContext.setAttribute ("bugpriority", i);
			s = NethraHelper.bugPriorityToText (i, language);
			pageContext.setAttribute ("bugprioritytext", s);
			// The deadline is only reformatted, with no time offset applied.
			pageContext.setAttribute ("bugdeadline", NethraHelper.setDateFormat (bug.getDeadline(), dateFormat));
			// Each free-text field is stored twice: the _brs attribute receives the resolveLinks
			// result of the raw text, and the plain attribute receives the convertBrs result.
			s = bug.getDescription();
			pageContext.setAttribute ("bugdescription_brs", NethraHelper.resolveLinks (s));
			s = convertBrs (s);
			pageContext.setAttribute ("bugdescription", s);
			s = bug.getHowtorepeat();
			pageContext.setAttribute ("bughowtorepeat_brs", NethraHelper.resolveLinks (s));
			s = convertBrs (s);
			pageContext.setAttribute ("bughowtorepeat", s);
			s = bug.getEnvironment();
			pageContext.setAttribute ("bugenvironment_brs", NethraHelper.resolveLinks (s));
			s = convertBrs (s);
			pageContext.setAttribute ("bugenvironment", s);
			s = bug.getSuggestedfix();
			pageContext.setAttribute ("bugsuggestedfix_brs", NethraHelper.resolveLinks (s));
			s = convertBrs (s);
			pageContext.setAttribute ("bugsuggestedfix", s);

			// Effort
			boolean effort_set = false;
			int total_effort = 0;
			// Effort is the sum of the fixing times, in minutes, of all history notes; notes
			// without a fixing time are ignored.
			Bugnote[] bugnotes = api.getBugHistory (p_bugid);
			if (bugnotes != null)
			{
				for (int j = 0; j < bugnotes.length; j++)
				{
					i = bugnotes[j].getFixing_time();
					if (i != null)
					{
						effort_set = true;
						total_effort += i.intValue();
					}
				}
			}
			// bugeffort stays empty unless at least one note has a fixing time, so notes totalling
			// zero still produce "0 h 0 min".
			if (effort_set)
			{
				String hours_text = LanguageManager.getString (language, "general", "h");
				String min_text = LanguageManager.getString (language, "general", "min");
				// Example: 135 minutes gives 2 hours and 135 - 120 = 15 minutes, shown as "2 h 15
				// min" in the user's language.
				int hours = total_effort / 60;
				int minutes = total_effort - 60 * hours;
				s = "";
				s += hours + " ";
				s += hours_text + " ";
				s += minutes + " ";
				s += min_text;
				pageContext.setAttribute ("bugeffort", s);
			}

			removeApi (api);
		}
		catch (Exception ex)
		{
			// Attributes already set before the exception keep their values, and the rest keep
			// their defaults.
			System.err.println ("Couldn't get bug information: " + ex.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}
}
