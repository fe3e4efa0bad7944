/*
 * Replaces a project's specification text and emails a notice with a link to the specification
 * page. The text is cut to length and has its double quotes turned into single quotes. Unless it
 * is marked as HTML, it goes through makeHtmlCompatible. The writer needs the
 * modify-specifications access right. Recipients are the semicolon-separated extra addresses, plus
 * the project staff's active email contacts when notification is on.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.Contactinfo;
import com.jalterix.sirid.dbapi.eb.ContactinfoBean;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Staffmember;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class SetProjectSpecification extends BasicTagSupport
{
	public int doStartTag() throws JspTagException
	{
		if(LicenseManager.isDemoVersion())
		{
			setErrorString("demo_limitation");
			return TagSupport.EVAL_BODY_INCLUDE;
		}
				
		clearError();
		
		ExtendedRequest extReq = new ExtendedRequest(pageContext.getRequest());

		String projectSid = extReq.getParameter("projectid");
		String spec = extReq.getParameter("projectspecification");
		String html = extReq.getParameter("treatashtml");
		String extraEmails = extReq.getParameter("extraemails");
		String send = extReq.getParameter("sendnotification");
		
		if(extraEmails == null) extraEmails = "";
		
		boolean doNotSend = false;
		// Notification is off when sendnotification is missing or "off"; any other value turns it
		// on.
		if(send == null)
			doNotSend = true;
		else
			doNotSend = send.equalsIgnoreCase("off");
		
		if(spec == null) spec = "";
		
		// Text over 65533 characters keeps its first 65532, while text of exactly 65533 characters
		// is kept whole.
		if(spec.length() > 65533)
			spec = spec.substring(0, 65532);


		spec = spec.replace('"', '\'');
		
		// Only treatashtml "on" skips makeHtmlCompatible; the quote replacement above applies
		// either way.
		if(html == null || !html.equalsIgnoreCase("on"))
			spec = makeHtmlCompatible(spec);
		
		Integer id = null;
		try
		{
			id = new Integer(projectSid);
		}
		catch(Exception e) { return EVAL_BODY_INCLUDE; }
		
		try
		{
			DbApi api = getDbApi();
			Users user = api.getUser(getCurrentUserId());
			
			// 512 = required access level for changing the specification
			String access = NethraHelper.verifyAccess(api, user, id, null, AccessrightBean.ACCESS_MODIFYSPECIFICATIONS);
			// A non-null result is the error key to show; the API is released before returning,
			// and nothing is written.
			if(access != null)
			{
				setErrorString(access);
				removeApi(api);
				return TagSupport.EVAL_BODY_INCLUDE;
			}
			
			api.setProjectSpecification(id, spec, getCurrentUserId());
			
			Project project = api.getProject(id);
			
			String url = getBaseUrl() + "/view_specification.jsp";
			
			Integer sysLang = getSystemLanguage();
			
			String subject = LanguageManager.getString(sysLang, "email", "spec_change_subject");
			subject = replace(subject, "#projectname#", project.getName());
			
			String message = LanguageManager.getString(sysLang, "email", "spec_change_start");
			message = replace(message, "#username#", user.getName());			
			message = replace(message, "#projectname#", project.getName());			
			message += "\n\n";
			message += LanguageManager.getString(sysLang, "email", "view_spec");	
			message += ": ";
			
			message += url + "?projectid=" + project.getId();
			
			Vector emails = new Vector();	

			if(extraEmails == null) extraEmails = "";
			
			// Extra addresses are always mailed, whatever the notification setting. Consecutive
			// semicolons yield no empty entries, and tokens are not trimmed.
			StringTokenizer st = new StringTokenizer(extraEmails, ";");
			while(st.hasMoreTokens())
			{
				emails.add(st.nextToken());
			}
			
			if(!doNotSend)
			{
				Staffmember[] staff = api.getStaff(id);
				for(int i = 0; i < staff.length; i++)
				{
					Contactinfo[] contacts = api.getUserContacts(staff[i].getUserid());
					if(contacts != null)
					{
						for(int j = 0; j < contacts.length; j++)
						{
							if(contacts[j].getType().equals(ContactinfoBean.TYPE_EMAIL))
							{
								// Staff email contacts whose active value is 0 are left out.
								if(contacts[j].getActive().intValue() == 0) continue;
								emails.add(contacts[j].getData());
							}
						}
					}
				}	
			}
			
			try
			{
				NethraHelper.sendEmail(emails, subject, message, api, user);
			}
			catch(Exception e)
			{
				// A failed send is only logged, and the page shows no error because the
				// specification is already saved.
				System.err.println("Couldn't send message with subject \"" + subject + "\", exception: " + e.getMessage());
			}
			
			removeApi(api);
		}
		catch(Exception e)
		{
			setInternalErrorString(e.getMessage());
		}
		
		return TagSupport.EVAL_BODY_INCLUDE;
		
	} // doStartTag()
}
