/*
 * A JSP tag handler that removes the user named by the userid request parameter. It probes whether
 * that user is still referenced by bugs, tasks, feature requests, spent effort, specs or
 * attachments. If any reference exists the user is only soft-removed; otherwise the record is
 * deleted. Before either, the user's sessions are kicked out and an audit entry is written.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Featurerequest;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.util.SessionManager;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspTagException;

public class RemoveUser extends BasicTagSupport
{
public int doStartTag() throws JspTagException
{
    if (LicenseManager.isDemoVersion()) {
        setErrorString("demo_limitation");
        return EVAL_BODY_INCLUDE;
    }
    
    clearError();
    ServletRequest request = pageContext.getRequest();
    String userIdSt = request.getParameter("userid");

    // -1 marks an absent or unparsable id, so an explicit -1 is also ignored.
    int userId = -1;
    
    try { 
        userId = Integer.parseInt(userIdSt);
    } catch (Exception e) {
    
    }
    
    if (userId == -1) {
        return EVAL_BODY_INCLUDE;
    }
    
    // Removing the account that is currently logged in is refused before any database access.
    if (getCurrentUserId().intValue() == userId) {
        setErrorString("cannot_remove_current_account");
        return EVAL_BODY_INCLUDE;
    }

    try {
        DbApi api = getDbApi();
        Integer languageS = getUserLanguage();

        // A user still referenced by any records is only soft-removed
        boolean removeUser = true;

        try {
            Bug bugs[] = api.getUserInvolvedBugs(new Integer(userId));
            if (bugs != null && bugs.length > 0) {
                removeUser = false;
            }
        } catch (Exception e) {
            // A failing lookup counts as involvement, so lookup errors lean toward the soft
            // removal rather than a full delete.
            removeUser = false;
        
        }
        
        try {
            Task tasks[] = api.getUserInvolvedTasks(new Integer(userId));
            if (tasks != null && tasks.length > 0) {
                removeUser = false;
            }
        } catch (Exception e) {
            removeUser = false;
        
        }

        Object remainingReqs = null;
        
        try {
            Featurerequest requests[] = api.getUserInvolvedFeatureRequests(new Integer(userId));
            if (requests != null && requests.length > 0) {
                removeUser = false;
            }
        } catch (Exception e) {
            removeUser = false;
        
        }
        
        // Unlike the three lookups above, these checks are not guarded on their own. An exception
        // here goes to the outer catch, and nothing is removed.
        if (api.getUserSpentEffort(new Integer(userId)).length > 0) removeUser = false;
        
        if (api.isUserInvolvedInSpecs(new Integer(userId)) == true) {
            removeUser = false;
        }
        
        if (api.isUserInvolvedInAtts(new Integer(userId)) == true) {
            removeUser = false;
        }

        // SessionManager.kickOut is called with the key usid and the user's id before the record
        // changes, so it runs for both hard and soft removal.
        SessionManager.kickOut("usid", new Integer(userId));

        Users user = api.getUser(new Integer(userId));
        // The name is read and audited before the record is removed or marked.
        audit(getCurrentUserId(), AuditentryBean.TYPE_REMOVEENTRY, AuditentryBean.TYPE_USER, userId, user.getName(), "");
        
        // For example, a user with no bugs, tasks, requests, effort, specs or attachments is
        // deleted outright, while one with a single spent-effort entry is soft-removed.
        if (removeUser) {
            api.removeUser(new Integer(userId));
        } else {
            api.softRemoveUser(new Integer(userId));
        }

        removeApi(api);
    } catch (Exception e) {
        setInternalErrorString(e.getMessage());
    }

    return EVAL_BODY_INCLUDE;
}

}
