package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspException;

/** Allows a JSP to retrieve a specified session value.
 */
public class GetSessionValue extends BasicTagSupport {

    private String      name ;

    public String getName() {

        return name ;
    }

    public void setName( String newValue ) {

        name = newValue ;
        return ;
    }

    /**
     * The session value wins, then the user's saved setting, else the empty string. The result is
     * never null.
     */
    public int doStartTag() throws JspException {

        // Get the value from the session, falling back to the user's saved setting

        String sessionValue = (String)getCurrentSession().get(name) ;
        if (null == sessionValue) {

            // Demo versions have no saved settings.
            if (!LicenseManager.isDemoVersion()) { // No saved settings on a demo
                Integer userID = getCurrentUserId() ;
                try {
                    DbApi apiHandle = getDbApi() ;
                    sessionValue = apiHandle.getUserSetting(userID, name) ;
                    removeApi( apiHandle ) ;
                } catch (Exception ignored) {
                }
            }

            if (null == sessionValue) sessionValue = "" ;
        }

        // If we have a project, check if we can use it

        if ((sessionValue.length() > 0) && name.endsWith("projectid")) {
            // A positive project id whose project has flag bit 0x01 set is blanked. Non-numeric or
            // non-positive values pass through unchanged.
            try {
                Integer projectID = new Integer(sessionValue) ;
                if (projectID.intValue() > 0) {
                    DbApi apiHandle = getDbApi() ;
                    Integer f = apiHandle.getProject(projectID).getFlags() ;
                    if ((null != f) && (0 != (f.intValue() & 1))) {
                        sessionValue = "" ;
                    }
                    removeApi( apiHandle ) ;
                }
            } catch (Exception ignored2) { }
        }

        pageContext.setAttribute("sessionvalue", sessionValue) ;

        return EVAL_BODY_INCLUDE ;
    }

}
