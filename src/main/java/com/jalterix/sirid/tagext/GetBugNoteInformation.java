/*
 * Loads one bug note, together with its bug, project version and project, and publishes their
 * fields as page attributes for the tag body. Defaults for all variables declared by
 * GetBugNoteInformationExtraInfo are stored first. The note id is resolved, then access is checked
 * against the bug that owns the note. The note's status, work category, comment, date and fixing
 * time are then converted to display strings. Failures are printed to standard error, and the body
 * is still evaluated.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import javax.servlet.jsp.JspException;

public class GetBugNoteInformation extends BasicTagSupport
{
	/**
	 * Return values:
	 *   SKIP_BODY		No valid bug note id was given.
	 *   EVAL_BODY_INCLUDE	Otherwise.
	 *
	 */
	public int doStartTag() throws JspException
	{
		Integer	p_noteid;
		
		pageContext.setAttribute ("bugnoteprojectname", "");
		pageContext.setAttribute ("bugnoteprojectversion", "");
		pageContext.setAttribute ("bugnotebugtitle", "");
		pageContext.setAttribute ("bugnotestatustext", "");
		pageContext.setAttribute ("bugnotecomment", "");
		pageContext.setAttribute ("bugnotecomment_brs", "");
		pageContext.setAttribute ("bugnoteworkcategory", "");
		pageContext.setAttribute ("bugnoteworkcategoryid", new Integer (-1));
		pageContext.setAttribute ("bugnoteeffort", "");
		pageContext.setAttribute ("bugnoteefforthours", "");
		pageContext.setAttribute ("bugnoteeffortminutes", "");
		pageContext.setAttribute ("bugnotestatus", new Integer (-1));
		pageContext.setAttribute ("bugnoteid", new Integer (-1));
		pageContext.setAttribute ("bugnotebugid", new Integer (-1));
		pageContext.setAttribute ("bugnoteprojectid", new Integer (-1));
		pageContext.setAttribute ("bugnoteadddate", "");

		String s = pageContext.getRequest().getParameter ("noteid");
		p_noteid = null;
		// The tag option is tried first and the request parameter "noteid" second; SKIP_BODY is
		// returned only when neither parses as an integer.
		try { p_noteid = new Integer (getOption()); }
		catch (Exception ex)
		{
			try { p_noteid = new Integer (s); }
			catch (Exception ex2) { return SKIP_BODY; }
		}
		// Unlike a missing id, a negative id still evaluates the body, with all attributes at
		// their defaults.
		if (p_noteid.intValue() < 0) { return EVAL_BODY_INCLUDE; }
		Integer language = getUserLanguage();
		DbApi api;
		try
		{
			api = getDbApi();

			String dateFormat = api.getSetting ("dateformat");
			int time_offset_millis = api.getTimeOffsetMillis();
			Bugnote bugnote = api.getBugNote (p_noteid);

			// Is the current user allowed to see the bug the note belongs to?
			if (!RestrictedAccess.isUserAllowedToSeeBug (api, getCurrentUserId(), bugnote.getBugid()))
			{
				// No flag marks the refusal; the body sees only the default values.
				removeApi (api);
				return EVAL_BODY_INCLUDE;
			}

			Bug bug = api.getBug (bugnote.getBugid());
			Projectversion projectversion = api.getProjectVersion (bug.getProjectversionid());
			Project project = api.getProject (projectversion.getProjectid());
			pageContext.setAttribute ("bugnoteid", bugnote.getId());
			pageContext.setAttribute ("bugnotebugid", bug.getId());
			pageContext.setAttribute ("bugnoteprojectname", project.getName());
			pageContext.setAttribute ("bugnoteprojectid", project.getId());
			pageContext.setAttribute ("bugnoteprojectversion", projectversion.getVersion());
			pageContext.setAttribute ("bugnotebugtitle", bug.getTitle());
			Integer i = bugnote.getNewstatus();
			pageContext.setAttribute ("bugnotestatus", i);
			s = NethraHelper.bugStatusToText (i, language);
			pageContext.setAttribute ("bugnotestatustext", s);
			i = bugnote.getWorkcategory();
			// A null, zero or negative work category gives an empty name, and so does a failed
			// lookup.
			if (i == null || i.intValue() <= 0)
			{
				s = "";
			}
			else
			{
				try { s = api.getTypedSetting (i).getName(); }
				catch (Exception ex) { s  = ""; }
			}
			pageContext.setAttribute ("bugnoteworkcategory", s);
			// The id attribute is replaced whenever the category is non-null, so a stored 0 or
			// negative id is published as is, while a null one leaves -1.
			if (i != null) { pageContext.setAttribute ("bugnoteworkcategoryid", i); }
			s = bugnote.getText();
			// The raw comment goes to the _brs attribute, with null turned into an empty string;
			// the plain attribute gets the convertBrs result.
			pageContext.setAttribute ("bugnotecomment_brs", s != null ? s : "");
			s = convertBrs (s);
			pageContext.setAttribute ("bugnotecomment", s);
			s = bugnote.getAdddate();
			s = NethraHelper.adjustTime (s, dateFormat, time_offset_millis);
			pageContext.setAttribute ("bugnoteadddate", s);
			// The fixing time is in minutes; for 75 the hour and minute attributes become "1" and
			// "15", and the effort reads "1 h 15 min". With no fixing time all three stay empty.
			i = bugnote.getFixing_time();

			s = "";
			if (i != null)
			{
				int hours = i.intValue() / 60;
				int minutes = i.intValue() - 60 * hours;
				pageContext.setAttribute ("bugnoteefforthours", hours + "");
				pageContext.setAttribute ("bugnoteeffortminutes", minutes + "");
				s  = hours + " " + LanguageManager.getString (language, "general", "h");
				s += " " + minutes + " " + LanguageManager.getString (language, "general", "min");
			}
			pageContext.setAttribute ("bugnoteeffort", s);

			removeApi (api);
		}
		catch (Exception ex)
		{
			System.err.println ("Couldn't get bug note information: " + ex.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}
}
