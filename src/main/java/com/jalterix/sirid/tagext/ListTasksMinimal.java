/*
 * Lists the tasks of one project inside a JSP body tag and publishes the current task's id,
 * project version id and titles as page attributes. doStartTag takes the project id from the tag
 * option, or failing that from the "projectid" request parameter. It then checks the user's
 * rights, loads all tasks or only outstanding ones, and filters them for users who are not project
 * admins. setLoopAttributes writes the task at the inherited index, and getData returns the same
 * array that it reads.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Task;

import java.util.Vector;

public class ListTasksMinimal extends BasicBodyTagSupport {
    private Task[] tasks = null;
    /**
     * Set through setFixed: true loads every task of the project, false (the default) only the
     * outstanding ones.
     */
    private boolean fixed = false;

    public Boolean getFixed()
    {
        return new Boolean(fixed);
    }

    /**
     * A null option leaves the current setting unchanged.
     */
    public void setFixed(Boolean option)
    {
        if (option != null)
            fixed = option.booleanValue();
    }

    protected Object[] getData()
    {
        return (Object[])tasks;
    }

    protected void setLoopAttributes()
    {
        // With no tasks, the -1 ids and empty titles below are stored instead.
        if ((tasks != null) && (tasks.length != 0))
        {
            // An exception while reading a task is swallowed, so attributes stored before it stay
            // set and the later ones keep their earlier values.
            try
            {
                pageContext.setAttribute("taskid",               tasks[index].getId());
                pageContext.setAttribute("taskprojectversionid", tasks[index].getProjectversionid());

                String title = tasks[index].getTitle();
                String shorttitle = title;

                pageContext.setAttribute("tasktitle", title);
                pageContext.setAttribute("taskshorttitle", shorttitle);
            }
            catch (Exception e) {}
        }
        else
        {
            pageContext.setAttribute("taskid",               new Integer(-1));
            pageContext.setAttribute("taskprojectversionid", new Integer(-1));
            pageContext.setAttribute("tasktitle",            "");
            pageContext.setAttribute("taskshorttitle",       "");
        }
    }

    public int doStartTag() throws javax.servlet.jsp.JspTagException
    {
        Integer projectid = null;
        // Cleared first so that a handler the container reuses cannot show the tasks of an earlier
        // invocation.
        tasks = null;
        // A missing or non-numeric option, such as "abc", leaves projectid null and falls through
        // to the request parameter.
        try { projectid = new Integer(getOption()); } catch (Exception e) {}

        if (projectid == null)
        {
            String projectid_text = pageContext.getRequest().getParameter("projectid");

            try { projectid = new Integer(projectid_text); } catch (Exception e) {}
        }

        // Without a usable project id the placeholders are stored and the body is skipped.
        if (projectid == null)
        {
            setLoopAttributes();
            return SKIP_BODY;
        }

        try
        {
            DbApi api = getDbApi();

            // User type 1 counts as a system administrator and skips the rights lookup.
            // project_accessright then stays -1, whose bits are all set.
            boolean is_admin = (api.getUser(getCurrentUserId()).getType().intValue() == 1);

            int project_accessright = -1;

            if (! is_admin)
            {
                project_accessright = api.getAccessRight(getCurrentUserId(), projectid);
            }

            // access right bits: 0x2 grants project administration, 0x10000 allows listing the tasks
            boolean project_admin = is_admin || ((project_accessright & 2) != 0);

            // For example, rights of 0x10000 alone load the tasks but still filter them below.
            // Rights of 0 leave tasks null, so the body is skipped.
            if (project_admin || ((project_accessright & 0x10000) != 0))
            {
                if (fixed)
                {
                    tasks = api.getAllTasks(projectid);
                }
                else
                {
                    tasks = api.getOutstandingTasks(projectid);
                }
            }

            // Users who are not project admins see only the tasks that RestrictedAccess relates to
            // them. The set of related users is computed once and reused for every task.
            if ((tasks != null) && (! project_admin))
            {
                Integer[] related_users = RestrictedAccess.getUserRelatedUsers(api, getCurrentUserId());
                Vector filtered_tasks = new Vector();

                for (int i = 0; i < tasks.length; i++)
                {
                    if (RestrictedAccess.isUserRelatedToTask(api, related_users, tasks[i].getId()))
                    {
                        filtered_tasks.add(tasks[i]);
                    }
                }
                // If no task passes the filter, the result is an empty array, which later leads to
                // SKIP_BODY.
                tasks = (Task[])filtered_tasks.toArray(new Task[0]);
            }

            removeApi(api);
        }
        catch (Exception e)
        {
            // Any failure in the lookups ends the tag without a body after the attributes are
            // written.
            setLoopAttributes();
            return SKIP_BODY;
        }

        setLoopAttributes();

        // The body is evaluated only when at least one task remains.
        if ((tasks != null) && (tasks.length != 0))
        {
            return EVAL_BODY_TAG;
        }

        return SKIP_BODY;
    }
}
