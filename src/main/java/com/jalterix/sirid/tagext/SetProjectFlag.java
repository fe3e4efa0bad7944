/*
 * Switches bit 0x1 of a project's flags according to the tag option. "enable" clears the bit and
 * "disable" sets it. Any other option loads the project and leaves it unchanged.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class SetProjectFlag extends BasicTagSupport
{
	public int doStartTag() throws JspTagException
	{
		if(LicenseManager.isDemoVersion())
		{
			setErrorString("demo_limitation");
			return TagSupport.EVAL_BODY_INCLUDE;
		}
		
		clearError();
		
		String action = null, projectSid = pageContext.getRequest().getParameter("projectid");

		Integer id = null;
		try
		{
			id = new Integer(projectSid);
		}
		catch(Exception e) { return EVAL_BODY_INCLUDE; }
		
		action = getOption();

		if(action == null) action = "";
		try
		{
			DbApi api = getDbApi();
			Project project = api.getProject(id);
			
			if(action.equalsIgnoreCase("enable"))
			{
				Integer flags = project.getFlags();
				if(flags == null) flags = new Integer(0);
				// Null flags count as 0, so flags 3 become 2 here, and null becomes 1 on disable.
				project.setFlags(new Integer(flags.intValue() & (~1)));
			}
			else if(action.equalsIgnoreCase("disable"))
			{
				Integer flags = project.getFlags();
				if(flags == null) flags = new Integer(0);
				project.setFlags(new Integer(flags.intValue() | 1));
			}
			removeApi(api);
		}
		catch(Exception e)
		{
			setInternalErrorString(e.getMessage());
		}
		
		return TagSupport.EVAL_BODY_INCLUDE;
		
	} // doStartTag
}
