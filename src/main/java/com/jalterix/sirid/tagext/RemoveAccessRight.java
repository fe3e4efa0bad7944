/*
 * Removes either a project group or a single access right, chosen by the type request parameter
 * ("group" in any case selects groups). Both paths load the current user. They then allow the
 * change when the user's type is 1 or when the user's access mask for the owning project has bit
 * 32768 set; otherwise they set no_access. Removing a user's right or a project's default access
 * is audited, and group removal is delegated to RemoveStaffMember.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Accessright;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspTagException;

public class RemoveAccessRight extends BasicTagSupport {

	public RemoveAccessRight() {
		super();
	}

	public int doStartTag() throws JspTagException {
		if (LicenseManager.isDemoVersion()) {
			setErrorString("demo_limitation");
			return(EVAL_BODY_INCLUDE);
		}

		clearError();
		String type = pageContext.getRequest().getParameter("type");
		boolean isgroup = false;
		if (type != null && type.equalsIgnoreCase("group")) isgroup = true;
		if (isgroup) return(removeGroup());
		else return(removeAccessright());
	}

	/**
	 * A missing or non-numeric groupid leaves id at -1 and returns without an error message.
	 */
	private int removeGroup() {
		int id = -1;
		try {
			id = Integer.parseInt(pageContext.getRequest().getParameter("groupid"));
		} catch (Exception exc) {
		}

		if (id == -1) return(EVAL_BODY_INCLUDE);
		try {
			DbApi api = getDbApi();
			boolean tf = false;
			Users user = api.getUser(getCurrentUserId());
			Integer projectid = api.getProjectGroup(new Integer(id)).getProjectid();
			if (user.getType().intValue() != 1) {
				int tmp1 = api.getAccessRight(getCurrentUserId(), projectid);
				// Bit 32768 is tested with a mask, so other rights in the same value do not
				// matter. For example, 32768|16384 passes and 16384 alone does not.
				if ((tmp1 & 32768) != 0) tf = true;
			} else {
				tf = true;
			}

			if (tf) RemoveStaffMember.removeProjectGroup(api, new Integer(id), projectid);
			else setErrorString("no_access");
			removeApi(api);
		} catch (Exception exc) {
			System.out.println("Couldn't remove project group: " + exc.getMessage());
			setInternalErrorString(exc.getMessage());
		}
		return(EVAL_BODY_INCLUDE);
	}

	private int removeAccessright() {
		String str = pageContext.getRequest().getParameter("accessrightid");
		int id = 0;
		try {
			id = Integer.parseInt(str);
		} catch (Exception exc) {
		}

		try {
			DbApi api = getDbApi();
			Integer projectid = null;
			// Access-right id 0 means the project's default access entry, which is identified by
			// the projectid parameter instead. A missing or bad accessrightid also yields 0.
			if (id == 0) {
				try {
					projectid = new Integer(pageContext.getRequest().getParameter("projectid"));
				} catch (Exception exc) {
				}
			}

			boolean tf = false;
			Users user = api.getUser(getCurrentUserId());
			Integer userid = new Integer(-1);
			// When projectid was not given, both it and the affected user come from the stored
			// access right. For the default-access case, userid stays -1.
			if (projectid == null) {
				Accessright obj = api.getAccessRight(new Integer(id));
				projectid = obj.getProjectid();
				userid = obj.getUserid();
			}

			if (user.getType().intValue() != 1) {
				int tmp = api.getAccessRight(getCurrentUserId(), projectid);
				if ((tmp & 32768) != 0) tf = true;
			} else {
				tf = true;
			}

			if (tf) {
				if (id == 0 && projectid != null) {
					// Replaces the project's default access with -1. The audit data
					// "-1;<projectid>" follows the same userid;projectid form as the other branch,
					// e.g. "-1;7".
					api.getProject(projectid).setDefaultaccess(new Integer(-1));
					audit(getCurrentUserId(), AuditentryBean.TYPE_REMOVEENTRY, AuditentryBean.TYPE_ACCESSRIGHT, -1, "-1;" + projectid, "");
				} else {
					// The audit entry is written only when removeUserFromProject returns 2.
					if (RemoveStaffMember.removeUserFromProject(api, userid, projectid, true) == 2) {
						audit(getCurrentUserId(), AuditentryBean.TYPE_REMOVEENTRY, AuditentryBean.TYPE_ACCESSRIGHT, id, "" + userid + ";" + projectid, "");
					}
				}
			}
			removeApi(api);
			if (!tf) setErrorString("no_access");
		} catch (Exception exc) {
			setInternalErrorString(exc.getMessage());
		}
		return(EVAL_BODY_INCLUDE);
	}
}
