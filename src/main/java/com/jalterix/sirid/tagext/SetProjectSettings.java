/*
 * Applies one project change named by the action parameter: rename, move to a folder, set the
 * default responsible user, or set whether global categories are omitted. Each change is then
 * audited against the project. Input is validated before any database access, and each failure
 * sets an error string while still including the body.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class SetProjectSettings extends BasicTagSupport
{
	public int doStartTag() throws JspTagException
	{
		String action = pageContext.getRequest().getParameter("action");
		// This check comes before the demo check, so requests without one of the four actions skip
		// the body and set no error.
		if(action == null || action.length() == 0) return TagSupport.SKIP_BODY;
		
		if(!action.equalsIgnoreCase("savename") && !action.equalsIgnoreCase("savefolder") && !action.equalsIgnoreCase("saveglobal") && !action.equalsIgnoreCase("saveresponsible")) return TagSupport.SKIP_BODY;
		
		if(LicenseManager.isDemoVersion())
		{
			setErrorString("demo_limitation");
			return TagSupport.EVAL_BODY_INCLUDE;
		}
		
		clearError();
		
		ExtendedRequest extReq = new ExtendedRequest(pageContext.getRequest());
		
		String projectSid = extReq.getParameter("projectid");
		Integer id = null;
		try
		{
			id = new Integer(projectSid);
		}
		catch(Exception e) { return EVAL_BODY_INCLUDE; }
		
		String folderIdStr = extReq.getParameter("folderid");
		String responsibleIdStr = extReq.getParameter("responsibleid");
		String name = extReq.getParameter("projectname");
	
		if(action.equalsIgnoreCase("savename"))
		{	
			if(name == null || name.length() == 0)
			{
				setErrorString("project_name_required");
				return TagSupport.EVAL_BODY_INCLUDE;
			}
		}
		
		Integer folderId = null;
		// A folder or responsible id is parsed only for its own action; a bad value reports
		// internal_error before the database is touched.
		if(action.equalsIgnoreCase("savefolder"))
		{
			try
			{
				folderId = new Integer(folderIdStr);
			}
			catch(Exception e) 
			{
				setErrorString("internal_error");
				return EVAL_BODY_INCLUDE;
			}		
		}
		
		Integer responsibleId = null;
		if(action.equalsIgnoreCase("saveresponsible"))
		{
			try
			{
				responsibleId = new Integer(responsibleIdStr);
			}
			catch(Exception e) 
			{
				setErrorString("internal_error");
				return EVAL_BODY_INCLUDE;
			}		
		}
		
		String showGlobalCategories = extReq.getParameter("showglobal");
		if(showGlobalCategories == null)
		{
			showGlobalCategories = "true";
		}
		
		// The initial "false" is always replaced. "false" maps to "1", and "true", a missing value
		// or any other text maps to "0".
		String omitGlobalCategories = "false";
		if(showGlobalCategories.equalsIgnoreCase("true"))
		{
			omitGlobalCategories = "0";
		}
		else if(showGlobalCategories.equalsIgnoreCase("false"))
		{
			omitGlobalCategories = "1";
		}
		else
		{
			// default
			omitGlobalCategories = "0";
		}
	
		try
		{
			DbApi api = getDbApi();
			Project project = api.getProject(id);
			
			if(action.equalsIgnoreCase("savename"))
			{
				project.setName(name);
			}
			else if(action.equalsIgnoreCase("savefolder"))
			{
				project.setFolderid(folderId);
			}
			else if(action.equalsIgnoreCase("saveresponsible"))
			{
				// The id is stored as text; for example, 42 becomes "42".
				api.setProjectSetting(id, "defaultresponsible", "" + responsibleId);
			}
			else if(action.equalsIgnoreCase("saveglobal"))
			{
				api.setProjectSetting(id, "omitglobalcategories", omitGlobalCategories);
			}
			
			// audit: action 6, object type 15 (project)
			audit(getCurrentUserId(), AuditentryBean.TYPE_MODIFYENTRY, AuditentryBean.TYPE_PROJECT, project.getId().intValue(), project.getName(), "");
			removeApi(api);
		}
		catch(Exception e)
		{
			setInternalErrorString(e.getMessage());
		}
	
		return TagSupport.EVAL_BODY_INCLUDE;
		
	} // doStartTag()
}
