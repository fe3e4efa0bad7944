/*
 * A JSP tag handler that removes the task named by the taskid request parameter. The user is
 * resolved, then the task, then the project owning the task's project version.
 * NethraHelper.verifyAccess and an ownership rule must both pass before an audit entry is written
 * and the task is deleted. Errors are reported through the inherited error strings, and the body
 * is included on every path.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspTagException;

public class RemoveTask extends BasicTagSupport
{
public int doStartTag() throws JspTagException
{
    if (LicenseManager.isDemoVersion()) {
        setErrorString("demo_limitation");
        return EVAL_BODY_INCLUDE;
    }
    
    clearError();
    ServletRequest request = pageContext.getRequest();
    String tId = request.getParameter("taskid");

    // -1 is a sentinel for an absent or unparsable id. A request that really sends -1 is therefore
    // ignored in the same way.
    int taskId = -1;
    
    try { 
        taskId = Integer.parseInt(tId);
    } catch (Exception e) {
    
    }
    
    if (taskId == -1) {
        return EVAL_BODY_INCLUDE;
    }

    try {
        DbApi api = getDbApi();
        Integer currentUserId = getCurrentUserId();
        Users user = api.getUser(currentUserId);
        Task task = api.getTask(new Integer(taskId));
    
        // Access is judged against the project, reached through the task's project version.
        Integer project = api.getProjectVersion(task.getProjectversionid()).getProjectid();
        
        // A non-null result is taken as the error text and stops the removal.
        String errorString = NethraHelper.verifyAccess(api, user, project, new Integer(taskId), AccessrightBean.ACCESS_MODIFYALLTASKS);
        
        if (errorString != null) {
            // The API handle is released on each early return as well as after a successful
            // removal.
            removeApi(api);
            setErrorString(errorString);
            return EVAL_BODY_INCLUDE;
        }

        // Non-administrators may only remove their own tasks
        if (user.getType().intValue() != 1) {
            // For example, a user of type 2 who passes verifyAccess is still refused the task of
            // user 8 unless their own id is 8.
            if (task.getUserid().equals(currentUserId) == false) {
                removeApi(api);
                setErrorString(LanguageManager.getString(getUserLanguage(), "error", "no_access"));
                return EVAL_BODY_INCLUDE;
            }
        }
    
        // The audit entry is recorded before the delete so the task title is still available.
        audit(currentUserId, AuditentryBean.TYPE_REMOVEENTRY, AuditentryBean.TYPE_TASK, taskId, task.getTitle(), "");
        api.removeTask(new Integer(taskId));

        removeApi(api);
        
    } catch (Exception e) {
        // Failures are printed to standard output and also set as the internal error string rather
        // than the user-facing one.
        System.out.println("Couldn't remove task: " + e.getMessage());
        setInternalErrorString("Couldn't remove task: " + e.getMessage());
    }

    return EVAL_BODY_INCLUDE;
}
}
