package com.jalterix.sirid.tagext;

import com.jalterix.sirid.util.NethraHelper;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This tag gets the request parameter named by the option
 * and prints it.
 * Replaces doublequotes (") with single quotes (').
 */
public class GetParam extends BasicTagSupport {
	
    String fDefault = null;

	/**
	 * Set the value to return if the query parameter has not been set.
	 */
	public void setDefault(String value) {
		fDefault = value;
	}

	/**
	 * Get the value to return if the query parameter has not been set.
	 */
	public String getDefault() {
		return fDefault;
	}

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspTagException {
		String param = null;
		try {
			param = new ExtendedRequest(pageContext.getRequest()).getParameter(fOption);
		}
		catch(Exception e) {
			// ignore
		}
		boolean fromRequest = param != null;
		if(param == null) {
			param = fDefault;
		}
		if(param == null) {
			param = "";
		}
		try {
			String conv = NethraHelper.replace(param, "\"", "\'");
			if(fromRequest) {
				conv = escapeMarkup(conv);
			}
			pageContext.getOut().print(conv);
		}
		catch(Exception e) {
			System.out.println(e.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}

	private static String escapeMarkup(String value) {
		StringBuffer sb = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch(c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
