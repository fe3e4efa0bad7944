/*
 * Builds the rows of a per-user daily effort report for a JSP body tag and exposes one row at a
 * time as page attributes. doStartTag reads a day from the "date" request parameter. It gathers
 * the current user's task notes, bug notes and spent-effort entries stamped on that day, turns
 * each into a Hashtable row with project, related entry, descriptions, category and formatted
 * effort, and appends a final total row. The rows are kept in values, which getData hands out and
 * setLoopAttributes reads at the current index.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Spenteffort;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.util.NethraHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
* Class to list spent effort buckets
*/
public class ListSpentEffort extends BasicBodyTagSupport	{

   /**
    * One row per listed effort, plus a trailing total row; null until doStartTag succeeds.
    */
   private Hashtable [] values = null;

	protected Object [] getData() {
		return (Object [])values;
	}

	/**
	 * Copies the row at index into the "effort..." page attributes. With no rows it publishes
	 * placeholders (-1, empty strings and false), so the body still finds every variable.
	 */
	protected void setLoopAttributes() {
		if (values == null || values.length == 0) {
			pageContext.setAttribute ("effortid", new Integer(-1));
			pageContext.setAttribute ("effortprojectname", "");
			pageContext.setAttribute ("effortrelatedentry", new Integer(-1));
			pageContext.setAttribute ("effortrelatedentrytitle", "");
			pageContext.setAttribute ("effortrelatedentrytype", "");
			pageContext.setAttribute ("effortdescription", "");
			pageContext.setAttribute ("effortshortdescription", "");
			pageContext.setAttribute ("effortcategory", "");
			pageContext.setAttribute ("efforteffort", "");
			pageContext.setAttribute ("effortistotal", new Boolean(false));
		}
		else	{
			pageContext.setAttribute ("effortid", values[index].get("effortid"));
			pageContext.setAttribute ("effortprojectname", values[index].get("projectname"));
			pageContext.setAttribute ("effortrelatedentry", values[index].get("relatedentry"));
			pageContext.setAttribute ("effortrelatedentrytitle", values[index].get("relatedentrytitle"));
			pageContext.setAttribute ("effortrelatedentrytype", values[index].get("relatedentrytype"));
			pageContext.setAttribute ("effortdescription", values[index].get("description"));
			pageContext.setAttribute ("effortshortdescription", values[index].get("shortdescription"));
			pageContext.setAttribute ("effortcategory", values[index].get("category"));
			pageContext.setAttribute ("efforteffort", values[index].get("effort"));
			pageContext.setAttribute ("effortistotal", values[index].get("istotal"));
		}
	}


	public int doStartTag() throws JspTagException {
		Integer userlanguage = getUserLanguage();
		// Falls back to the current time when "date" is missing or is not a number of
		// milliseconds.
		Date d = new Date();
		try	{
			d = new Date(Long.parseLong(pageContext.getRequest().getParameter("date")));
		} catch (Exception e)	{}

		try	{
      	DbApi api = getDbApi();
			int posix_offset = api.getTimeOffsetMillis ();

			// Only the "MM/dd/yyyy" prefix of the requested day is compared with the "MM/dd/yyyy
			// HH:mm" stamps, so any time on that day matches.
			SimpleDateFormat matchdateformat = new SimpleDateFormat ("MM/dd/yyyy");
			DateFormat dateformat = new SimpleDateFormat ("MM/dd/yyyy HH:mm");

			String datestring = matchdateformat.format (d);

			// Running sum of the raw effort values of every row added; it is formatted into the
			// total row at the end.
			Integer total = new Integer(0);
			Tasknote [] tns = api.getUserTaskNotes (getCurrentUserId());
			Bugnote [] bns = api.getUserBugNotes (getCurrentUserId());
			Spenteffort [] ses = api.getUserSpentEffort (getCurrentUserId());
			Vector v = new Vector();
			for (int i = 0; i < tns.length; i++) {
				// Any failure for one note, such as an unparsable stamp or a missing task, drops
				// only that note. total is raised only after all lookups for the row succeed, so
				// it stays in step with the rows.
				try	{
					String sdate = tns[i].getAdddate();
					if (sdate != null)	{
						// With an offset of 3600000 ms, a note stamped 23:30 formats as 00:30 of
						// the next day and is counted for that next day.
						Date created = dateformat.parse (sdate);
						String formattedcreated = dateformat.format (new Date(created.getTime()+(long)posix_offset));		// Shift by the time offset before comparing with the requested date
						if (formattedcreated.startsWith (datestring)) {
							Integer worktime = tns[i].getEffort();
							// Notes with no effort or zero effort are left out of the report.
							if (worktime != null && worktime.intValue() != 0)	{
								Hashtable h = new Hashtable();
								h.put ("effortid", tns[i].getId());
								Integer taskid = tns[i].getTaskid();
								Task task = api.getTask (taskid);
								// The project name is reached through the task's project version,
								// then that version's project.
								h.put ("projectname", api.getProject (api.getProjectVersion(task.getProjectversionid()).getProjectid()).getName());
								h.put ("relatedentry", taskid);
								h.put ("relatedentrytitle", task.getTitle());
								h.put ("relatedentrytype", "task");
								String desc = tns[i].getText();
								if (desc == null) desc = "";
								h.put ("description", desc);
								// Descriptions longer than 42 characters are cut to 40 plus "...",
								// so a 50-character text becomes 43 characters while a
								// 42-character text stays whole. Only the short form gets "<br />"
								// replaced; the full description keeps it.
								if (desc.length() > 42)
									desc = desc.substring (0, 40) + "...";
								h.put ("shortdescription", replace(desc, "<br />", "&nbsp;"));
								h.put ("effort", NethraHelper.makeTimeString(worktime, userlanguage));
								String cat = "";
								Integer catid = tns[i].getWorkcategory();
								// A missing or non-positive category id, or a failed lookup,
								// leaves the category empty without dropping the row.
								if (catid != null && catid.intValue() > 0) {
									try	{
										cat = api.getTypedSetting (catid).getName();
									} catch (Exception e)	{}
								}
								h.put ("category", cat);
								h.put ("istotal", new Boolean(false));
								total = new Integer (total.intValue() + worktime.intValue());
								v.add (h);
							}
						}
					}
				} catch (Exception f)	{}
			}
			// Bug notes follow the same rules as task notes, using the fixing time as the effort
			// and the bug for project and title.
			for (int i = 0; i < bns.length; i++) {
				try	{
					String sdate = bns[i].getAdddate();
					if (sdate != null)	{
						Date created = dateformat.parse (sdate);
						String formattedcreated = dateformat.format (new Date(created.getTime()+(long)posix_offset));		// Shift by the time offset before comparing with the requested date
						if (formattedcreated.startsWith( datestring)) {
							Integer worktime = bns[i].getFixing_time();
							if (worktime != null && worktime.intValue() != 0)	{
								Hashtable h = new Hashtable();
								h.put ("effortid", bns[i].getId());
								Integer bugid = bns[i].getBugid();
								Bug bug = api.getBug (bugid);
								h.put ("projectname", api.getProject (api.getProjectVersion(bug.getProjectversionid()).getProjectid()).getName());
								h.put ("relatedentry", bugid);
								h.put ("relatedentrytitle", bug.getTitle());
								h.put ("relatedentrytype", "bug");
								String desc = bns[i].getText();
								if (desc == null) desc = "";
								h.put ("description", desc);
								if (desc.length() > 42)
									desc = desc.substring (0, 40) + "...";
								h.put ("shortdescription", replace(desc, "<br />", "&nbsp;"));
								h.put ("effort", NethraHelper.makeTimeString(worktime, userlanguage));
								h.put ("istotal", new Boolean(false));
								String cat = "";
								Integer catid = bns[i].getWorkcategory();
								if (catid != null && catid.intValue() > 0) {
									try	{
										cat = api.getTypedSetting (catid).getName();
									} catch (Exception e)	{}
								}
								h.put ("category", cat);
								total = new Integer (total.intValue() + worktime.intValue());
								v.add (h);
							}
						}
					}
				} catch (Exception f)	{}
			}
			for (int i = 0; i < ses.length; i++) {
				try	{
					String sdate = ses[i].getAdddate();
					// Spent-effort stamps are matched against the day without the time offset. An
					// effort of zero is kept here, unlike for the notes.
					if (sdate != null && sdate.startsWith (datestring))	{
						Integer worktime = ses[i].getEffort();
						if (worktime != null)	{
							Hashtable h = new Hashtable();
							h.put ("effortid", ses[i].getId());
							h.put ("projectname", api.getProject(ses[i].getProjectid()).getName());
							// A self-recorded entry names itself as the related entry, with type
							// "self".
							h.put ("relatedentry", ses[i].getId());
							h.put ("relatedentrytitle", ses[i].getTitle());
							h.put ("relatedentrytype", "self");
							String desc = ses[i].getDescription();
							if (desc == null) desc = "";
							h.put ("description", desc);
							if (desc.length() > 42)
								desc = desc.substring (0, 40) + "...";
							h.put ("shortdescription", replace(desc, "<br />", "&nbsp;"));
							h.put ("effort", NethraHelper.makeTimeString(worktime, userlanguage));
							String cat = "";
							Integer catid = ses[i].getCategoryid();
							if (catid != null && catid.intValue() > 0) {
								try	{
									cat = api.getTypedSetting (catid).getName();
								} catch (Exception e)	{}
							}
							h.put ("category", cat);
							h.put ("istotal", new Boolean(false));
							total = new Integer (total.intValue() + worktime.intValue());
							v.add (h);
						}
					}
				} catch (Exception f)	{}
			}
			// The total row carries id 0, empty text fields and istotal true. Because it is always
			// added, a successful run never yields an empty list, and the body is evaluated.
			Hashtable h = new Hashtable();
			h.put ("effortid", new Integer(0));
			h.put ("projectname", "");
			h.put ("relatedentry", new Integer(0));
			h.put ("relatedentrytitle", "");
			h.put ("relatedentrytype", "");
			h.put ("description", "");
			h.put ("shortdescription", "");
			h.put ("effort", NethraHelper.makeTimeString(total, userlanguage));
			h.put ("category", "");
			h.put ("istotal", new Boolean(true));
			v.add (h);
			values = (Hashtable [])v.toArray(new Hashtable[0]);
			removeApi (api);
		}
		catch (Exception e)	{
			setLoopAttributes();
			return SKIP_BODY;
		}
		setLoopAttributes();
		if (values != null && values.length != 0)	{		// If there are elements, return EVAL_BODY_TAG so the iterating begins, else the body
			return EVAL_BODY_TAG;						   // is skipped
		}
		else 	{
			return SKIP_BODY;
		}
	}
}
