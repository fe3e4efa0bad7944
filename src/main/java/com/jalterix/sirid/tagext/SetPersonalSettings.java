/*
 * Stores the signed-in user's notification checkboxes as bits in the user's flags, and stores the
 * start page and stylesheet prefix as user settings. The prefix is also copied into the session so
 * later pages can use it. Demo licenses get an error string, and exceptions become an internal
 * error string.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SetPersonalSettings extends BasicTagSupport
{
	/**
	 * True only for a present parameter equal to "on", ignoring case; an unchecked box that is not
	 * submitted counts as false.
	 */
	private boolean isDefined(String name)
	{
		String cb = pageContext.getRequest().getParameter(name);
		if(cb != null && cb.equalsIgnoreCase("on"))
		{
			return true;
		}
		else
		{
			return false;
		}
		
	} // isDefined
	
	
	/**
	 * Sets or clears only the bits in mask. For example, flags 0x05 with report_bug_check absent
	 * and mask 0x01 gives 0x04.
	 */
	private int modifyFlags(int flags, String name, int mask)
	{
		if(isDefined(name))
			flags |= mask;
		else
			flags &= (~mask);
		return flags;
		
	} // modifyFlags

	
	public int doStartTag() throws JspException
	{
		if(LicenseManager.isDemoVersion())
		{
			setErrorString("demo_limitation");
			return TagSupport.EVAL_BODY_INCLUDE;
		}
		
		clearError();
		
		ExtendedRequest extReq = new ExtendedRequest(pageContext.getRequest());
		
		String startPage = extReq.getParameter("startpage");
		// An empty or missing start page falls back to projects.jsp; a missing prefix becomes the
		// empty string.
		if(startPage == null || startPage.length() == 0) startPage = "projects.jsp";
		
		String stylesheetPrefix = extReq.getParameter("styleprefix");
		if(stylesheetPrefix == null)  stylesheetPrefix = "";
		
		Integer userid = getCurrentUserId();
		
		try
		{
			DbApi api = getDbApi();
			Users user = api.getUser(userid);
			
			int flags = 0;
			Integer flagInt = user.getFlags();
			// Null flags are treated as 0; bits above 0x40 are carried over unchanged because no
			// mask touches them.
			if(flagInt != null)
			{
				flags = flagInt.intValue();	
			}
		
			flags = modifyFlags(flags, "report_bug_check", 0x01);
			flags = modifyFlags(flags, "bug_status_check", 0x02);
			flags = modifyFlags(flags, "add_task_check", 0x04);
			flags = modifyFlags(flags, "task_status_check", 0x08);
			flags = modifyFlags(flags, "modify_spec_check", 0x10);
			flags = modifyFlags(flags, "receive_bug_notification", 0x20);
			flags = modifyFlags(flags, "receive_task_notification", 0x40);
			
			user.setFlags(new Integer(flags));
			
			api.setUserSetting(userid, "startpage", startPage);
			api.setUserSetting(userid, "styleprefix", stylesheetPrefix);
			
			// This is reached only when the database calls above did not throw.
			getCurrentSession().put("stylesheetprefix", stylesheetPrefix);
			removeApi(api);
		}
		catch(Exception e)
		{
			setInternalErrorString(e.getMessage());
		}
		
		return TagSupport.EVAL_BODY_INCLUDE;
	}
}
