/*
 * Builds a filtered report of recorded work effort for a JSP page and hands it to the page one row
 * at a time. doStartTag may reuse a result set cached under the "searchid" request parameter.
 * Otherwise it reads date, project, user, category and text filters from the request, collects
 * matching task notes, bug notes and spent-effort records through DbApi, appends a total row and
 * sorts by date. Each new result goes into a static cache shared by every tag instance, so a later
 * request can show it again without querying. setLoopAttributes copies the current row into page
 * attributes whose names and types TrackSpentEffortExtraInfo declares.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Spenteffort;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.util.NethraHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Each result row is a Hashtable filled with the same keys (effortid, projectname, relatedentry,
 * description, effort, istotal and others), the total row included, so every page variable gets a
 * value for every row.
 */
public class TrackSpentEffort extends BasicBodyTagSupport {
    /**
     * Cache of recent searches shared across all requests and tag instances; each entry maps
     * searchid, userid, searchresults and totaltime. It is trimmed before each insert, so it holds
     * at most 16 entries, and the oldest are dropped first.
     */
    private static Vector oldSearches = new Vector();

    /**
     * Rows of the current search with the total row last; null until doStartTag has restored a
     * cached search or built a new one.
     */
    private Hashtable[] values = null;

    /**
     * Id under which the current results are cached; it is exposed as the searchid page attribute,
     * and a request whose searchid parameter carries the same value reuses these results.
     */
    private String searchid = "";
    /**
     * Formatted sum of all effort in the current results, restored from the cache or computed
     * after a fresh search.
     */
    private String totaltime = "";

    /**
     * Returns the row array, or null before a search has been run or restored.
     */
    protected Object[] getData() {
        return (Object[])values;
    }

    /**
     * Publishes the row at the base class's index to the page. With no rows it still sets every
     * attribute, to -1, false or an empty string, so the page variables are defined even when
     * nothing matched.
     */
    protected void setLoopAttributes() {
        if (values == null || values.length == 0) {
            pageContext.setAttribute("effortid", new Integer(-1));
            pageContext.setAttribute("effortprojectname", "");
            pageContext.setAttribute("effortrelatedentry", new Integer(-1));
            pageContext.setAttribute("effortrelatedentrytitle", "");
            pageContext.setAttribute("effortrelatedentrytype", "");
            pageContext.setAttribute("effortdescription", "");
            pageContext.setAttribute("effortshortdescription", "");
            pageContext.setAttribute("effortcategory", "");
            pageContext.setAttribute("efforteffort", "");
            pageContext.setAttribute("effortadddate", "");
            pageContext.setAttribute("effortusername", "");
            pageContext.setAttribute("effortnewstatus", "");
            pageContext.setAttribute("effortuserid", new Integer(-1));
            pageContext.setAttribute("effortistotal", new Boolean(false));
            pageContext.setAttribute("searchid", "");
            pageContext.setAttribute("totaltime", "");
        } else {
            pageContext.setAttribute("effortid", 
                    values[index].get("effortid"));
            pageContext.setAttribute("effortprojectname", 
                    values[index].get("projectname"));
            pageContext.setAttribute("effortrelatedentry", 
                    values[index].get("relatedentry"));
            pageContext.setAttribute("effortrelatedentrytitle", 
                    values[index].get("relatedentrytitle"));
            pageContext.setAttribute("effortrelatedentrytype", 
                    values[index].get("relatedentrytype"));
            pageContext.setAttribute("effortdescription", 
                    values[index].get("description"));
            pageContext.setAttribute("effortshortdescription", 
                    values[index].get("shortdescription"));
            pageContext.setAttribute("effortcategory", 
                    values[index].get("category"));
            pageContext.setAttribute("efforteffort", 
                    values[index].get("effort"));
            pageContext.setAttribute("effortadddate", 
                    values[index].get("adddate"));
            pageContext.setAttribute("effortusername", 
                    values[index].get("username"));
            pageContext.setAttribute("effortuserid", 
                    values[index].get("userid"));
            pageContext.setAttribute("effortistotal", 
                    values[index].get("istotal"));
            pageContext.setAttribute("effortnewstatus", 
                    values[index].get("newstatus"));
            // searchid and totaltime are the same for every row; they are set on each pass so they
            // can be read inside the loop.
            pageContext.setAttribute("searchid", searchid);
            pageContext.setAttribute("totaltime", totaltime);
        }
    }

    /**
     * A usable cached search skips all database work; otherwise a new search runs and is cached
     * and published. The body is evaluated only when there is at least one row. A fresh search
     * always adds the total row, so only a cached empty array or a failure skips the body.
     */
    public int doStartTag() throws JspTagException {
        // Cleared first so rows from an earlier run of this tag instance are not shown for this
        // request.
        values = null;
        try {
            String ssearchid = pageContext.getRequest().
                getParameter("searchid");
            // The first cache entry whose searchid matches decides the outcome; later entries are
            // not checked.
            if (ssearchid != null && ssearchid.length() > 0) {
                for (int i = 0; i < oldSearches.size(); i++) {
                    Hashtable oldsearch = (Hashtable)oldSearches.elementAt(i);
                    if (((String)oldsearch.get("searchid")).equals(ssearchid)) {
                        // If the cached search belongs to another user the loop stops with values
                        // still null, so a fresh search runs for the current user instead.
                        if (!((Integer)oldsearch.get("userid")).
                            equals(getCurrentUserId())) {
                            break;
                        }
                        values = (Hashtable[])oldsearch.
                            get("searchresults");
                        totaltime = (String)oldsearch.get("totaltime");
                        searchid = ssearchid;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // don't do anything
        }

        // On a cache hit searchid and totaltime were restored above. Any exception during the
        // lookup leaves values null and falls through to a fresh search.
        if (values != null) {
            setLoopAttributes();
            if (values.length == 0) {
                return SKIP_BODY;
            }
            return EVAL_BODY_BUFFERED;
        }

        Integer languageid = getUserLanguage();

        try {
            DbApi api = getDbApi();

            // The site date format parses the trackstartdate and trackenddate parameters. sort
            // also uses it to read back the adddate of each row.
            String dateFormat = api.getSetting("dateformat");
            // Offset added to task and bug note timestamps before their day is taken; spent-effort
            // records are compared without it.
            int timeOffset = api.getTimeOffsetMillis();

            Date startdate = null;
            Date enddate = null;
            DateFormat df = new SimpleDateFormat(dateFormat);

            // A missing or unparsable start or end date leaves that bound null, which means no
            // limit on that side.
            try {
                startdate = df.parse(pageContext.getRequest().
                        getParameter("trackstartdate"));
            } catch (Exception e) {
               startdate = null;
            }

            try {
                enddate = df.parse(pageContext.getRequest().
                    getParameter("trackenddate"));
            } catch (Exception e) {
               enddate = null;
            }

            // projectid, userid and category each become null, meaning no filter, when the
            // parameter is missing, not a number or out of range: ids must be positive, a category
            // zero or more.
            Integer projectid = null;
            try {
                projectid = new Integer(pageContext.getRequest().
                    getParameter("projectid"));
                if (projectid.intValue() <= 0) {
                    projectid = null;
                }
            } catch (Exception e) {
                projectid = null;
            }

            Integer userid = null;
            try {
                userid = new Integer(pageContext.getRequest().
                    getParameter("userid"));
                if (userid.intValue() <= 0) {
                    userid = null;
                }
            } catch (Exception e) {
                userid = null;
            }

            Integer category = null;
            try {
                // The literal "no", in any case, selects category 0, so only entries whose work
                // category equals 0 pass; a missing parameter throws here and leaves no category
                // filter.
                if (pageContext.getRequest().getParameter("category").
                    equalsIgnoreCase("no")) {
                    category = new Integer(0);
                } else {
                    category = new Integer(pageContext.getRequest().
                        getParameter("category"));
                }
                if (category.intValue() < 0) {
                    category = null;
                }
            } catch (Exception e) {
                category = null;
            }

            // Empty text counts as no text filter. Otherwise it is lowercased once here and each
            // note's text is lowercased before the substring test, so matching ignores case.
            String notetext = pageContext.getRequest().
                getParameter("notetext");
            if (notetext != null) {
                if (notetext.length() == 0) {
                    notetext = null;
                }
            }
            if (notetext != null) {
                notetext = notetext.toLowerCase();
            }

            // if current user is not admin and not supervised and not
            // accountant, then he can only check his own spent effort
            // (user type 1 is admin)
            if (api.getUser(getCurrentUserId()).getType().intValue() != 1) {
                String supstr = api.getUserSetting(getCurrentUserId(),
                        "accountant");
                // A user setting "accountant" of exactly "1" also lifts the restriction, so such
                // users may filter by any user or none.
                if (supstr == null || !supstr.equals("1")) {
                    // With no project chosen, a restricted user sees only their own entries; with
                    // a project chosen, they see others only if their access right on that project
                    // has the 0x8000 bit.
                    if (projectid == null || projectid.intValue() == -1) {
                        userid = getCurrentUserId();
                    } else {
                        // 0x8000: supervisor rights bit
                        if ((api.getAccessRight(getCurrentUserId(),
                                        projectid) &
                                    0x8000) == 0) {
                            userid = getCurrentUserId();
                        }
                    }
                }
            }

            // get the list of relevant tasks and bugs
            DateFormat df2 = new SimpleDateFormat("MM/dd/yyyy");
            // Stored note dates are read with fixed month-first patterns regardless of the site
            // format: df3 with a time for task and bug notes, df2 for the day alone.
            DateFormat df3 = new SimpleDateFormat("MM/dd/yyyy HH:mm");
            // Sum of the raw effort values of kept rows; an entry adds to it only after passing
            // every filter, right before it is stored.
            int totaleffort = 0;
            Task task = null;
            Project project = null;
            Tasknote[] entries;
            Bugnote[] bugentries;
            Spenteffort[] spents;
            // With a user filter, all three sources are fetched for that user only; the per-entry
            // user check below still runs.
            if (userid != null && userid.intValue() > 0) {
                entries = api.getUserTaskNotes(userid);
                bugentries = api.getUserBugNotes(userid);
                spents = api.getUserSpentEffort(userid);
            } else {
                entries = api.getTaskNotes();
                bugentries = api.getBugNotes();
                spents = api.getSpentEffort();
            }
            Vector results = new Vector();

            // Tasknotes
            for (int i = 0; i < entries.length; i++) {
                // Each entry is handled inside its own try, so an entry whose task, version,
                // project or user lookup fails is dropped without stopping the report.
                try {
                    String adddate = entries[i].getAdddate();
                    if (adddate == null) {
                        continue;
                    }

                    Integer fixing_time = entries[i].getEffort();
                    if (fixing_time == null) {
                        continue;
                    }
                    // Zero-effort notes are skipped, so only notes that recorded time appear.
                    if (fixing_time.intValue() == 0) {
                        continue;
                    }

                    Date notedate = null;
                    if (adddate.length() > 0) {
                        notedate = df3.parse(adddate);
                    } else {
                        notedate = df2.parse(adddate);
                    }
                        
                    // Shifting by the offset and then formatting and reparsing with df2 drops the
                    // time of day, so the filters compare whole days. For example, a note at 23:30
                    // with a one-hour offset moves to 00:30 and counts on the next day. Because
                    // the end bound uses after, a note on the same day as a midnight end date is
                    // kept.
                    notedate = new Date(notedate.getTime() + timeOffset);
                    notedate = df2.parse(df2.format(notedate));

                    if (startdate != null) {
                        if (notedate.before(startdate)) {
                            continue;
                        }
                    }

                    if (enddate != null) {
                        if (notedate.after(enddate)) {
                            continue;
                        }
                    }

                    // A category filter also excludes entries with no work category; the user
                    // filter below treats a missing user id the same way.
                    Integer workcategory = entries[i].
                        getWorkcategory();
                    if (category != null) {
                        if (workcategory == null) {
                            continue;
                        }
                        if (!workcategory.equals(category)) {
                            continue;
                        }
                    }

                    Integer entryuserid = entries[i].
                        getUserid();
                    if (userid != null) {
                        if (entryuserid == null) {
                            continue;
                        }
                        if (!entryuserid.equals(userid)) {
                            continue;
                        }
                    }

                    String text = null;
                    if (notetext != null) {
                        text = entries[i].getText();
                        if (text == null) {
                            continue;
                        }
                        if (text.toLowerCase().indexOf(notetext) == -1) {
                            continue;
                        }
                    }
                    
                    // The project comes from the task's project version, not from the note; if any
                    // lookup in this chain throws, the catch drops the entry.
                    Integer taskid = entries[i].getTaskid();
	                task = api.getTask(taskid);
                    Integer pvid = task.getProjectversionid();
                    Integer prid = api.getProjectVersion(pvid).
                        getProjectid();
                    if (projectid != null) {
                        if (prid == null) {
                            continue;
                        }
                        if (!prid.equals(projectid)) {
                            continue;
                        }
                    }
                    project = api.getProject(prid);

                    Hashtable result = new Hashtable();

                    result.put("effortid", entries[i].getId());
                    result.put("projectname", project.
                            getName());
                    // A null or zero status id leaves newstatus empty; any other id becomes status
                    // text in the user's language.
                    String newstatus = "";
                    Integer newstatusid = entries[i].
                        getNewstatus();
                    if (newstatusid != null) {
                        if (newstatusid.intValue() != 0) {
                            newstatus = NethraHelper.
                                taskStatusToText(newstatusid, languageid);
                        }
                    }
                    result.put("newstatus", newstatus);
                    result.put("relatedentry", taskid);
                    result.put("relatedentrytitle", task.getTitle());
                    result.put("relatedentrytype", "task");
                    // adddate is rendered in the site format with the offset applied; sort later
                    // parses this text back with the same format.
                    result.put("adddate", 
                            NethraHelper.adjustTime(entries[i].getAdddate(),
                                dateFormat, timeOffset, false));
                    result.put("userid", entryuserid);
                    result.put("username", api.getUser(entryuserid).getName());

                    String description = entries[i].getText();
                    if (description == null) {
                        description = "";
                    }
                    result.put("description", description);
                    // Texts longer than 42 characters are cut to 40 plus "...", so a 50-character
                    // note shows 43 characters, while 41 or 42 characters stay whole. Each "<br
                    // />" is then replaced by a non-breaking space entity, so the short form stays
                    // on one line.
                    if (description.length() > 42) {
                        description = description.substring(0, 40)+"...";
                    }
                    result.put("shortdescription", replace(description,  
                                "<br />", "&nbsp;"));
                    result.put("effort", NethraHelper.makeTimeString(fixing_time,
                            languageid));
                    // A missing or zero category, or a failed name lookup, yields an empty
                    // category name without dropping the entry.
                    String categoryname = "";
                    if (workcategory != null) {
                        if (workcategory.intValue() > 0) {
                            try {
                                categoryname = api.
                                    getTypedSetting(workcategory).getName();
                            } catch (Exception e) {
                                // do nothing
                            }
                        }
                    }
                    result.put("category", categoryname);

                    result.put("istotal", new Boolean(false));

                    // Kept notes of 30 and 45 give a total of 75 before bug notes are counted.
                    totaleffort += fixing_time.intValue();

                    results.add(result);
                } catch (Exception e) {
                    // don't add this entry to the list
                    continue;
                }
            }

            // Bugnotes
            for (int i = 0; i < bugentries.length; i++) {
                // Bug notes go through the same filters and row layout as task notes. They take
                // effort from fixing_time, the project from the bug's version and status text from
                // the bug status list, and have type "bug".
                try {
                    String adddate = bugentries[i].getAdddate();
                    if (adddate == null) {
                        continue;
                    }

                    Integer fixing_time = bugentries[i].getFixing_time();
                    if (fixing_time == null) {
                        continue;
                    }
                    if (fixing_time.intValue() == 0) {
                        continue;
                    }

                    Date notedate = null;
                    if (adddate.length() > 0) {
                        notedate = df3.parse(adddate);
                    } else {
                        notedate = df2.parse(adddate);
                    }
                        
                    notedate = new Date(notedate.getTime() + timeOffset);
                    notedate = df2.parse(df2.format(notedate));

                    if (startdate != null) {
                        if (notedate.before(startdate)) {
                            continue;
                        }
                    }

                    if (enddate != null) {
                        if (notedate.after(enddate)) {
                            continue;
                        }
                    }

                    Integer workcategory = bugentries[i].
                        getWorkcategory();
                    if (category != null) {
                        if (workcategory == null) {
                            continue;
                        }
                        if (!workcategory.equals(category)) {
                            continue;
                        }
                    }

                    Integer entryuserid = bugentries[i].
                        getUserid();
                    if (userid != null) {
                        if (entryuserid == null) {
                            continue;
                        }
                        if (!entryuserid.equals(userid)) {
                            continue;
                        }
                    }

                    String text = null;
                    if (notetext != null) {
                        text = bugentries[i].getText();
                        if (text == null) {
                            continue;
                        }
                        if (text.toLowerCase().indexOf(notetext) == -1) {
                            continue;
                        }
                    }
                    
                    Integer bugid = bugentries[i].getBugid();
                    Bug bug = api.getBug(bugid);
                    Integer pvid = bug.getProjectversionid();
                    Integer prid = api.getProjectVersion(pvid).
                        getProjectid();
                    if (projectid != null) {
                        if (prid == null) {
                            continue;
                        }
                        if (!prid.equals(projectid)) {
                            continue;
                        }
                    }
                    project = api.getProject(prid);

                    Hashtable result = new Hashtable();

                    result.put("effortid", bugentries[i].getId());
                    result.put("projectname", project.
                            getName());
                    String newstatus = "";
                    Integer newstatusid = bugentries[i].
                        getNewstatus();
                    if (newstatusid != null) {
                        if (newstatusid.intValue() != 0) {
                            newstatus = NethraHelper.
                                bugStatusToText(newstatusid, languageid);
                        }
                    }
                    result.put("newstatus", newstatus);
                    result.put("relatedentry", bugid);
                    result.put("relatedentrytitle", bug.getTitle());
                    result.put("relatedentrytype", "bug");
                    result.put("adddate", 
                            NethraHelper.adjustTime(bugentries[i].getAdddate(),
                                dateFormat, timeOffset, false));
                    result.put("userid", entryuserid);
                    result.put("username", api.getUser(entryuserid).getName());

                    String description = bugentries[i].getText();
                    if (description == null) {
                        description = "";
                    }
                    result.put("description", description);
                    if (description.length() > 42) {
                        description = description.substring(0, 40)+"...";
                    }
                    result.put("shortdescription", replace(description,  
                                "<br />", "&nbsp;"));
                    result.put("effort", NethraHelper.makeTimeString(fixing_time,
                            languageid));
                    String categoryname = "";
                    if (workcategory != null) {
                        if (workcategory.intValue() > 0) {
                            try {
                                categoryname = api.
                                    getTypedSetting(workcategory).getName();
                            } catch (Exception e) {
                                // do nothing
                            }
                        }
                    }
                    result.put("category", categoryname);

                    result.put("istotal", new Boolean(false));

                    totaleffort += fixing_time.intValue();

                    results.add(result);
                } catch (Exception e) {
                    // don't add this entry to the list
                    continue;
                }
            }

            // Spenteffort records
            for (int i = 0; i < spents.length; i++) {
                try {
                    String adddate = spents[i].getAdddate();
                    if (adddate == null) {
                        continue;
                    }

                    Integer effort2 = spents[i].getEffort();
                    if (effort2 == null) {
                        continue;
                    }
                    if (effort2.intValue() == 0) {
                        continue;
                    }

                    // Spent-effort dates are read from their first ten characters as MM/dd/yyyy
                    // with no offset, so they are compared by their stored day.
                    Date notedate = df2.parse(adddate.substring(0, 10));

                    if (startdate != null) {
                        if (notedate.before(startdate)) {
                            continue;
                        }
                    }

                    if (enddate != null) {
                        if (notedate.after(enddate)) {
                            continue;
                        }
                    }

                    Integer workcategory = spents[i].
                        getCategoryid();
                    if (category != null) {
                        if (workcategory == null) {
                            continue;
                        }
                        if (!workcategory.equals(category)) {
                            continue;
                        }
                    }

                    Integer entryuserid = spents[i].
                        getUserid();
                    if (userid != null) {
                        if (entryuserid == null) {
                            continue;
                        }
                        if (!entryuserid.equals(userid)) {
                            continue;
                        }
                    }

                    Integer spentid = spents[i].getId();

                    // Spent-effort records hold the project id directly, so pvid is compared with
                    // projectid and passed to getProject without a version lookup.
                    Integer pvid = spents[i].getProjectid();
                    if (projectid != null) {
                        if (pvid == null) {
                            continue;
                        }
                        if (!pvid.equals(projectid)) {
                            continue;
                        }
                    }

                    String title2a = null;
                    String description2 = null;
                    // For these records the text filter passes when either the title or the
                    // description contains the text.
                    if (notetext != null) {
                        title2a = spents[i].getTitle();
                        description2 = spents[i].getDescription();
                        boolean ok = false;
                        if (title2a != null) {
                            if (title2a.toLowerCase().
                                    indexOf(notetext) != -1) {
                                ok = true;
                            }
                        }
                        if (description2 != null) {
                            if (description2.toLowerCase().
                                    indexOf(notetext) != -1) {
                                ok = true;
                            }
                        }
                        if (!ok) {
                            continue;
                        }
                    }
                    
                    project = api.getProject(pvid);

                    Hashtable result = new Hashtable();

                    result.put("effortid", spentid);
                    result.put("projectname", project.
                            getName());
                    String newstatus = "";
                    result.put("newstatus", newstatus);
                    // A spent-effort record has no task or bug, so relatedentry repeats its own id
                    // and the type is "self".
                    result.put("relatedentry", spentid);
                    result.put("relatedentrytitle", spents[i].getTitle());
                    result.put("relatedentrytype", "self");
                    // The stored day is reformatted into the site format without the offset,
                    // matching how the filter above read it.
                    result.put("adddate", NethraHelper.
                            setDateFormat(spents[i].getAdddate().substring
                                (0, 10), dateFormat));
                    result.put("userid", entryuserid);
                    result.put("username", api.getUser(entryuserid).getName());

                    String description = spents[i].getDescription();
                    if (description == null) {
                        description = "";
                    }
                    result.put("description", description);
                    if (description.length() > 42) {
                        description = description.substring(0, 40)+"...";
                    }
                    result.put("shortdescription", replace(description,  
                                "<br />", "&nbsp;"));
                    result.put("effort", NethraHelper.
                            makeTimeString(effort2, languageid));
                    String categoryname = "";
                    if (workcategory != null) {
                        if (workcategory.intValue() > 0) {
                            try {
                                categoryname = api.
                                    getTypedSetting(workcategory).getName();
                            } catch (Exception e) {
                                // do nothing
                            }
                        }
                    }
                    result.put("category", categoryname);

                    result.put("istotal", new Boolean(false));
                    totaleffort += effort2.intValue();

                    results.add(result);
                } catch (Exception e) {
                    // don't add this entry to the list
                    continue;
                }
            }

            // The total row carries the overall sum as its effort, -1 as user id and true for
            // istotal. It must stay last: sort leaves the final element in place and could not
            // parse its empty date.
            totaltime = NethraHelper.makeTimeString(totaleffort, languageid);
            Hashtable totalrow = new Hashtable();
            totalrow.put("effortid", new Integer(0));
            totalrow.put("projectname", "");
            totalrow.put("newstatus", "");
            totalrow.put("relatedentry", new Integer(0));
            totalrow.put("relatedentrytitle", "");
            totalrow.put("relatedentrytype", "");
            totalrow.put("description", "");
            totalrow.put("shortdescription", "");
            totalrow.put("effort", totaltime);
            totalrow.put("category", "");
            totalrow.put("adddate", "");
            totalrow.put("username", "");
            totalrow.put("userid", new Integer(-1));
            totalrow.put("istotal", new Boolean(true));

            results.add(totalrow);

            // The zero-length array only fixes the element type; toArray allocates one of the
            // right size.
            values = new Hashtable[0];
            values = (Hashtable[])results.toArray(values);
            // Sorting happens before caching, so a reused search comes back in the same order.
            sort(values, dateFormat);

            // add the results to the searches table
            while (oldSearches.size() > 15) {
                // Dropping the oldest entries first keeps the shared cache at 16 searches or fewer
                // after the add below.
                oldSearches.remove(0);
            }
            // The id is the current user's id followed directly by the current time in
            // milliseconds; user 7 at 1234567 ms gives "71234567".
            searchid = "" + getCurrentUserId() + "";
            searchid += "" + System.currentTimeMillis();
            Hashtable search2 = new Hashtable();
            search2.put("searchid", searchid);
            search2.put("userid", getCurrentUserId());
            search2.put("searchresults", values);
            search2.put("totaltime", totaltime);
            // The cache stores the same array this tag publishes, so later requests reuse these
            // exact row maps.
            oldSearches.add(search2);

            removeApi(api);
        } catch (Exception e) {
            // A failure publishes whatever values holds, which is null unless the search had
            // already finished, and skips the body.
            setLoopAttributes();
            return SKIP_BODY;
        }

        setLoopAttributes();
        if (values == null || values.length == 0) {
            return SKIP_BODY;
        }

        return EVAL_BODY_BUFFERED;
    }

    /**
     * Reorders all rows except the last by their adddate, which must be in the given date format.
     * Each date is turned into yyyy-MM-dd text and paired with its row in an EBHolder, and the
     * holders are sorted by their natural order. The last element is never touched, which keeps
     * the total row at the end.
     */
    public void sort(Hashtable[] entries, String dateformat) {
        try {
            // Zero or one row leaves nothing to reorder; a single row is only the total row.
            if (entries == null || entries.length <= 1) {
                return;
            }
            DateFormat df = new SimpleDateFormat(dateformat);
            DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");

            // Rows are written back only after every date has parsed and the sort has finished, so
            // any exception, such as an unparsable date, leaves the array in its original order.
            Vector v = new Vector(entries.length - 1);
            String newdate = null;
            for (int i = 0; i < entries.length - 1; i++) {
                // yyyy-MM-dd text puts the year first, so comparing the strings follows day order.
                newdate = df1.format(df.parse((String)entries[i].
                            get("adddate")));
                v.add(new EBHolder(newdate, entries[i]));
            }
            Collections.sort(v);
            for (int i = 0; i < entries.length - 1; i++) {
                EBHolder x = (EBHolder)v.elementAt(i);
                entries[i] = (Hashtable)x.getObject();
            }
        } catch (Exception e) {
        }
    }
}
