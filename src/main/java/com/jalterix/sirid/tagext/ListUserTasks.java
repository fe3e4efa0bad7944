package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/** This tag outputs all tasks which the current user has been assigned
 *  to except for completed tasks.  The optional data accepted through
 *  BasicBodyTagSupport's getOption() is interpreted as a Boolean value
 *  which if true causes closed tasks to be displayed with the open
 *  tasks in the list.
 */
public class ListUserTasks extends com.jalterix.sirid.tagext.BasicBodyTagSupport
{
    /**
     * Parallel to tasks after filtering; each entry is the resolved deadline text for the task at
     * the same index.
     */
    private Task[]	tasks	    = null;
    private String[]	deadlines   = null;
     
    /* These are parallel arrays most notably of tasks */
    private String[] 	projectnames = null;
    private String[]	projectversions = null;
    private String[]	categories = null;

    private int		offsetMillis = 0;
    private String	dateFormat  = "";
    private Integer	userLanguage;
    private Integer	projectid;

    /** Returns a filter project id, or null if no filter is
     *  to be applied. */
    public Integer getProjectid ()
    {
        return projectid;
    }

    /** Sets a filter project id, if needed. */
    public void setProjectid (Integer p_id)
    {
	projectid = p_id;
    }
    
    /** Returns all Tasks to the looping object */
    protected Object[] getData ()
    {
        return (Object[])tasks;
    }

    /** The data which is looped around. */
    protected void setLoopAttributes ()
    {
	// With nothing to show, every variable declared in ListUserTasksExtraInfo still gets a value:
	// -1 for Integer variables and "" for String ones.
	if (this.tasks == null || this.tasks.length == 0)
	{
	    pageContext.setAttribute("taskid", new Integer(-1));
  	    pageContext.setAttribute("taskreporterid", new Integer(-1));
  	    pageContext.setAttribute("tasktype", new Integer(-1));
  	    pageContext.setAttribute("taskprojectversionid", new Integer(-1));
	    pageContext.setAttribute("taskprojectversion", "");
	    pageContext.setAttribute("taskprojectname", "");
  	    pageContext.setAttribute("tasktitle", "");
	    pageContext.setAttribute("taskcategory", "");
  	    pageContext.setAttribute("taskestimatedduration", "");
	    pageContext.setAttribute("taskadddate", "");
	    pageContext.setAttribute("tasksortableadddate", "");
	    pageContext.setAttribute("taskmodifydate", "");
	    pageContext.setAttribute("tasksortablemodifydate", "");
	    pageContext.setAttribute("taskstatus", new Integer(-1));
	    pageContext.setAttribute("taskstatustext", "");
	    pageContext.setAttribute("taskimportance", new Integer(-1));
	    pageContext.setAttribute("taskimportancetext", "");
	    pageContext.setAttribute("taskdeadline", "");
	    
	    return;
	}

	try
        {
            pageContext.setAttribute("taskid", tasks[index].getId());
            pageContext.setAttribute("taskreporterid", tasks[index].getUserid());
            pageContext.setAttribute("tasktype", tasks[index].getTasktype());
            pageContext.setAttribute("taskprojectversionid", tasks[index].getProjectversionid());
	    pageContext.setAttribute("taskprojectversion", projectversions[index]);
	    pageContext.setAttribute("taskprojectname", projectnames[index]);
            pageContext.setAttribute("tasktitle", tasks[index].getTitle());
	    String cat = categories[ index ];
	    // An empty category becomes a non-breaking space so the page still renders something for
	    // it.
	    if (cat == null || cat.length() == 0)
	    	cat = "&nbsp;";
	    pageContext.setAttribute("taskcategory", cat);
	    
	    Integer dur = tasks[index].getEstimated_duration();
            pageContext.setAttribute("taskestimatedduration", dur != null ? dur + "" : "");

            String adddate = tasks[index].getAdddate();
	    pageContext.setAttribute("taskadddate", NethraHelper.adjustTime(adddate, dateFormat, offsetMillis, false));
            // Each date is published twice: adjusted by the server time offset for display, and in
            // a form meant for sorting.
            pageContext.setAttribute("tasksortableadddate", NethraHelper.dateToYyyyMmDd(adddate, true));
            String modifydate = tasks[index].getModifydate();
            pageContext.setAttribute("taskmodifydate", NethraHelper.adjustTime(modifydate, dateFormat, offsetMillis, false));
            pageContext.setAttribute("tasksortablemodifydate", NethraHelper.dateToYyyyMmDd(modifydate, true));
	    
	    Integer status = tasks[index].getStatus();
            pageContext.setAttribute("taskstatus", status);
	    String ntext = NethraHelper.taskStatusToText(status, userLanguage);
            pageContext.setAttribute("taskstatustext", ntext);
	    
	    Integer imp = tasks[index].getImportance();
            pageContext.setAttribute("taskimportance", imp);
	    String itext = NethraHelper.taskImportanceToText(imp, userLanguage);
            pageContext.setAttribute("taskimportancetext", itext);
	    pageContext.setAttribute("taskdeadline", NethraHelper.setDateFormat(deadlines[index], dateFormat));
	}
	catch (Exception e)
	{
	}
    }

    /** Loads the current user's tasks, filters them, sorts them by the
     *  column named in the "defaultcolumn" attribute and sets up all
     *  loop attributes.  If tasks were found, EVAL_BODY_TAG is returned,
     *  otherwise SKIP_BODY is returned.
     */
    public int doStartTag () throws JspTagException
    {
	// Only the option "true", in any letter case, includes closed tasks; null or any other value
	// lists open tasks only.
	boolean showClosed = (getOption() != null && getOption().equalsIgnoreCase("true"));
	Integer userid = getCurrentUserId();
	userLanguage = getUserLanguage();
	Task[] tk = null;
	Vector tks = null; // new vector of tasks to show
	Integer pversionid = null;
	
	/* Determine the filter project id */
	Integer filterid = getProjectid();
	// A tag attribute of -1 means no filter, so the request parameter "projectid" is tried next.
	if (filterid != null && filterid.intValue() == -1)
		filterid = null;
	if (filterid == null)
	{
	    try
            {
		String fpid = pageContext.getRequest().getParameter("projectid");
		// A missing or non-numeric parameter makes this throw, which leaves filterid null.
		filterid = new Integer(fpid);
	    }
	    catch (Exception e)
	    {
	    }
	}
	
	if (filterid != null)
	{
	    // Zero and negative ids from either source also mean no filter.
	    if (filterid.intValue() <= 0)
	    	filterid = null;
	}
	    
	try
	{
	    DbApi api = getDbApi();
	    offsetMillis = api.getTimeOffsetMillis();
	    dateFormat = api.getSetting("dateformat");

	    tasks = api.getUserTasks(userid, filterid, new Boolean(showClosed));
	    // filter out tasks of projects with flag bit 1 set
	    tks = new Vector();
	    if (tasks != null)
	    {
	    	// This is a hash of version numbers whose index is the
	    	//  pversionid
	    	Hashtable versions = new Hashtable();
	    	// This local map shadows the projectnames field, which is why the arrays are assigned
	    	// through this further down.
	    	Hashtable projectnames = new Hashtable();
	    	Hashtable categoryhash = new Hashtable(); // map typeid to category name
	    	Vector cats = new Vector();
	    	Vector pnames = new Vector();
	    	Vector pvers = new Vector();
	    	for (int i = 0; i < tasks.length; i ++)
	    	{
	    	    pversionid = tasks[i].getProjectversionid();
	    	    String version = (String)versions.get(pversionid);
	    	    String pname = (String)projectnames.get(pversionid);
    	    	// A version id seen before is only used again if a project name was stored for it.
    	    	// A flagged project stores its version but never its name, so later tasks on the
    	    	// same version are dropped here without another lookup.
    	    	if (version == null || pname != null)
    	    	{
	    	    	if (version == null)
	    	    	{
	    	    	    Projectversion pv = api.getProjectVersion(pversionid);
	    	    	    version = pv.getVersion();
	    	    	    versions.put(pversionid, version);

	    	    	    Project p = api.getProject(pv.getProjectid());
	    	    	    Integer flags = p.getFlags();
	    	    	    if (flags != null)
	    	    	    {
	    	    	    	if ((flags.intValue() & 1) == 1)
	    	    	    	    continue; // skip this one
	    	    	    }
	    	    	    pname = p.getName();
	    	    	    projectnames.put(pversionid, pname);
	    	    	}
	    	    	
	    	    	// Now set the task category
	    	    	Integer typeid = tasks[ i ].getCategory();
	    	    	String cat = "";
	    	    	// A category id of -1 means the task has none, and it gets an empty category.
	    	    	if (typeid != null && typeid.intValue() != -1)
	    	    	{
	    	    	    cat = (String)categoryhash.get(typeid);
	    	    	    if (cat == null)
	    	    	    {
	    	    	    	try
				{
    				    cat = api.getTypedSetting(typeid).getName();
	    	    	    	    categoryhash.put(typeid, cat);
				}
	    	    	    	catch (Exception e)
				{
				    // A failed lookup is not cached, so the next task with the same category id
				    // tries again.
				    cat = "";
				}
	    	    	    }
	    	    	}
			// These four adds must stay together so the index of each list matches the kept task.
			cats.add(cat);
	    	    	pnames.add(pname);
	    	    	pvers.add(version);
	    	    	tks.add(tasks[ i ]);

    	    	}
	    	}
	    	categories = (String[])cats.toArray(new String[0]);
	    	tasks = (Task[])tks.toArray(new Task[0]);
	    	
	    	this.projectnames = (String[])pnames.toArray(new String[0]);
	    	this.projectversions = (String[])pvers.toArray(new String[0]);
	    }
	    
	    /* Do a sort after the filtering */
	    sortTasks(api);
	    
	    // Now fill in the deadlines list
	    deadlines = new String[tasks.length];
	    for (int i = 0; i < tasks.length; i ++)
	    	deadlines[i] = NethraHelper.getTaskRealDeadline(api, tasks[i]);
	    
	    removeApi(api);
	}
	catch (Exception e)
	{
	    // swallow it, nothing we can do here
	    setLoopAttributes(); // clear all remaining attributes
	    return SKIP_BODY;
	}
	
	// Publishes the current index's values before the body runs; an empty list gets the
	// placeholders.
	setLoopAttributes();

	if (tasks == null || tasks.length == 0)
        {
            return SKIP_BODY;
        }
	
	return EVAL_BODY_TAG;
    }
    
    /** We need to sort the tasks objects within the parallel arrays.
     */
    public void sortTasks(com.jalterix.sirid.dbapi.DbApi p_api)
    { try {
    
	if (tasks == null || tasks.length == 0)
	    return;
        
        // see if there is a new attribute to sort on
        String newcol = (String) pageContext.findAttribute("defaultcolumn");
        String colname = newcol;
        if (colname == null || colname.length() == 0)
        {
            colname = "taskid";
        }
        // Only the exact, case-sensitive value "descending" reverses the order.
        boolean descending = "descending".equals((String)pageContext.findAttribute("columnsortorder"));

        // choose the sortable fields based on the colname from above

        // task ids are zero-padded to 8 chars so they sort numerically
        Vector evector = new Vector(tasks.length);
        for (int i = 0; i < tasks.length; i ++)
        {
            String sortable = "";
            if (colname.equalsIgnoreCase("taskid"))
            {
                sortable = tasks[i].getId() + "";
                // Pads to eight characters, e.g. 42 becomes "00000042" and sorts before
                // "00000100". Ids with more than eight digits are left unpadded.
                while (sortable.length() < 8)
                {
                    sortable = "0" + sortable;
                }
            }
            else if (colname.equalsIgnoreCase("taskimportance"))
                sortable = tasks[i].getImportance() + "";
            else if (colname.equalsIgnoreCase("tasktitle"))
                sortable = tasks[i].getTitle();
            else if (colname.equalsIgnoreCase("taskprojectname"))
                sortable = projectnames[i];
	    else if (colname.equalsIgnoreCase("taskprojectversion"))
	        sortable = projectversions[i];
            else if (colname.equalsIgnoreCase("taskcategory"))
                sortable = categories[ i ];
            else if (colname.equalsIgnoreCase("taskadddate"))
                sortable = NethraHelper.dateToYyyyMmDd(tasks[i].getAdddate(), true);
            else if (colname.equalsIgnoreCase("taskstatus"))
            {
                sortable = tasks[i].getStatus() + "";
                if (sortable.length() < 2) sortable = "0" + sortable;
            }
            else if (colname.equalsIgnoreCase("taskmodifydate"))
                sortable = NethraHelper.dateToYyyyMmDd(tasks[i].getModifydate(), true);
            else if (colname.equalsIgnoreCase("taskdeadline"))
                sortable = NethraHelper.dateToYyyyMmDd(NethraHelper.getTaskRealDeadline(p_api, tasks[i]), false);
            
	    // The holder carries the task and its three parallel entries so the sort keeps them on one
	    // index.
	    EBHolder eb = new EBHolder(sortable, new Object[] {tasks[i], 
	    	projectnames[i], projectversions[i], categories[i] });
            evector.add(eb);
        }
        Collections.sort(evector);
        // Descending order is the ascending sort reversed.
        if (descending)
            Collections.reverse(evector);
        // set this back into the tasks arrays
        for (int i = 0; i < tasks.length; i ++)
        {
	    // Writes the sorted order back into the existing arrays in place.
	    Object[] o = (Object[])((EBHolder)evector.elementAt(i)).getObject();
	    tasks[i] = (Task)o[0];
	    projectnames[i] = (String)o[1];
	    projectversions[i] = (String)o[2];
	    categories[ i ] = (String)o[ 3 ];
        }
    }
    catch (Exception e) { }
    }
}
