/*
 * Lists the comments of one feature request in date order, one comment per body iteration.
 * doStartTag finds the request id and loads the date format, the comments and the time offset. It
 * sorts the comments, then looks up each comment's author into the parallel users array.
 * setLoopAttributes publishes the comment at the current index, with its date adjusted by the
 * offset.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Requestnote;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class ListFeatureRequestComments extends BasicBodyTagSupport {

    private Requestnote[] notes = null;
    /**
     * Authors of the comments, where users[i] wrote notes[i].
     */
    private com.jalterix.sirid.dbapi.eb.Users[] users = null;
    /**
     * Time offset from DbApi, applied to each comment date.
     */
    private int offsetMillis = 0;
    /**
     * Format from the "dateformat" setting, used when each comment's date is adjusted.
     */
    private String dateFormat = "";
    private Integer userLanguage;

    protected Object[] getData() {
	return (Object[])notes;
    }

    protected void setLoopAttributes() {
	if(notes == null || notes.length == 0) {
	    // With no comments, the ids are set to -1 and the text attributes to "" so the page still
	    // finds each variable.
	    pageContext.setAttribute("requestcommentid", new Integer(-1));
	    pageContext.setAttribute("requestcommentdate", "");
	    pageContext.setAttribute("requestcomment", "");
	    pageContext.setAttribute("requestcomment_brs", "");
	    pageContext.setAttribute("requestcommentmodifierid", new Integer(-1));
	    pageContext.setAttribute("requestcommentmodifiername", "");
	    return;
	}

	try {
	    pageContext.setAttribute("requestcommentid", notes[index].getId());

	    String adjustedDate = NethraHelper.adjustTime(notes[index].getAdddate(), dateFormat, offsetMillis, true);
	    pageContext.setAttribute("requestcommentdate", adjustedDate);

	    String text = notes[index].getText();
	    // Empty or missing text becomes "&nbsp;", so the published comment is never empty.
	    if(text == null || text.length() == 0) {
		text = "&nbsp;";
	    }
	    // requestcomment_brs receives the text with links resolved, while requestcomment receives
	    // it through convertBrs.
	    pageContext.setAttribute("requestcomment_brs", NethraHelper.resolveLinks(text));

	    String commentHtml = BasicBodyTagSupport.convertBrs(text);
	    pageContext.setAttribute("requestcomment", commentHtml);
	    
	    pageContext.setAttribute("requestcommentmodifierid", users[index].getId());
	    pageContext.setAttribute("requestcommentmodifiername", users[index].getName());
	} catch(Exception e) {

	}
    }

    public int doStartTag() throws JspTagException {

	Integer requestId = null;
	try {
	    // The tag option takes precedence; the "requestid" parameter is used only when the option
	    // is missing or not numeric.
	    requestId = new Integer(this.getOption());
	} catch(Exception e) { /* requestId remains null */ }
	if(requestId == null) {
	    String requestIdParam = pageContext.getRequest().getParameter("requestid");
	    try {
		requestId = new Integer(requestIdParam);
	    } catch(Exception e) {
		requestId = null;
	    }
	}

	if(requestId == null) {
	    setLoopAttributes();
	    return SKIP_BODY;
	}

	userLanguage = getUserLanguage();

	try {
	    DbApi dbApi = getDbApi();

	    dateFormat = dbApi.getSetting("dateformat");

	    notes = dbApi.getFeatureRequestComments(requestId);
	    offsetMillis = dbApi.getTimeOffsetMillis();

	    // Sorting happens before the author lookup so that users[i] stays aligned with notes[i].
	    sortNotes();

	    if(notes != null) {
		users = new com.jalterix.sirid.dbapi.eb.Users[notes.length];
		for(int i=0; i<notes.length; i++) {
		    users[i] = dbApi.getUser(notes[i].getUserid());
		}
	    }

	    removeApi(dbApi);

	} catch(Exception e) {
	    setLoopAttributes();
	    return SKIP_BODY;
	}

	setLoopAttributes();

	if(notes == null || notes.length == 0) {
	    return SKIP_BODY;
	} else {
	    return EVAL_BODY_TAG;
	}
    }

    /**
     * Reorders notes by add date. Each date is rewritten from mm/dd/yyyy to yyyy/mm/dd, keeping
     * any trailing text, so "12/31/2003 09:00" becomes "2003/12/31 09:00" and string order follows
     * year, then month, then day. Dates shorter than ten characters are used as given, and a null
     * date becomes "". Collections.sort uses EBHolder's ordering, and any exception makes the
     * method return quietly.
     */
    public void sortNotes() {
	try {
	    if(notes == null || notes.length == 0) {
		return;
	    }
	    Vector sorted = new Vector(notes.length);
	    for(int i=0; i<notes.length; i++) {
		String notedate = notes[i].getAdddate();
		if(notedate == null) {
		    notedate = "";
		}
		// Convert mm/dd/yyyy to yyyy/mm/dd
		if(notedate.length() >= 10) {
		    String year = notedate.substring(6,10);
		    notedate = year+"/"+notedate.substring(0,5)+notedate.substring(10);
		}
		sorted.add(new EBHolder(notedate, notes[i]));
	    }

	    Collections.sort(sorted);

	    for(int i=0; i<notes.length; i++) {
		notes[i] = (Requestnote)((EBHolder)sorted.elementAt(i)).getObject();
	    }
	} catch(Exception e) {
	    // If something bad happens, just return without sorting.
	}
    }
}
