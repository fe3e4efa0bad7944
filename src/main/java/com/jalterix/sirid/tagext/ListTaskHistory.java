/*
 * Renders a task's history notes for a JSP page, with one loop row per note holding the date, the
 * new status and its text, the comment, the effort and the user who made the change. doStartTag
 * takes the task id from the tag option or the "taskid" request parameter. It loads the notes,
 * date format and time offset from DbApi, sorts the notes by date, and then looks up one user per
 * note. setLoopAttributes formats the row at the inherited index in the user's language.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListTaskHistory extends BasicBodyTagSupport {

    private Tasknote[] notes = null;
    /**
     * Parallel to notes: users is built after sorting, so users[i] is the author of notes[i].
     */
    private Users[] users = null;
    private int offsetMillis = 0;
    private String dateFormat = "";
    private Integer userLanguage;

    protected Object[] getData() { return notes; }

    protected void setLoopAttributes() {
	if (notes == null || notes.length == 0) {
	    pageContext.setAttribute("taskhistoryid", new Integer(-1));
	    pageContext.setAttribute("taskhistorydate", "");
	    pageContext.setAttribute("taskhistorystatus", new Integer(-1));
	    pageContext.setAttribute("taskhistorystatustext", "");
	    pageContext.setAttribute("taskhistorycomment", "");
	    pageContext.setAttribute("taskhistorycomment_brs", "");
	    pageContext.setAttribute("taskhistorymodifierid", new Integer(-1));
	    pageContext.setAttribute("taskhistorymodifiername", "");
	    pageContext.setAttribute("taskhistoryeffort", "");
	} else {
	    try {
		// An exception anywhere in this block stops the remaining attributes for the row from
		// being set, so they keep the previous row's values.
		pageContext.setAttribute("taskhistoryid", notes[index].getId());
		String date = NethraHelper.adjustTime(notes[index].getAdddate(),
			dateFormat, offsetMillis, true);
		pageContext.setAttribute("taskhistorydate", date);
		// Effort:
		Integer effortMinutes = notes[index].getEffort();
		// A null effort shows as a non-breaking space; otherwise the minutes are split into hours
		// and minutes, so 135 gives 2 and 15 and renders as "2 h 15 min", with "h" and "min" taken
		// from the language strings.
		String effortString = "&nbsp;";
		if (effortMinutes != null) {
		    int effortH = effortMinutes.intValue() / 60;
		    int effortM = effortMinutes.intValue() % 60;
		    String strEffortH = ""+effortH;
		    effortString = strEffortH+" "+LanguageManager.getString(userLanguage, "general", "h")+" "+effortM;
		    String minutes = LanguageManager.getString(userLanguage, "general", "min");
		    effortString = effortString + " " + minutes;
		}
		pageContext.setAttribute("taskhistoryeffort", effortString);

		Integer newStatus = notes[index].getNewstatus();

		pageContext.setAttribute("taskhistorystatus", newStatus);
		String statustext = NethraHelper.taskStatusToText(newStatus, userLanguage);
		pageContext.setAttribute("taskhistorystatustext", statustext);

		String commenttext = notes[index].getText();

		// A null or empty comment becomes a non-breaking space, so the cell is never empty.
		if (commenttext == null || commenttext.length() == 0) {
		    commenttext = "&nbsp;";
		}
		// The _brs attribute receives the text with links resolved, while the plain comment
		// attribute receives the text passed through convertBrs.
		String linkedText = NethraHelper.resolveLinks(commenttext);

		pageContext.setAttribute("taskhistorycomment_brs", linkedText);

		String textWithBrs = convertBrs(commenttext);

		pageContext.setAttribute("taskhistorycomment", textWithBrs);
		pageContext.setAttribute("taskhistorymodifierid", users[index].getId());
		pageContext.setAttribute("taskhistorymodifiername", users[index].getName());

	    } catch (Exception e) {}
	}
    }

    public int doStartTag() throws JspTagException {
	DbApi dbapi = null;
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

	// Read before loading, so that setLoopAttributes can localise the status text and the effort
	// units.
	userLanguage = getUserLanguage();

	// Get the taskhistory:
	try {
	    dbapi = getDbApi();
	    dateFormat = dbapi.getSetting("dateformat");
	    notes = dbapi.getTaskHistory(taskid);
	    offsetMillis = dbapi.getTimeOffsetMillis();
	    // Sorting must come before the user lookup below; otherwise users[i] would no longer match
	    // notes[i].
	    sortNotes();
	    if (notes != null) {
		users = new Users[notes.length];
		for (int i = 0; i < notes.length; i++) {
		    users[i] = dbapi.getUser(notes[i].getUserid());
		}
	    }
	    removeApi(dbapi);
	} catch (Exception e) {
	    // TODO: Set appropiate error.
	    setLoopAttributes();
	    return SKIP_BODY;
	}

	setLoopAttributes();

	if (notes == null || notes.length == 0) return SKIP_BODY;
	return EVAL_BODY_TAG;
    }

    /** Sorts the TaskHistory. */
    public void sortNotes() {
	try {
	    if (notes != null && notes.length != 0) {
		Vector vec = new Vector(notes.length);
		for (int i = 0; i < notes.length; i++) {
		    String shortDate = notes[i].getAdddate();
		    if (shortDate == null) shortDate = "";
		    // For strings of ten or more characters, characters six to ten are moved to the front,
		    // so 'ab/cd/efgh rest' becomes 'efgh/ab/cd rest' and the string order follows that
		    // four-character field first. Shorter strings are kept as they are, and a null date is
		    // treated as an empty string.
		    if (shortDate.length() >= 10) {
			shortDate = shortDate.substring(6,10)+"/"+shortDate.substring(0,5)+shortDate.substring(10);
		    }
		    vec.add(new EBHolder(shortDate, notes[i]));
		}
		Collections.sort(vec);
		for (int i = 0; i < notes.length; i++) {
		    notes[i] = (Tasknote) ((EBHolder) vec.elementAt(i)).getObject();
		}
	    }
	} catch (Exception e) { }
    }

}
