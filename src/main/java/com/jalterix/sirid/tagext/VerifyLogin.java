/*
 * JSP tag that checks the request's login session and stops the rest of the page when the check
 * fails. doStartTag takes the session id from the "sid" page attribute or request parameter, then
 * handles logout. Otherwise it looks up the stored session parameters and compares the stored IP
 * with the caller's address. The outcome goes into verificationSuccessful, which doEndTag reads to
 * continue or skip the page. The body is included whenever verification fails. On success the body
 * is skipped and a page request is counted for the user.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.util.SessionManager;

import java.util.Hashtable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

public class VerifyLogin extends BasicTagSupport {
    
    /**
     * This field carries doStartTag's result to doEndTag. doStartTag resets it at the start of
     * each call because JSP containers may reuse tag instances across requests.
     */
    private boolean verificationSuccessful = true;
    
    public int doStartTag() throws JspException {
        verificationSuccessful = true;
        
        // A sid attribute already set on the page takes precedence over the sid request parameter.
        String sessionId = (String)pageContext.getAttribute("sid");
        if (sessionId == null) {
            sessionId = pageContext.getRequest().getParameter("sid");
        }
        
        // Get logout variable 
        String logout = pageContext.getRequest().getParameter("logout");
        
        /*
         * As a 3rd way to depict logout, we allow users to send the attribute 
         * "fOption" with logout as the value.
         */
        if (fOption != null) {
            if (fOption.equalsIgnoreCase("logout")) {
                logout = "true";
            }
        }
        
        // Logout is triggered by logout=true in any letter case, or by fOption=logout.
        if (logout != null && logout.compareToIgnoreCase("true") == 0) {
            // Delete the session
            Integer uid = getCurrentUserId();
            // A user id of -1 is treated as no user, so no logout audit entry is written for it.
            if (uid.intValue() != -1) {            
                audit(uid, AuditentryBean.TYPE_LOGOUT, -1, -1, 
                    pageContext.getRequest().getRemoteAddr(), sessionId);
            }
            // Logout counts as a failed verification, so the body is shown and doEndTag then skips
            // the rest of the page.
            verificationSuccessful = false;
            // Later code on the page that reads the sid attribute sees "invalidated" instead of
            // the deleted id.
            pageContext.setAttribute("sid", "invalidated");
            if (sessionId != null) {
                SessionManager.deleteSession(sessionId);
                
                // Invalidate any additional session cookies
                if (GetSettings.getBooleanSetting("preservesession")) {
                    // A cookie with the same name and a max age of 0 asks the browser to delete
                    // any stored siridsession cookie.
                    Cookie nullCookie = new Cookie("siridsession", sessionId);
                    nullCookie.setMaxAge(0);
                    ((HttpServletResponse)pageContext.getResponse()).addCookie(nullCookie);
                }
            }
            return Tag.EVAL_BODY_INCLUDE;
        }
        
        if (sessionId == null) {
            verificationSuccessful = false;
            return Tag.EVAL_BODY_INCLUDE;
        }
        Hashtable attributes = SessionManager.getSessionParameters(sessionId);
        // A null result means SessionManager does not know this id, for example after a logout
        // deleted it.
        if (attributes == null) {
            verificationSuccessful = false;
            return Tag.EVAL_BODY_INCLUDE;
        }
        
        // Verify that the IP address matches the original IP address
        String userIp = pageContext.getRequest().getRemoteAddr();
        String sessionIp = (String)attributes.get("ip");
        Integer userId = (Integer)attributes.get("usid");
        // A changed address fails verification unless the session's user has allow_ip_change equal
        // to "1". A database error leaves the verification failed.
        if (sessionIp.equals(userIp) == false) {
            // IP has been changed; is user allowed to have the IP changed?
            verificationSuccessful = false;
            try {
                DbApi db = getDbApi();
                String setting = db.getUserSetting(userId, "allow_ip_change"); 
                if (setting != null && setting.equals("1")) {
                    // User has valid clearance
                    verificationSuccessful = true;
                }
                removeApi(db);
            } catch (Exception e) {
            }
        }
        if (verificationSuccessful == false) {
            return Tag.EVAL_BODY_INCLUDE;
        }
        
        // Increment the page-visit count
        try {
        	// Page requests are counted only for verified requests. A database error here is
        	// ignored and does not change the outcome.
        	DbApi db = getDbApi();
        	db.addPageRequest(userId);
        	removeApi(db);
        } catch (Exception e) {
        }
        
        return Tag.SKIP_BODY;
    }
    
    public int doEndTag() {
        if (verificationSuccessful) {
            return Tag.EVAL_PAGE;
        } else {
            return Tag.SKIP_PAGE;
        }
    }
}
