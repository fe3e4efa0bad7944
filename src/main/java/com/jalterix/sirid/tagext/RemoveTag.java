/*
 * A JSP tag handler that deletes the tag whose id arrives in the tagid request parameter. It
 * checks the caller's access first and writes an audit entry before it removes the tag. Results
 * are reported through the inherited error string, not through exceptions. Every path returns
 * EVAL_BODY_INCLUDE, so the page body can always show that string.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Tag;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspTagException;

public class RemoveTag extends BasicTagSupport
{
public int doStartTag() throws JspTagException
{
    if (LicenseManager.isDemoVersion()) {
        setErrorString("demo_limitation");
        return EVAL_BODY_INCLUDE;
    }
    
    clearError();
    String tagSt = pageContext.getRequest().getParameter("tagid");

    int i = 0;
    
    int tagid = 0;
    
    try {
        tagid = Integer.parseInt(tagSt);
    } catch (Exception e) {
        // A missing or non-numeric tagid ends the tag quietly. Because clearError already ran, no
        // error is left set.
        return EVAL_BODY_INCLUDE;
    }
    
    try {
        DbApi api = getDbApi();
        Users user = api.getUser(getCurrentUserId());
        Tag t = api.getTag(new Integer(tagid));
        boolean mayAccess = false;
        // A user of type 1 may remove any tag. Any other user needs bit 0x8000 set in their access
        // right for the project that owns the tag.
        if (user.getType().intValue() == 1) {
            mayAccess = true;
        } else {
            Integer projectId = t.getProjectid();
            int access = api.getAccessRight(getCurrentUserId(), projectId);
            if ((access & 0x8000) != 0) {
                mayAccess = true;
            }
        }
        
        if (mayAccess) {
            // The audit entry is written before removal, while the tag's name can still be read.
            audit(getCurrentUserId(), AuditentryBean.TYPE_REMOVEENTRY, AuditentryBean.TYPE_TAG, tagid, t.getName(), "");
            api.removeTag(new Integer(tagid));
        }
        
        removeApi(api);
        
        if (!mayAccess) {
            setErrorString("no_access");
        }
    } catch (Exception e) {
        // Any failure in the lookups or the removal becomes the error string, with the exception
        // message as its text.
        setErrorString(e.getMessage());
    }

    return EVAL_BODY_INCLUDE;
}
}
