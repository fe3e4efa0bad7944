package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspTagException;

/**
 * Remove a responsible role from system.
 *
 * Mandatory parameters:
 * <ul>
 * <li>roleid - ID of role to remove
 * </ul>
 */
public class RemoveRole extends BasicTagSupport
{
    public int doStartTag() throws JspTagException
    {
        // Demo check
        if (LicenseManager.isDemoVersion())
        {
            setErrorString("demo_limitation");
            return EVAL_BODY_INCLUDE;
        }

        // Phase 1 - get all the parameters
        clearError();
        String roleidstr = pageContext.getRequest().getParameter("roleid");
        int roleid = 0;

        try
        {
            roleid = Integer.parseInt(roleidstr);
        }
        catch (Exception e)
        {
            return EVAL_BODY_INCLUDE;
        }

        try
        {
            DbApi api = getDbApi();
            Responsiblerole role = api.getRole(new Integer(roleid));
            String description = role.getDescription();
            // Removed first: a role in use is refused and then leaves no audit entry
            api.removeRole(new Integer(roleid));

            // Audit
            audit(
                    this.getCurrentUserId(),
                    AuditentryBean.TYPE_REMOVEENTRY,
                    AuditentryBean.TYPE_RESPONSIBLEROLE,
                    roleid,
                    description,
                    "");

            removeApi (api);
        }
        catch (Exception ex)
        {
            setErrorString("role_in_use");
            return EVAL_BODY_INCLUDE;
        }

        // Done!
        return EVAL_BODY_INCLUDE;
    }

}
