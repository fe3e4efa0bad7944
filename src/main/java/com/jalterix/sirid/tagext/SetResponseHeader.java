/*
 * Sets the response Content-Type to text/html with the character set from ExtendedRequest. A null
 * or empty encoding leaves the header alone, and failures are only printed.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class SetResponseHeader extends BasicTagSupport 
{
	public int doStartTag() throws JspTagException 
	{
		try 
		{
			String encoding = ExtendedRequest.getCharacterEncoding();
			if((encoding != null) && (encoding.length() > 0)) 
			{
				((HttpServletResponse)pageContext.getResponse()).setHeader("Content-Type", "text/html;charset=" + encoding);
			}
		} 
		catch(Exception e) 
		{
			System.out.println("An error occured while trying to set response header: " + e.getMessage());
		}
		
		return EVAL_BODY_INCLUDE;

	} // doStartTag
}
