/*
 * Deletes one history entry, either a task note, a bug note or a spent-effort record, chosen by
 * the noteid and notetype request parameters. doStartTag checks that the current user is an
 * administrator or owns the entry, writes an audit entry and removes the record. For task and bug
 * notes it then reloads the parent's history and resets the parent's status from it. sortTaskNotes
 * and sortBugNotes put that history in order before the status is read from it.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Spenteffort;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
 * Remove history note with a (noteid) and (notetype).
 *
 * Types are 'tasknote' and 'bugnote'; any other type removes a spent effort entry.
 *
 * Mandatory parameters:
 * <ul>
 * <li>noteid - ID of note to remove
 * <li>notetype - Type of note to remove
 * </ul>
 */
public class RemoveNote extends BasicTagSupport
{
    /**
     * Every return gives EVAL_BODY_INCLUDE, so the page can tell success from failure only by
     * whether an error string was set here.
     */
    public int doStartTag() throws JspTagException
    {
        // Demo check
        if (LicenseManager.isDemoVersion())
        {
            setErrorString("demo_limitation");
            return EVAL_BODY_INCLUDE;
        }

        // Phase 1 - get all the parameters
        clearError();
        String noteidstr = pageContext.getRequest().getParameter("noteid");
        String notetype = pageContext.getRequest().getParameter("notetype");

        Integer noteid = null;
        try
        {
            // Any parse failure leaves noteid null, for example a missing or non-numeric noteid
            // such as "abc". The check below then reports invalid_parameters instead of throwing.
            noteid = new Integer(noteidstr);
        }
        catch (Exception ex)
        {
        }

        // An empty notetype is rejected. Any other non-empty value that is neither tasknote nor
        // bugnote, compared ignoring case, goes to the spent-effort branch.
        if (noteid == null || notetype == null || notetype.length() == 0)
        {
            setErrorString("invalid_parameters");
            return EVAL_BODY_INCLUDE;
        }

        try
        {
            DbApi api = getDbApi();
            Integer currentuserid = getCurrentUserId();
            Users curuser = api.getUser (currentuserid);
            boolean isadmin = false;
            // User type 1 counts as administrator, and administrators may remove any entry. Other
            // users may remove only entries whose userid equals their own.
            if (curuser.getType().intValue() == 1)
                isadmin = true;

            if (notetype.equalsIgnoreCase("tasknote"))
            {
                Tasknote note = api.getTaskNote (noteid);
                Integer userid = note.getUserid();
                if ((isadmin) || (currentuserid.equals(userid)))
                {
                    // The parent task id is saved before the note is removed, because the history
                    // and the task are reloaded by it afterwards.
                    Integer taskid = note.getTaskid();
                    // Audit it
                    audit(
                            currentuserid,
                            AuditentryBean.TYPE_REMOVEENTRY,
                            AuditentryBean.TYPE_TASKNOTE,
                            noteid.intValue(),
                            note.getText(),
                            "");

                    // The note is removed before the history is reloaded, so it no longer counts
                    // in the status calculation below.
                    note.remove();
                    Tasknote list[] = api.getTaskHistory (taskid);
                    // sortTaskNotes swallows its own exceptions, so a sort failure does not abort
                    // the removal.
                    sortTaskNotes(list);
                    Task task = api.getTask (taskid);

                    // Set status to the latest non-zero status change, or 1 if there is none.
                    Integer status = new Integer(1);
                    // The scan runs from the end of the sorted history and stops at the first
                    // non-zero newstatus. For statuses 2, 0, 3, 0 it skips the last 0 and picks 3.
                    // An empty history, or one that is all zeros, leaves status at 1.
                    for (int i = list.length - 1; i >= 0; i--)
                    {
                        Integer newstatus = list[i].getNewstatus();
                        if (newstatus.intValue() != 0)
                        {
                            status = newstatus;
                            break;
                        }
                    }

                    task.setStatus(status);
                }
                else
                {
                    // Neither admin nor owner of the note.
                    removeApi (api);
                    setErrorString("no_access");
                    return EVAL_BODY_INCLUDE;
                }
            }
            else if (notetype.equalsIgnoreCase("bugnote"))
            {
                Bugnote note = api.getBugNote (noteid);
                Integer userid = note.getUserid();
                if ((isadmin) || (currentuserid.equals(userid)))
                {
                    Integer bugid = note.getBugid();
                    // Audit it
                    audit(
                            currentuserid,
                            AuditentryBean.TYPE_REMOVEENTRY,
                            AuditentryBean.TYPE_BUGNOTE,
                            noteid.intValue(),
                            note.getText(),
                            "");

                    note.remove();
                    Bugnote list[] = api.getBugHistory (bugid);
                    sortBugNotes(list);
                    Bug bug = api.getBug (bugid);

                    // Set status to the latest non-zero status change, or 1 if there is none.
                    Integer status = new Integer(1);
                    for (int i = list.length - 1; i >= 0; i--)
                    {
                        Integer newstatus = list[i].getNewstatus();
                        if (newstatus.intValue() != 0)
                        {
                            status = newstatus;
                            break;
                        }
                    }

                    bug.setStatus(status);
                }
                else
                {
                    // Neither admin nor owner of the note.
                    removeApi (api);
                    setErrorString("no_access");
                    return EVAL_BODY_INCLUDE;
                }
            }
            else
            {
                // Effort
                Spenteffort effort = api.getSpentEffort (noteid);
                // Spent-effort entries have no status to recompute, so this branch only audits and
                // removes. The audit keeps the title and the effort value as a string.
                Integer userid = effort.getUserid();
                if ((isadmin) || (currentuserid.equals(userid)))
                {
                    // Audit it
                    audit(
                            currentuserid,
                            AuditentryBean.TYPE_REMOVEENTRY,
                            AuditentryBean.TYPE_PROJECTTIME,
                            noteid.intValue(),
                            effort.getTitle(),
                            "" + effort.getEffort());

                    effort.remove();
                }
                else
                {
                    // Neither admin nor owner of the effort entry.
                    removeApi (api);
                    setErrorString("no_access");
                    return EVAL_BODY_INCLUDE;
                }
            }

            removeApi (api);
        }
        catch (Exception ex2)
        {
            // Any failure after the parameters pass, such as a note or user that cannot be loaded,
            // is reported with the exception's message.
            setInternalErrorString(ex2.getMessage());
            return EVAL_BODY_INCLUDE;
        }


        // Done!
        return EVAL_BODY_INCLUDE;
    }


    /**
     * Sorts the array in place, using a key built from each note's add date, in the order EBHolder
     * defines. A null array or one with fewer than two notes is returned untouched. Exceptions are
     * swallowed.
     */
    public void sortTaskNotes (Tasknote notebook[])
    {
        try
        {
            if (notebook == null || notebook.length <= 1)
                return;

            Vector objects = new Vector(notebook.length);
            for (int i = 0; i < notebook.length; i++)
            {
                // Get and store date
                String date = notebook[i].getAdddate();
                if (date == null)
                    date = "";

                // For a date of at least ten characters, the four characters at positions 6 to 9
                // are moved to the front. For example, "03/14/2005 10:30" becomes "2005/03/14
                // 10:30". Shorter dates keep their raw text, and a null date becomes an empty
                // string.
                if (date.length() >= 10)
                {
                    String mdy = date.substring(6, 10); // Get year

                    // Rebuild it
                    date = mdy + "/" + date.substring (0, 5) + date.substring (10);
                }

                objects.add(new EBHolder(date, notebook[i]));
            }

            // Collections.sort is stable, so notes with equal keys keep the order in which the
            // history returned them.
            Collections.sort(objects);

            for (int i = 0; i < notebook.length; i++)
                notebook[i] = (Tasknote)(((EBHolder)objects.elementAt(i)).getObject());
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Uses the same key-building and write-back as sortTaskNotes, applied to bug notes.
     */
    public void sortBugNotes (Bugnote notebook[])
    {
        try
        {
            if (notebook == null || notebook.length <= 1)
                return;

            Vector objects = new Vector(notebook.length);
            for (int i = 0; i < notebook.length; i++)
            {
                // Get and store date
                String date = notebook[i].getAdddate();
                if (date == null)
                    date = "";

                if (date.length() >= 10)
                {
                    String mdy = date.substring(6, 10); // Get year

                    // Rebuild it
                    date = mdy + "/" + date.substring (0, 5) + date.substring (10);
                }

                objects.add(new EBHolder(date, notebook[i]));
            }

            Collections.sort(objects);

            for (int i = 0; i < notebook.length; i++)
                notebook[i] = (Bugnote)(((EBHolder)objects.elementAt(i)).getObject());
        }
        catch (Exception ex)
        {
        }
    }

}
