/*
 * Deletes one project note, named by the noteid request parameter. NethraHelper.verifyAccess must
 * first accept the current user for the note's project, with 512 as its last argument. The audit
 * entry, which keeps the note's title, is written before the note is removed.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Projectnote;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;

import javax.servlet.jsp.JspTagException;

/**
 * Remove a note from a project.
 *
 * Mandatory parameters:
 * <ul>
 * <li>noteid - ID of note to remove.
 * </ul>
 */
public class RemoveProjectNote extends BasicTagSupport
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

        try
        {
            String noteidstr = pageContext.getRequest().getParameter("noteid");
            // A missing noteid ends the tag with no error set. A non-numeric noteid makes parseInt
            // throw, and the catch below reports it as an internal error.
            if (noteidstr == null)
                return EVAL_BODY_INCLUDE;

            int noteid = Integer.parseInt (noteidstr);

            DbApi api = getDbApi();
            Integer currentuserid = getCurrentUserId();
            Users curuser = api.getUser (currentuserid);

            // Get note
            Projectnote note = api.getProjectNote (new Integer(noteid));

            // Check to see if user has permission to delete notes
            String action = NethraHelper.verifyAccess (
                    api,
                    curuser,
                    note.getProjectid(),
                    null,
                    512);

            // A null result from verifyAccess lets the removal go ahead. Any other result is set
            // as the error string as it is.
            if (action != null)
            {
                removeApi(api);
                setErrorString(action);
                return EVAL_BODY_INCLUDE;
            }

            // Audit it
            audit(
                    currentuserid,
                    AuditentryBean.TYPE_REMOVEENTRY,
                    AuditentryBean.TYPE_PROJECTNOTE,
                    noteid,
                    note.getTitle(),
                    "");
            // The title was read for the audit entry while the note still existed. The removal
            // itself goes through the API by id.
            api.removeProjectNote(new Integer(noteid));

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
