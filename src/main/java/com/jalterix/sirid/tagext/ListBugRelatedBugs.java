/*
 * JSP body tag that finds the bugs related to one bug and hands them to the tag body one at a
 * time, ordered by id. doStartTag takes the bug id from the tag option, or else from the bugid
 * request parameter. It fetches the related bugs through DbApi, reorders them with sortRelated and
 * publishes the current element with setLoopAttributes. The related field holds the fetched array;
 * getData returns it and setLoopAttributes reads it at the current index.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

public class ListBugRelatedBugs extends BasicBodyTagSupport {

    /**
     * Null until doStartTag stores a lookup result; the lookup may also store null or an empty
     * array.
     */
    private Bug[] related = null;

    /**
     * Returns the array doStartTag filled, which may be null or empty.
     */
    protected Object[] getData() {
        return related;
    }
    
    protected void setLoopAttributes() {
        // With nothing to show, bugrelatedbugid is set to -1 as a marker and no title attribute is
        // set.
        if (related == null || related.length == 0) {
            pageContext.setAttribute("bugrelatedbugid",new Integer(-1));
            return;
        }
        
        // Any exception while reading the element at index is swallowed, so the attributes keep
        // their earlier values.
        try {
            pageContext.setAttribute
                ("bugrelatedbugid",related[index].getId());
            pageContext.setAttribute
                ("bugrelatedbugtitle",related[index].getTitle());
        } catch (Exception e) {
        }
    }

    /**
     * Generate a cursor with all of the bugs related to the specified bug.
     */
    public int doStartTag() throws JspTagException {
        Integer projectid= null;

        try {
            // A missing or non-numeric option makes the Integer constructor throw, and the request
            // parameter is tried next.
            projectid = new Integer(getOption());
        } catch (Exception e) {
            // Value not set in option attribute
        }

        if (projectid == null) {
            // Look in request
            String value = 
                pageContext.getRequest().getParameter("bugid");
            try {
                projectid = new Integer(value);
            } catch (Exception e) {
                // Invalid information in the id
            }
        }

        if (projectid == null) {
            // No set issue no was found
            setLoopAttributes();
            return SKIP_BODY;
        }
            
        try {
            DbApi api = getDbApi();
            related= api.getBugRelatedBugs(projectid);
            removeApi(api);
        } catch (Exception e) {
            setLoopAttributes();
            return SKIP_BODY;
        }

        // Sorting comes before the first setLoopAttributes call so the first element published has
        // the lowest id.
        sortRelated();
        
        setLoopAttributes();
        
        if (related == null || related.length == 0) {
            return SKIP_BODY;
        } else { 
            return EVAL_BODY_TAG;
        }
    }

    /**
     * Sort the related bugs by id 
     */
    public void sortRelated() {
        try {
            if (related == null || related.length == 0) {
                // Nothing to do
                return;
            }
            Vector vals= new Vector(related.length);
            for (int i= 0; i < related.length; i++) {
                String id = "" + related[i].getId();
                // Padding makes text order agree with numeric order for ids of up to 8 digits: 42
                // becomes 00000042 and sorts before 00000100, while a plain 42 would come after
                // 100.
                while (id.length() < 8) {
                    id= "0" + id;
                }
                EBHolder node= new EBHolder(id,related[i]);
                vals.add(node);
            }
            // Elements are written back only after the sort returns, so an exception leaves the
            // original order.
            Collections.sort(vals);
            for (int i= 0; i < related.length; i++) {
                Object obj;
                obj= ((EBHolder)vals.elementAt(i)).getObject();
                related[i]= (Bug)obj;
            }
        } catch (Exception e) {
            // Sorting should fail silently
        }
    }


} // end class ListBugRelatedBugs
