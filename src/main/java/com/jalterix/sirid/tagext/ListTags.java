/*
 * Lists a project's tags for a JSP page, giving each loop pass the tag's id, its name and its
 * reference date formatted with the "dateformat" setting. doStartTag takes the project id from the
 * tag option or the "projectid" request parameter. It loads the tags through DbApi, sorts them by
 * name and sets the attributes for the row at the inherited index. A failed load is only printed
 * to standard error and leaves no rows, so the body is skipped.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Tag;
import com.jalterix.sirid.util.NethraHelper;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListTags extends BasicBodyTagSupport {

    private Tag[] tags = null;
    private int offsetMillis = 0;
    private String dateFormat = "";

    protected Object[] getData() { return tags; }

    protected void setLoopAttributes() {
	// With no tags, the placeholders -1 and empty strings keep the page attributes defined.
	if (tags == null || tags.length == 0) {
	    pageContext.setAttribute("tagid", new Integer(-1));
	    pageContext.setAttribute("tagname", "");
	    pageContext.setAttribute("tagrefdate", "");
	} else {
	    // If reading or formatting one tag fails, the attributes not yet set for that row keep
	    // their earlier values.
	    try {
		pageContext.setAttribute("tagid", tags[index].getId());
		pageContext.setAttribute("tagname", tags[index].getName());
		String refdate = NethraHelper.setDateFormat(tags[index].getRefdate(), dateFormat);
		pageContext.setAttribute("tagrefdate", refdate);
	    } catch (Exception e) {
	    }
	}
    }

    public int doStartTag() throws JspTagException {
	DbApi dbapi = null;
	Integer projectId = null;

	try {
	    projectId = new Integer(getOption());
	} catch (Exception e) { }
	if (projectId == null) {
	    String optProjectId = pageContext.getRequest().getParameter("projectid");
	    try {
		projectId = new Integer(optProjectId);
	    } catch (Exception e) { }
	}

	// Neither source gave a number, so placeholders are set and the body is skipped.
	if (projectId == null) {
	    setLoopAttributes();
	    return SKIP_BODY;
	}

	// Get the tags:
	tags = null;
	try {
	    dbapi = getDbApi();
	    dateFormat = dbapi.getSetting("dateformat");
	    tags = dbapi.getTags(projectId);
	    offsetMillis = dbapi.getTimeOffsetMillis();
	    removeApi(dbapi);
	} catch (UndeclaredThrowableException e) {
	    // The wrapper is unwrapped so that the message printed is the one from the underlying
	    // cause.
	    Throwable th = e.getUndeclaredThrowable();
	    System.err.println(th.getMessage());
	} catch (Exception e) {
	    // TODO: Set appropiate error.
	    System.err.println(e.getMessage());
	}

	sort();
	setLoopAttributes();

	if (tags == null || tags.length == 0) return SKIP_BODY;
	return EVAL_BODY_TAG;
    }

    /** Sorts the tags. */
    public void sort() {
	try {
	    // Wraps each tag in an EBHolder keyed by its name, sorts the holders and writes the tags
	    // back into the same array in that order; exceptions are swallowed.
	    if (tags != null && tags.length != 0) {
		Vector vec = new Vector(tags.length);
		for (int i = 0; i < tags.length; i++) {
		    vec.add(new EBHolder(tags[i].getName(), (Object) tags[i]));
		}
		Collections.sort(vec);
		for (int i = 0; i < tags.length; i++) {
		    tags[i] = (Tag) ((EBHolder) vec.elementAt(i)).getObject();
		}
	    }
	} catch (Exception e) { }
    }

}
