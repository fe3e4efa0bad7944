/*
 * Lists the history notes of one bug as a JSP body tag. doStartTag takes the bug id from the tag
 * option or the bugid request parameter, loads the notes and sorts them by add date with
 * sortNotes. It then looks up the user of each note into the parallel users array.
 * setLoopAttributes exposes the note at the current index as bughistory page attributes. It falls
 * back to setEmptyAttributes when there are no notes or a row cannot be read.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class ListBugHistory extends BasicBodyTagSupport {

    private Bugnote[] notes = null;

    /**
     * Holds the user of each note at the same position as in notes, so it must be filled after
     * sorting.
     */
    private Users[] users = null;
    private int offsetMillis = 0;
    private String dateFormat = "";
    private Integer userLanguage;

    protected Object[] getData() {
        return notes;
    }

    /** The attributes of an empty list, or of a row that could not be read. */
    private void setEmptyAttributes() {
        pageContext.setAttribute("bughistoryid", (new Integer(-1)));
        pageContext.setAttribute("bughistorydate", "");
        pageContext.setAttribute("bughistoryeffort", new Integer(0));
        pageContext.setAttribute("bughistorystatus", new Integer(-1));
        pageContext.setAttribute("bughistorystatustext", "");
        pageContext.setAttribute("bughistorycomment", "");
        pageContext.setAttribute("bughistorycomment_brs", "");
        pageContext.setAttribute("bughistorymodifierid", new Integer(-1));
        pageContext.setAttribute("bughistorymodifiername", "");
    }

    protected void setLoopAttributes() {
        if (notes == null || notes.length == 0) {
            setEmptyAttributes();
        }
        else {
            try {

                pageContext.setAttribute("bughistoryid", notes[index].getId());
                String date = NethraHelper.adjustTime(
                    notes[index].getAdddate(), dateFormat, offsetMillis, true);
                pageContext.setAttribute("bughistorydate", date);

                Integer fixingTime = notes[index].getFixing_time();
                // A null fixing time shows as a non-breaking space so the cell is not empty.
                // Otherwise the value is split by 60; for example, 135 gives 2 and 15, each
                // followed by the localised h or min word.
                String effort = "&nbsp;";
                if (fixingTime != null) {
                    effort = "" + (fixingTime.intValue() / 60);
                    effort = effort + " " + LanguageManager.getString(userLanguage, "general", "h");
                    effort = effort + " " + (fixingTime.intValue() % 60);
                    effort = effort + " " + LanguageManager.getString(userLanguage, "general", "min");
                }
                pageContext.setAttribute("bughistoryeffort", effort);

                Integer status = notes[index].getNewstatus();
                pageContext.setAttribute("bughistorystatus", status);
                String statusText = NethraHelper.bugStatusToText(status, userLanguage);
                pageContext.setAttribute("bughistorystatustext", statusText);
                
                String text = notes[index].getText();
                // Empty comments become a non-breaking space. The text goes through resolveLinks
                // for one attribute and through convertBrs for the other.
                if (text == null || text.length() == 0) {
                    text = "&nbsp;";
                }
                pageContext.setAttribute("bughistorycomment_brs", NethraHelper.resolveLinks(text));
                String comment = convertBrs(text);
                pageContext.setAttribute("bughistorycomment", comment);

                pageContext.setAttribute("bughistorymodifierid", users[index].getId());
                pageContext.setAttribute("bughistorymodifiername", users[index].getName());
            } catch (Exception e) {
                setEmptyAttributes();
            }
        }
    }

    public int doStartTag() throws JspTagException {

        Integer bugId = null;

        try {
            // The tag's option takes precedence over the bugid parameter; a non-numeric value
            // falls through to the next source.
            bugId = new Integer(getOption());
        } catch (Exception e) {
        }
        if (bugId == null) {
            String pBugId = pageContext.getRequest().getParameter("bugid");
            try {
                bugId = new Integer(pBugId);
            } catch (Exception e) {
            }
        }
        if (bugId == null) {
            setLoopAttributes();
            return SKIP_BODY;
        }
        userLanguage = getUserLanguage();
        try {
            DbApi api = getDbApi();
            dateFormat = api.getSetting("dateformat");
            notes = api.getBugHistory(bugId);
            offsetMillis = api.getTimeOffsetMillis();
            // Sorting must happen before the users loop, because users[i] is matched to notes[i]
            // by position.
            sortNotes();
            if (notes != null) {
                users = new Users[notes.length];
                for (int i = 0; i < notes.length; i++) {
                    users[i] = api.getUser(notes[i].getUserid());
                }
            }
            removeApi(api);
        }
        catch (Exception e) {
            // A failed database call ends the tag without a body.
            setLoopAttributes();
            return SKIP_BODY;
        }
        setLoopAttributes();
        if (notes == null || notes.length == 0) {
            return SKIP_BODY;
        }
        else {
            return EVAL_BODY_BUFFERED;
        }
    }

    public void sortNotes() {
        try {
            if (notes == null || notes.length == 0) {
                return;
            }
            Vector temp = new Vector(notes.length);
            for (int i = 0; i < notes.length; i++) {
                String date = notes[i].getAdddate();
                if (date == null) {
                    date = "";
                }
                // Dates of at least 10 characters have characters 6 to 9 moved to the front as a
                // year; for example, AB/CD/EFGH rest becomes EFGH/AB/CD rest. Shorter dates are
                // used as given, and a null date is treated as an empty string.
                if (date.length() >= 10) {
                    String year = date.substring(6, 10);
                    date = year + "/" + date.substring(0, 5) + date.substring(10);
                }
                EBHolder holder = new EBHolder(date, notes[i]);
                temp.add(holder);
            }
            // Collections.sort uses the holders' natural ordering and is stable, so notes with
            // equal keys keep their loaded order.
            Collections.sort(temp);

            // The sorted notes are written back into the same array; any exception is swallowed,
            // so the notes may remain unsorted.
            for (int i = 0; i < notes.length; i++) {
                notes[i] = (Bugnote)((EBHolder)temp.elementAt(i)).getObject();
            }
        } catch (Exception e) {
        }
    }

}
