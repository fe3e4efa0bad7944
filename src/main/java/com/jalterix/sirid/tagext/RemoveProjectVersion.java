/*
 * Deletes a project version named by the versionid request parameter. The current user must be an
 * administrator or have bit 0x8000 in their access right for the version's project. A project's
 * only remaining version is never deleted.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspTagException;

/**
 * Remove a version of a project.
 *
 * Mandatory parameters:
 * <ul>
 * <li>versionid - ID of version to remove
 * </ul>
 */
public class RemoveProjectVersion extends BasicTagSupport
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
        String versionidstr = pageContext.getRequest().getParameter("versionid");
        int versionid = -1;

        try
        {
            // A missing or non-numeric parameter leaves versionid at -1, and the tag then ends
            // with no error. A literal "-1" is treated the same way.
            versionid = Integer.parseInt (versionidstr);
        }
        catch (Exception e)
        {
        }

        if (versionid == -1)
            return EVAL_BODY_INCLUDE;

        try
        {
            DbApi api = getDbApi();

            // Check for access rights
            boolean isadmin = false;
            Users curuser = api.getUser (this.getCurrentUserId());
            if (curuser.getType().intValue() == 1)
                isadmin = true;
            boolean hasrights = isadmin;

            // Administrators skip this lookup, so for them the version is first loaded in the
            // rights branch below.
            if (!isadmin)
            {
                Projectversion version = api.getProjectVersion(new Integer(versionid));
                Integer projectid = version.getProjectid();

                int accessrights = api.getAccessRight(this.getCurrentUserId(), projectid);
                if ((accessrights & 0x8000) != 0)
                    hasrights = true;
            }

            if (hasrights)
            {
                // Verify cannot remove last version of project
                Projectversion versions[] = api.getProjectVersions(api.getProjectVersion(new Integer(versionid)).getProjectid());
                // A project with exactly one version keeps it and gets cannot_delete_last_version.
                // A null array does not count as the last version, so the removal goes ahead.
                if (versions != null && versions.length == 1)
                {
                    removeApi(api);
                    setErrorString("cannot_delete_last_version");
                    return EVAL_BODY_INCLUDE;
                }

                api.removeProjectVersion(new Integer(versionid));
            }

            removeApi (api);
            // no_access is set after the handle is released, and only when neither the
            // administrator type nor the access bit gave rights.
            if (!hasrights)
                setErrorString("no_access");
        }
        catch (Exception ex)
        {
            setInternalErrorString (ex.getMessage());
            return EVAL_BODY_INCLUDE;
        }

        // Done!
        return EVAL_BODY_INCLUDE;
    }

}
