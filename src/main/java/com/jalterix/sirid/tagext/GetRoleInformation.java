/*
 * Loads one role's id, description and six flag bits into page attributes for the tag body, taking
 * the role id from the tag option or else the "roleid" request parameter. Defaults of id -1, an
 * empty name and all flags false are set first. The body is always evaluated and sees those
 * defaults when the id is missing, not a number or negative, or when the database lookup fails.
 * Failures are recorded with setInternalErrorString.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;

import javax.servlet.jsp.JspException;

/** Loads details of a responsible role into page variables.
 */
public class GetRoleInformation extends BasicTagSupport {

    public int doStartTag() throws JspException {

        clearError() ;

        // Clear existing values

        pageContext.setAttribute("roleid", new Integer(-1)) ;
        pageContext.setAttribute("rolename", "") ;
        pageContext.setAttribute("showinmybugs", new Boolean(false)) ;
        pageContext.setAttribute("sendnotification", new Boolean(false)) ;
        pageContext.setAttribute("sendaddnotification", new Boolean(false)) ;
        pageContext.setAttribute("notifydone", new Boolean(false)) ;
        pageContext.setAttribute("notifyall", new Boolean(false)) ;
        pageContext.setAttribute("isdefault", new Boolean(false)) ;

        String requestString = pageContext.getRequest().getParameter("roleid") ;
        Integer roleID = (Integer)null ;

        // A numeric option wins; only when it cannot be parsed is the request parameter tried.
        try {
            roleID = new Integer( getOption() ) ;
        } catch (Exception ignored2) {
            try {
                roleID = new Integer( requestString ) ;
            } catch (Exception error) {
                return EVAL_BODY_INCLUDE ;
            }
        }

        if (roleID.intValue() < 0) {
            return EVAL_BODY_INCLUDE ;
        }

        try {

            DbApi apiHandle = getDbApi() ;
            Responsiblerole temp = apiHandle.getRole( roleID ) ;
            pageContext.setAttribute("rolename", temp.getDescription()) ;
            // The real id is stored only after the role has loaded, so a failed lookup leaves -1.
            pageContext.setAttribute("roleid", roleID) ;

            // Set the boolean flags

            int flags = 0 ;
            Integer tempFlags = temp.getFlags() ;
            // Null flags count as 0, leaving every flag false.
            if (null != tempFlags) flags = tempFlags.intValue() ;

            // Each bit sets one attribute: 0x01 showinmybugs through 0x20 isdefault. For example,
            // flags 0x21 turn on showinmybugs and isdefault only.
            if (0 != (flags & 0x01)) {
                pageContext.setAttribute("showinmybugs", new Boolean(true)) ;
            }
            if (0 != (flags & 0x02)) {
                pageContext.setAttribute("sendnotification", new Boolean(true)) ;
            }
            if (0 != (flags & 0x04)) {
                pageContext.setAttribute("sendaddnotification", new Boolean(true)) ;
            }
            if (0 != (flags & 0x08)) {
                pageContext.setAttribute("notifydone", new Boolean(true)) ;
            }
            if (0 != (flags & 0x10)) {
                pageContext.setAttribute("notifyall", new Boolean(true)) ;
            }
            if (0 != (flags & 0x20)) {
                pageContext.setAttribute("isdefault", new Boolean(true)) ;
            }

            removeApi( apiHandle ) ;

        } catch (Exception error) {

            setInternalErrorString(error.getMessage()) ;
        }

        return EVAL_BODY_INCLUDE ;

    }

}
