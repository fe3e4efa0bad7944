/*
 * A JSP body tag that loops over every attachment in the database, sorted by description, and
 * exposes each one's fields to the tag body as page attributes. doStartTag loads the attachments
 * through a DbApi, along with the date format and time offset it needs for display. It then sorts
 * them in place and fills the attributes for the first entry. setLoopAttributes reads the entry at
 * the inherited index and derives a display date, a sortable date, a localized object-type label
 * and a size in kilobytes from the file on disk.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiBean;
import com.jalterix.sirid.dbapi.eb.Attachment;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

// List all attachments for all objects

public class ListAllAttachments extends BasicBodyTagSupport {

    /**
     * Holds the list that the body iterates over; it is filled in doStartTag and reordered in
     * place by sortAttachments.
     */
    private Attachment[] atts = null;
    /**
     * The time offset and date format below are read from the database only when at least one
     * attachment exists.
     */
    private int offsetMillis = 0;
    private String type      = "";
    private String dateFormat = "";
    private Integer lang;

    public void setType(String s) { type = s; }
    public String getType() { return type; }
    protected Object[] getData() { return (Object[]) atts; }

    /**
     * With no attachments, placeholder values are set instead, using -1 for the numeric ids and
     * empty strings for the rest.
     */
    protected void setLoopAttributes() {
        if (atts==null || atts.length==0) {
            pageContext.setAttribute("attid",         new Integer(-1));
            pageContext.setAttribute("attadddate",    "");
            pageContext.setAttribute("attdescription","");
            pageContext.setAttribute("attfilename",   "");
            pageContext.setAttribute("attisexternal", ""); 
            pageContext.setAttribute("attdownloadname","");
            pageContext.setAttribute("attobjectid",   new Integer(-1));
            pageContext.setAttribute("attobjecttype", "");
            pageContext.setAttribute("attsize",       "");
        } else {
            try {
                pageContext.setAttribute("attid", atts[index].getId());
                String date = atts[index].getUploaddate();
                // A null result becomes an empty string, so "sortabledate" is always a String.
                String sdate = NethraHelper.dateToYyyyMmDd(date, true);
                if (sdate==null) { sdate = ""; }
                pageContext.setAttribute("attadddate",
                                     NethraHelper.adjustTime(date, dateFormat, offsetMillis, true));
                pageContext.setAttribute("sortabledate", sdate);
                pageContext.setAttribute("attdescription",atts[index].getDescription());
                boolean isExternal = false;
                String an = atts[index].getFilename();
                if (an.startsWith("url:")) {
                    an = an.substring(4);
                    isExternal = true;
                }
                pageContext.setAttribute("attfilename", an);
                pageContext.setAttribute("attisexternal", new Boolean(isExternal));

                pageContext.setAttribute("attdownloadname",atts[index].getDownloadname());
                pageContext.setAttribute("attobjectid",   atts[index].getObjectid());
                Integer objecttype = atts[index].getObjecttype();
                String objtype = "";

                // Only bug, task, feature request and project types get a localized label; any
                // other type leaves the label empty.
                if (objecttype.equals(DbApiBean.ID_BUG)) {
                    objtype = LanguageManager.getString(lang, "general", "bug");
                } else if (objecttype.equals(DbApiBean.ID_TASK)) {
                    objtype = LanguageManager.getString(lang, "general", "task");
                } else if (objecttype.equals(DbApiBean.ID_FEATUREREQUEST)) {
                    objtype = LanguageManager.getString(lang, "request", "feature_request");
                } else if (objecttype.equals(DbApiBean.ID_PROJECT)) {
                    objtype = LanguageManager.getString(lang, "general", "project");
                }
                pageContext.setAttribute("attobjecttype", objtype);

                // External attachments, and any failed size lookup, keep this placeholder as the
                // size.
                String sizestr = "&nbsp;";
                if(!isExternal) {
                    try {
                        // A name is treated as relative, and prefixed with the configured content
                        // directory, when it is shorter than three characters, or when it neither
                        // starts with '/' nor has a backslash at index 2.
                        if ((an.length() < 3) || (an.charAt(0) != '/' && an.charAt(2) != '\\')) {
                            String attDir = NethraHelper.getConfigValue("content directory");
                            if (!(attDir==null || attDir.length()==0)) {
                                // Set the attachment (download) directory
                                if (attDir.charAt(attDir.length()-1)!=File.separatorChar) {
                                    // Adding the separator keeps the directory and the file name
                                    // from running together.
                                    attDir += File.separatorChar;
                                }
                                an = attDir + an;
                            }
                        }
                        RandomAccessFile raf = new RandomAccessFile(an, "r");
                        // Adding 1023 before dividing rounds up to whole kilobytes: 1500 bytes
                        // gives 2523 / 1024 = 2, and 0 bytes gives 0.
                        String kbytes = "" + (raf.length() + 1023) / 1024;
                        raf.close();
                        // Prepends digits from the right with a space every three, ahead of the
                        // initial "&nbsp;": 1234567 gives "1 234 567&nbsp;", then " kB".
                        for (int x = kbytes.length()-1; x >= 0; x--) {
                            sizestr = kbytes.charAt(x) + sizestr;
                            if (((kbytes.length() - x)%3 == 0) && x!=0)  // add space
                                sizestr = " " + sizestr;
                        }
                        sizestr += " kB";
                    } catch (Exception e) {
                        System.out.println("Couldn't get attachment size: " + e.getMessage());
                    }
                }
                pageContext.setAttribute("attsize",        sizestr);
            } catch (Exception e) {}
        }
    }

    /**
     * The user's language is captured first, so setLoopAttributes can localize the object-type
     * labels.
     */
    public int doStartTag() throws JspTagException {
        lang = getUserLanguage();
        try {
            DbApi db = getDbApi();
            // If this call throws, atts keeps whatever value it already had.
            atts = db.getAttachments();
            if (atts.length > 0) {
                dateFormat = db.getSetting("dateformat");
                offsetMillis = db.getTimeOffsetMillis();
            }
            removeApi(db);
        } catch(Exception e) { System.err.println(e.getMessage()); }

        // Sorting must happen before setLoopAttributes so that the first attributes describe the
        // first entry in sorted order.
        sortAttachments();

        setLoopAttributes();
        // An empty or missing list skips the body entirely.
        return (atts==null || atts.length==0)
            ? BodyTagSupport.SKIP_BODY
            : BodyTagSupport.EVAL_BODY_TAG;
    }

    public void sortAttachments() {
        try {
            if (atts == null || atts.length==0) { return; }
            Vector v = new Vector(atts.length);
            for (int i = 0; i < atts.length; i++) {
                try {
                    // Each attachment is wrapped with its description as the sort key, and the
                    // order comes from EBHolder's compareTo. An attachment whose description
                    // cannot be read gets an empty key instead.
                    v.add(new EBHolder(atts[i].getDescription(), atts[i]));
                } catch (Exception e) {
                    v.add(new EBHolder("", atts[i]));
                }
            }
            Collections.sort(v); // chains in to call compareTo 
            // The sorted holders are written back into the same array, so getData sees the new
            // order.
            for (int i=0; i<atts.length; i++) {
                atts[i] = (Attachment) ((EBHolder) v.elementAt(i)).getObject();
            }
        } catch (Exception e) { /* Do nothing */ }
    }
}
