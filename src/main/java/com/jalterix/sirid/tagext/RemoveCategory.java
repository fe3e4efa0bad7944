/*
 * Deletes the typed setting named by categoryid after writing an audit entry whose object type
 * follows the setting's kind. Work, bug and task categories map to their own audit types. Local
 * bug and task categories map to the bug and task types and also record the setting's data. This
 * tag itself checks no access rights beyond the demo-version guard.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Typedsetting;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspTagException;

public class RemoveCategory extends BasicTagSupport {

	public RemoveCategory() {
		super();
	}

	public int doStartTag() throws JspTagException {
		if (LicenseManager.isDemoVersion()) {
			setErrorString("demo_limitation");
			return(EVAL_BODY_INCLUDE);
		}

		clearError();
		String cid = pageContext.getRequest().getParameter("categoryid");
		int id = 0;
		try {
			id = Integer.parseInt(cid);
		} catch (Exception exc) {
			// A missing or non-numeric categoryid returns without an error message.
			return(EVAL_BODY_INCLUDE);
		}

		try {
		 	DbApi api = getDbApi();
			Typedsetting category = api.getTypedSetting(new Integer(id));
			// audit object type depends on the category kind
			int auditType = AuditentryBean.TYPE_WORKCATEGORY;
			Integer type = category.getType();
			String data = "";
			if (type.equals(DbApiBean.TYPEDSETTING_WORKCATEGORY)) auditType = AuditentryBean.TYPE_WORKCATEGORY;
			else if (type.equals(DbApiBean.TYPEDSETTING_BUGCATEGORY)) auditType = AuditentryBean.TYPE_BUGCATEGORY;
			else if (type.equals(DbApiBean.TYPEDSETTING_TASKCATEGORY)) auditType = AuditentryBean.TYPE_TASKCATEGORY;
			else if (type.equals(DbApiBean.TYPEDSETTING_LOCALBUGCATEGORY)) {
				auditType = AuditentryBean.TYPE_BUGCATEGORY;
				// Only local categories carry their data into the audit entry; the others record
				// an empty string.
				data = category.getData();
			} else if (type.equals(DbApiBean.TYPEDSETTING_LOCALTASKCATEGORY)) {
				auditType = AuditentryBean.TYPE_TASKCATEGORY;
				data = category.getData();
			}

			// The audit is written before removeCategory. If the removal throws, the entry stays,
			// and the catch logs and reports the message.
			audit(getCurrentUserId(), AuditentryBean.TYPE_REMOVEENTRY, auditType, id, category.getName(), data);
			api.removeCategory(new Integer(id));
			removeApi(api);
		} catch (Exception exc) {
			System.out.println("Couldn't remove category: " + exc.getMessage());
			setInternalErrorString(exc.getMessage());
		}
		return(EVAL_BODY_INCLUDE);
	}
}
