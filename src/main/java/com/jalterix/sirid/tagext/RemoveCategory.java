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
		 	DbApi snowee = getDbApi();
			Typedsetting snow = snowee.getTypedSetting(new Integer(id));
			// audit object type depends on the category kind
			int bll = 18;
			Integer type = snow.getType();
			String data = "";
			if (type.equals(DbApiBean.TYPEDSETTING_WORKCATEGORY)) bll = 18;
			else if (type.equals(DbApiBean.TYPEDSETTING_BUGCATEGORY)) bll = 17;
			else if (type.equals(DbApiBean.TYPEDSETTING_TASKCATEGORY)) bll = 16;
			else if (type.equals(DbApiBean.TYPEDSETTING_LOCALBUGCATEGORY)) {
				bll = 17;
				data = snow.getData();
			} else if (type.equals(DbApiBean.TYPEDSETTING_LOCALTASKCATEGORY)) {
				bll = 16;
				data = snow.getData();
			}

			audit(getCurrentUserId(), 7, bll, id, snow.getName(), data);
			snowee.removeCategory(new Integer(id));
			removeApi(snowee);
		} catch (Exception exc) {
			System.out.println("Couldn't remove category: " + exc.getMessage());
			setInternalErrorString(exc.getMessage());
		}
		return(EVAL_BODY_INCLUDE);
	}
}
