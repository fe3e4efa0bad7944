package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;

import javax.servlet.jsp.JspTagException;

/**
 * Gets the access level for the specified (or current) user and project
 * and puts the value into a variable named "accessright" in the current
 * page context. If no project id or -1 is given, sets -1.
 * 
 * <p>Loop attributes:
 * <li>(Integer)<code><b>accessright</b></code></li>
 * </p>
 */

public class GetUserAccess extends BasicTagSupport {
	
	Integer userId = null;
	Integer projectId = null;

	public Integer getUser() {
		return userId;
	}
	
	public void setUser(Integer userId) {
		this.userId = userId;
	}

	public Integer getProject() {
		return projectId;
	}
	
	public void setProject(Integer projectId) {
		this.projectId = projectId;
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspTagException {
		Integer userId = this.userId, projectId = this.projectId;
		if (userId == null) {
			try {
				userId = new Integer(pageContext.getRequest().getParameter(
						"userid"));
				if (userId.intValue() == -1)
					userId = getCurrentUserId();
			} catch (Exception e) {
				userId = getCurrentUserId();
			}
		}
		if (projectId == null) {
			try {
				projectId = new Integer(pageContext.getRequest().getParameter(
						"projectid"));
				if (projectId.intValue() == -1) 
					projectId = null;
			} catch (Exception e) {
			}
		}
		if (userId == null || projectId == null) {
			pageContext.setAttribute("accessright", new Integer(-1));
			return EVAL_BODY_INCLUDE;
		}
		
		int accessRight = 0;
		try {
			DbApi db = getDbApi();
			try {
				/* User type 1 is administrator - always give full access. */
				if (db.getUser(userId).getType().intValue() == 1)
					accessRight = -1;
			} catch (Exception e) {}
			if (accessRight == 0) {
				try {
					accessRight = db.getAccessRight(userId, projectId);
				} catch (Exception e) {
				}
			}
			removeApi(db);
		} catch (Exception e) {}
		pageContext.setAttribute("accessright", new Integer(accessRight));
		
		return EVAL_BODY_INCLUDE;
	}
}
