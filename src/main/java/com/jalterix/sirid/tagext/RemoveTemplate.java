/*
 * A JSP tag handler that deletes the position template named by the templateid request parameter,
 * after recording an audit entry that carries the template's position name. It makes no access
 * check of its own. Failures become the error string, and the body is always included.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Positiontemplate;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspTagException;

public class RemoveTemplate extends BasicTagSupport
{
public int doStartTag() throws JspTagException
{
    if (LicenseManager.isDemoVersion()) {
        setErrorString("demo_limitation");
        return EVAL_BODY_INCLUDE;
    }
    
    clearError();
    String templateSt = pageContext.getRequest().getParameter("templateid");

    int i = 0;
    
    int templateid = 0;
    
    try {
        templateid = Integer.parseInt(templateSt);
    } catch (Exception e) {
        // A missing or unparsable templateid skips everything without setting an error.
        return EVAL_BODY_INCLUDE;
    }
    
    try {
        DbApi api = getDbApi();
        Positiontemplate pt = api.getPositionTemplate(new Integer(templateid));
        // The template is loaded first only so its position name can go into the audit entry
        // before it is deleted.
        audit(getCurrentUserId(), AuditentryBean.TYPE_REMOVEENTRY, AuditentryBean.TYPE_STAFFTEMPLATE, templateid, pt.getPosition(), "");
        api.removePositionTemplate(new Integer(templateid));
        removeApi(api);
    } catch (Exception e) {
        // The exception message is shown as the error, whether the load, the audit or the removal
        // failed.
        setErrorString(e.getMessage());
    }

    return EVAL_BODY_INCLUDE;
}
}
