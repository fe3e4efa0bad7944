/*
 * JSP tag that evaluates its body only when DbApi reports that the user given by the tag's option
 * exists.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;

import javax.servlet.jsp.JspException;

public class UserExists extends BasicTagSupport {
    boolean exists = false;

    public int doStartTag() throws JspException {
        try {
            exists = false;
            DbApi api = getDbApi();

            // If the lookup throws, exists stays false.
            exists = api.userExists(getOption());

            removeApi(api);
        } catch (Exception e) {
            // log the error to the console
            System.out.println("Exception: "+e.getMessage());
        }

        if (exists) {
            return EVAL_BODY_INCLUDE;
        }

        return SKIP_BODY;
    }

    /**
     * Uses the exists flag from doStartTag; when the user exists, the rest of the page is skipped.
     */
    public int doEndTag() {
        if (!exists) {
            return (EVAL_PAGE);
        }
        return (SKIP_PAGE);
    }
}
