package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiBean;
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
			return(EVAL_BODY_INCLUDE);
		}

		try {
		 	DbApi api = getDbApi();
			Typedsetting category = api.getTypedSetting(new Integer(id));
			// audit object type depends on the category kind
			int auditType = 18;
			Integer type = category.getType();
			String data = "";
			if (type.equals(DbApiBean.TYPEDSETTING_WORKCATEGORY)) auditType = 18;
			else if (type.equals(DbApiBean.TYPEDSETTING_BUGCATEGORY)) auditType = 17;
			else if (type.equals(DbApiBean.TYPEDSETTING_TASKCATEGORY)) auditType = 16;
			else if (type.equals(DbApiBean.TYPEDSETTING_LOCALBUGCATEGORY)) {
				auditType = 17;
				data = category.getData();
			} else if (type.equals(DbApiBean.TYPEDSETTING_LOCALTASKCATEGORY)) {
				auditType = 16;
				data = category.getData();
			}

			audit(getCurrentUserId(), 7, auditType, id, category.getName(), data);
			api.removeCategory(new Integer(id));
			removeApi(api);
		} catch (Exception exc) {
			System.out.println("Couldn't remove category: " + exc.getMessage());
			setInternalErrorString(exc.getMessage());
		}
		return(EVAL_BODY_INCLUDE);
	}
}
