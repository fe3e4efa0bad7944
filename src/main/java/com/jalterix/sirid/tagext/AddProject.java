/*
 * Creates a project together with its first version from form input, returning EVAL_BODY_INCLUDE
 * on every path. It requires a name and a version, parses an optional target folder, and validates
 * the deadline and start date against the stored "dateformat" setting via
 * NethraHelper.checkDateFormat. After the project license check it adds the project and then the
 * version, exposes the new project id as page attribute "id", and writes one audit entry for each.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;

import javax.servlet.jsp.JspException;

public class AddProject extends BasicTagSupport
{
	public AddProject()
	{
	}
	
	public int doStartTag()
		throws JspException
	{
		if(LicenseManager.isDemoVersion())
		{
			setErrorString("demo_limitation");
			return EVAL_BODY_INCLUDE;
		}
		
		clearError();

		ExtendedRequest request = new ExtendedRequest(pageContext.getRequest());

		String projectName = request.getParameter("projectname");
		String version = request.getParameter("version");
		String deadline = request.getParameter("deadline");
		String projectIdStr = request.getParameter("projectfolder");
		String startDate = request.getParameter("startdate");

		if ((projectName == null) || (projectName.length() == 0))
		{
			setErrorString("project_name_required");
			return EVAL_BODY_INCLUDE;
		}

		if ((version == null) || (version.length() == 0))
		{
			setErrorString("version_required");
			return EVAL_BODY_INCLUDE;
		}

		// A missing or non-numeric projectfolder leaves the folder at -1.
		Integer projectFolder = new Integer(-1);

		try
		{
			projectFolder = new Integer(projectIdStr);
		} catch (Exception ex){}

		try {

			DbApi api = getDbApi();

			projectName = makeHtmlCompatible( projectName );
			version = makeHtmlCompatible( version );

			String datefmt = api.getSetting( "dateformat" );

			// The value of getUserLanguage, not a user id, is what checkDateFormat receives for
			// both dates.
			Integer curuser = getUserLanguage();
			
			if(!LicenseManager.canAddProject(api))
			{
				setErrorString("license_restriction", (!LicenseManager.isLicensed() ? 1 : 0));
				removeApi(api);
				return EVAL_BODY_INCLUDE;
			}
			
			deadline = NethraHelper.checkDateFormat( deadline, datefmt, curuser );

			// checkDateFormat signals failure with a string starting "error:". substring(6) drops
			// that six-character prefix and uses the rest as the error key. On success, the
			// returned string replaces the raw input and is what gets stored.
			if (deadline.startsWith("error:"))
			{
				removeApi(api);
				setErrorString(deadline.substring(6));
				return EVAL_BODY_INCLUDE;
			}

			startDate = NethraHelper.checkDateFormat( startDate, datefmt, curuser );

			if (startDate.startsWith("error:"))
			{
				removeApi(api);
				setErrorString(startDate.substring(6));
				return EVAL_BODY_INCLUDE;
			}

			// The project must exist first, because its new id is needed to attach the version;
			// both ids then go into the audit entries.
			int projectId = api.addProject( projectName, projectFolder );
			pageContext.setAttribute("id", new Integer(projectId));
			int versionId = api.addProjectVersion( new Integer(projectId), version, deadline, startDate );

			audit( getCurrentUserId(), AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_PROJECT, projectId, projectName, "" );
			audit( getCurrentUserId(), AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_PROJECTNOTE, versionId, version, "" );

			removeApi(api);
		} catch(Exception e) {
			// Only the exception message is reported, and the tag still includes its body.
			setInternalErrorString(e.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}
}
