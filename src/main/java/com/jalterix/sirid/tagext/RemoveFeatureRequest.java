/*
 * Deletes the feature request named by requestid once NethraHelper.verifyAccess confirms the
 * user's approve-feature-requests right on its project. The removal is audited with the request
 * title before removeFeatureRequest runs.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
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
			// An absent requestid returns quietly. A non-numeric one throws from parseInt and is
			// reported through the catch as an internal error.
			if (reqid == null) return(EVAL_BODY_INCLUDE);
			int id = Integer.parseInt(reqid);
			DbApi api = getDbApi();
			Integer uid = getCurrentUserId();
			Users user  = api.getUser(uid);
			Featurerequest req = api.getFeatureRequest(new Integer(id));
			// Only this right is checked; unlike bug removal, there is no separate owner or
			// user-type test.
			String errstr = NethraHelper.verifyAccess(api, user, req.getProjectid(), null, AccessrightBean.ACCESS_APPROVEFEATUREREQUESTS);
			if (errstr != null) {
				removeApi(api);
				setErrorString(errstr);
				return(EVAL_BODY_INCLUDE);
			}

			audit(uid, AuditentryBean.TYPE_REMOVEENTRY, AuditentryBean.TYPE_FEATUREREQUEST, id, req.getTitle(), "");
			api.removeFeatureRequest(new Integer(id));
			removeApi(api);
		} catch (Exception exc) {
			// Failures are printed to standard output, and the exception message becomes the
			// internal error.
			System.out.println("Couldn't remove feature request: " + exc.getMessage());
			setInternalErrorString(exc.getMessage());
		}
		return(EVAL_BODY_INCLUDE);
	}
}
