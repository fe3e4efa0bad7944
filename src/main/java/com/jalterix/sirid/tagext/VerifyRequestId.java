/*
 * JSP tag that compares a reqid request parameter with a counter stored as "requestId" in the
 * current session. It includes its body only when the submitted id is lower than the stored one.
 * Every call with a numeric reqid advances the counter by one, whatever the comparison gives.
 */
package com.jalterix.sirid.tagext;

import java.util.Hashtable;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class VerifyRequestId extends BasicTagSupport {
    
    public int doStartTag() throws JspException {
        
        // Body is included only when the submitted request id is older than the expected one
        pageContext.setAttribute("startpage", "projects.jsp");
        
        Hashtable session = getCurrentSession();
        Long requestId = (Long)session.get("requestId");
        // With no counter in the session there is nothing to compare, and the counter is not
        // created.
        if (requestId == null) {
            return Tag.SKIP_BODY;
        }
        
        // Match the requestId passed
        String match = pageContext.getRequest().getParameter("reqid");
        Long matchId = null;
        try {
            matchId = new Long(match);
        } catch (Exception e) {
            return Tag.SKIP_BODY;
        }
        // Example: with a stored 5 and reqid 5, the counter becomes 6 and the body is skipped. A
        // later reqid of 5 is below 6, so the body is included.
        session.put("requestId", new Long(requestId.longValue() + 1));
        if (matchId.longValue() < requestId.longValue()) {
            return Tag.EVAL_BODY_INCLUDE;
        }
        
        return Tag.SKIP_BODY;
    }
}
