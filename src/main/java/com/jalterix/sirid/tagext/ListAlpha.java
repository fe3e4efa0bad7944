/*
 * A JSP body tag that loops over a list of alphabetic tabs and exposes each one to the body as
 * "alpha". Only the "users" option produces tabs. ListUsers supplies both the tab labels and the
 * matching user data, which the tag keeps and returns through getListedData. Any other option
 * leaves the list empty and skips the body.
 */
package com.jalterix.sirid.tagext;

import java.util.Vector;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * A tag to list a set of alphabetic tabs based on different filters
 */

public class ListAlpha  extends BasicBodyTagSupport implements ListerParent {

    // Member variables for internal use
    Object[]              data   = null;
    /**
     * The tab labels that the body loops over; each element is turned into a string for "alpha".
     */
    Vector                alphas = new Vector();

    /**
     * Returns the data that came with the tabs, or null when the option is not "users".
     */
    public Object[] getListedData() {
        return data;
    }

    protected Object[] getData() {
        return alphas.toArray();
    }

    /**
     * A single space stands in for the label when there are no tabs.
     */
    protected void setLoopAttributes() {
        if (alphas == null || alphas.size()==0) {
            pageContext.setAttribute("alpha", " ");
        } else {
            pageContext.setAttribute("alpha", alphas.elementAt(index).toString());
        }
    }

    public int doStartTag() throws JspTagException {
        Object[] ret = null;
        Integer userId = getCurrentUserId();
        // Both fields are reset on every start, so a reused tag instance does not keep the
        // previous request's tabs.
        alphas = new Vector();
        data = null;

        if (fOption.equalsIgnoreCase("users")) {
            // The result is cast as a two-element array: the tab labels first, then the listed
            // data.
            ret = new ListUsers().getAlphas(userId);
            alphas = (Vector) ret[0];
            data = (Object[]) ret[1];
        } 

        setLoopAttributes();
        return (alphas==null || alphas.size()==0)
            ? BodyTagSupport.SKIP_BODY
            : BodyTagSupport.EVAL_BODY_TAG;
    }
}
