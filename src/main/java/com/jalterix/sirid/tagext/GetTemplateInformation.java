package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Positiontemplate;

import javax.servlet.jsp.JspException;

/**
 * Gets template information and puts it into a map in the current
 * page context. Uses either the option or the HTTP parameter 
 * "templateid" to locate the template.
 * 
 * <p>Loop attributes:
 * <li>(Integer)<code><b>templateid</b></code></li>
 * <li>(String)<code><b>templatename</b></code></li>
 * <li>(Integer)<code><b>templateaccess</b></code></li>
 * </p>
 */

public class GetTemplateInformation extends BasicTagSupport {

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
		clearError();
		pageContext.setAttribute("templateid", new Integer(-1));
		pageContext.setAttribute("templatename", "");
		pageContext.setAttribute("templateaccess", new Integer(0));
		Integer templateid = null;
		String templateidOld = pageContext.getRequest().getParameter(
				"templateid");
		try {
			templateid = new Integer(getOption());
		} catch (Exception e) {
			try {
				templateid = new Integer(templateidOld);
			} catch (Exception e2) {
				return EVAL_BODY_INCLUDE;
			}
		}
		if (templateid.intValue() < 0)
			return EVAL_BODY_INCLUDE;
		try {
			DbApi db = getDbApi();
			Positiontemplate template = db.getPositionTemplate(templateid);
			pageContext.setAttribute("templatename", template.getPosition());
			pageContext.setAttribute("templateid", templateid);
			pageContext.setAttribute("templateaccess", template.getAccess());
			removeApi(db);
		} catch (Exception e) {
			setInternalErrorString(e.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}
}
