/*
 * Lists the tasks linked to a task, giving each loop pass the related task's id and title.
 * doStartTag takes the task id from the tag option or the "taskid" request parameter, loads the
 * related tasks through DbApi, sorts them by id and sets the attributes for the row at the
 * inherited index. A missing id, a failed load or an empty result each skip the body.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Task;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListTaskRelatedTasks extends BasicBodyTagSupport {

    private Task[] related = null;

    protected Object[] getData() { return related; }

    protected void setLoopAttributes() {
	// With no related tasks, only the id placeholder -1 is set; no title attribute is written in
	// this case.
	if (related == null || related.length == 0) {
	    pageContext.setAttribute("taskrelatedtaskid", new Integer(-1));
	} else {
	    try {
		pageContext.setAttribute("taskrelatedtaskid", related[index].getId());
		pageContext.setAttribute("taskrelatedtasktitle", related[index].getTitle());
	    } catch (Exception e) {}
	}
    }

    public int doStartTag() throws JspTagException {
	Integer taskid = null;
	try {
	    taskid = new Integer(getOption());
	} catch (Exception e) { }
	if (taskid == null) {
	    String optTaskid = pageContext.getRequest().getParameter("taskid");
	    try {
		taskid = new Integer(optTaskid);
	    } catch (Exception e) {
		taskid = null;
	    }
	}

	if (taskid == null) {
	    setLoopAttributes();
	    return SKIP_BODY;
	}

	try {
	    DbApi dbapi = getDbApi();
	    related = dbapi.getTaskRelatedTasks(taskid);
	    removeApi(dbapi);
	} catch (Exception e) {
	    // TODO: Set appropiate error.
	    related = null;
	    setLoopAttributes();
	    return SKIP_BODY;
	}

	sortRelated();
	setLoopAttributes();

	if (related == null || related.length == 0) return SKIP_BODY;
	return EVAL_BODY_TAG;
    }

    /** Sorts the related tasks. */
    public void sortRelated() {
	try {
	    if (related != null && related.length != 0) {
		Vector vec = new Vector(related.length);
		for (int i = 0; i < related.length; i++) {
		    // Ids are left-padded with zeros to eight characters so that string order matches
		    // numeric order: 7 becomes "00000007" and sorts before "00000010". Ids longer than
		    // that are not padded.
		    String strId = ""+related[i].getId();
		    while (strId.length() < 8) strId = "0"+strId;
		    vec.add(new EBHolder(strId, related[i]));
		}
		Collections.sort(vec);
		for (int i = 0; i < related.length; i++) {
		    related[i] = (Task) ((EBHolder) vec.elementAt(i)).getObject();
		}
	    }
	} catch (Exception e) { }
    }

}
