package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Featurerequest;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;

import javax.servlet.jsp.JspTagException;

public class RemoveFeatureRequest extends BasicTagSupport {

	public RemoveFeatureRequest() {
		super();
	}

	public int doStartTag() throws JspTagException {
		if (LicenseManager.isDemoVersion()) {
			setErrorString("demo_limitation");
			return(EVAL_BODY_INCLUDE);
		}

		clearError();
		try {
			String reqid = pageContext.getRequest().getParameter("requestid");
			if (reqid == null) return(EVAL_BODY_INCLUDE);
			int id = Integer.parseInt(reqid);
			DbApi snowee = getDbApi();
			Integer uid = getCurrentUserId();
			Users user  = snowee.getUser(uid);
			Featurerequest req = snowee.getFeatureRequest(new Integer(id));
			String errstr = NethraHelper.verifyAccess(snowee, user, req.getProjectid(), null, 4096);
			if (errstr != null) {
				removeApi(snowee);
				setErrorString(errstr);
				return(EVAL_BODY_INCLUDE);
			}

			audit(uid, 7, 13, id, req.getTitle(), "");
			snowee.removeFeatureRequest(new Integer(id));
			removeApi(snowee);
		} catch (Exception exc) {
			System.out.println("Couldn't remove feature request: " + exc.getMessage());
			setInternalErrorString(exc.getMessage());
		}
		return(EVAL_BODY_INCLUDE);
	}
}
