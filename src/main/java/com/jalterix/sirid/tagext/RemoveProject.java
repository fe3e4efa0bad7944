package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspTagException;

/**
 * Remove a project from system.
 *
 * Mandatory parameters:
 * <ul>
 * <li>projectid - ID of project to remove
 * </ul>
 */
public class RemoveProject extends BasicTagSupport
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
        String projectidstr = pageContext.getRequest().getParameter("projectid");
        int projectid = -1;

        try
        {
            projectid = Integer.parseInt (projectidstr);
        }
        catch (Exception e)
        {
        }

        if (projectid == -1)
            return EVAL_BODY_INCLUDE;

        try
        {
            DbApi api = getDbApi();

            // Administrators and users with the right to manage the project
            Users curuser = api.getUser (this.getCurrentUserId());
            if (curuser.getType().intValue() != 1
                && (api.getAccessRight(curuser.getId(), new Integer(projectid)) & 0x8000) == 0)
            {
                removeApi (api);
                setErrorString("no_access");
                return EVAL_BODY_INCLUDE;
            }

            api.removeProject (new Integer(projectid));
            removeApi (api);
        }
        catch (Exception ex)
        {
            setInternalErrorString(ex.getMessage());
            return EVAL_BODY_INCLUDE;
        }

        // Done!
        return EVAL_BODY_INCLUDE;
    }

}
