/*
 * Writes the session's "requestId" value to the page, first storing 1 when none is set.
 */
package com.jalterix.sirid.tagext;

import java.util.Hashtable;

import javax.servlet.jsp.JspException;

public class NextRequestId extends BasicTagSupport {

	public int doStartTag() throws JspException
	{
		Hashtable session = getCurrentSession();
		Long req = (Long)session.get("requestId");
		if(req == null)
			req = new Long(1);
		session.put("requestId", req);
		try {
			pageContext.getOut().write(""+req);
		} catch(Exception exc) {
		}
		return EVAL_BODY_INCLUDE;
	}

}
