package com.jalterix.sirid.tagext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * Sets the page attribute helproot: the URL of the help folder, where help.jsp shows a topic.
 */
public class GetHelpRoot extends BasicTagSupport
{
	public int doStartTag() throws JspException
	{
		pageContext.setAttribute("helproot",
			((HttpServletRequest) pageContext.getRequest()).getContextPath() + "/help");
		return EVAL_BODY_INCLUDE;
	}
}
