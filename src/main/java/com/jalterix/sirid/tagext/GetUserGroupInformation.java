package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Usergroup;

import javax.servlet.jsp.JspException;

/**
 * Gets information about the specified user group and puts it into variables
 * in the current page context. If no valid groupid argument is given, only
 * default values are put into the page context and the body is skipped.
 * 
 * <p>Loop attributes:
 * <li>(Integer)<code><b>groupid</b></code></li>
 * <li>(String)<code><b>groupname</b></code></li>
 * </p>
 */

public class GetUserGroupInformation extends BasicTagSupport {

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
		pageContext.setAttribute("groupid", new Integer(-1));
		pageContext.setAttribute("groupname", "");
		Integer group = null;
		try {
			group = new Integer(getOption());
		} catch (Exception e) {}
		if (group == null) {
			try {
				group = new Integer(pageContext.getRequest().getParameter(
						"groupid"));
			} catch (Exception e) {}
		}
		if (group == null)
			return SKIP_BODY;
		try {
			DbApi db = getDbApi();
			Usergroup usergroup = db.getUserGroup(group);
			pageContext.setAttribute("groupid", group);
			pageContext.setAttribute("groupname", usergroup.getName());
			removeApi(db);
		} catch (Exception e) {
			System.err.println("Couldn't get user group information: " +
					e.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}
}
