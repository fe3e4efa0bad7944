/*
 * Gathers display data for one project and exposes it as page attributes for the tag body.
 * Defaults are set first, so the body still gets usable values when the id is missing or a
 * database step fails. Along the way, a non-empty old specification text is moved into a new
 * project note.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectfolder;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Sets page attributes (see GetProjectInformationExtraInfo)
 * for the given project. Project id retrieved from URL request parameter
 * 'projectid' or from tag option.
 */
public class GetProjectInformation extends BasicTagSupport {

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public int doStartTag() throws JspException {
		clearError();
		// Set defaults
		pageContext.setAttribute("projectid", new Integer(-1));
		pageContext.setAttribute("projectname", "");
		pageContext.setAttribute("projectmodifydate", "");
		pageContext.setAttribute("projectmodifiername", "");
		pageContext.setAttribute("projectdisabled", new Boolean(false));
		pageContext.setAttribute("projectfoldername", "");
		pageContext.setAttribute("projectshowglobal", new Boolean(true));
		pageContext.setAttribute("projectresponsibleid", new Integer(-1));
		pageContext.setAttribute("projectresponsiblename", "");
		
		String projectidstr = pageContext.getRequest().getParameter("projectid");
		Integer projectid = null;

		// The tag option wins over the projectid request parameter; for example option "7" with
		// projectid=9 gives 7. If neither parses, the defaults stay and the body still renders.
		try {
			projectid = new Integer(getOption());
		}
		catch(Exception e) {
			try {
				projectid = new Integer(projectidstr);
			}
			catch(Exception e1) {
				return EVAL_BODY_INCLUDE;
			}
		}
		// Negative ids render the body with the defaults and never touch the database.
		if(projectid.intValue() < 0) return EVAL_BODY_INCLUDE;
    
		try {
			DbApi api = getDbApi();
			String dateformat = api.getSetting("dateformat");
			Project project = api.getProject(projectid);
			int timeOffsetMillis = api.getTimeOffsetMillis();
			pageContext.setAttribute("projectname", project.getName());
			String projectshowglobal = null;
			String defaultResponsibleStr = null;
			try {
				projectshowglobal = api.getProjectSetting(projectid, "omitglobalcategories");
				boolean ssg = true;
				// The setting is inverted: a stored "1" for omitglobalcategories makes
				// projectshowglobal false; any other value, or none, keeps it true.
				if(projectshowglobal != null && projectshowglobal.equals("1")) {
					ssg = false;
				}
				pageContext.setAttribute("projectshowglobal", new Boolean(ssg));
				defaultResponsibleStr = api.getProjectSetting(projectid, "defaultresponsible");
			}
			catch(Exception e) {
				// Ignore. Will use default instead.
			}
			// A null or non-numeric defaultresponsible fails to parse and keeps -1; a name is
			// looked up only for ids above zero.
			Integer defaultResponsibleId = new Integer(-1);
			try {
				defaultResponsibleId = new Integer(defaultResponsibleStr);
			}
			catch(Exception e) {
				// keep default
			}
			String defaultResponsibleName = "";
			try {
				if(defaultResponsibleId.intValue() > 0) {
					defaultResponsibleName = api.getUser(defaultResponsibleId).getName();
				}
			}
			catch(Exception e) {
				// keep default
			}
			Integer modifierid = project.getModifierid();
			// Upgrade: move an old specification into a project note.
			String spec = project.getSpecification();
			// The note is credited to the last modifier, or to the current user if there is none.
			// Once it is added, the modifier and modify date are nulled on the project object, so
			// no modifier name is looked up and an empty date is formatted. If adding fails, the
			// project fields are left as they were.
			if(spec != null && spec.length() > 0) {
				try {
					Integer noteAuthorId = modifierid;
					if(noteAuthorId == null) {
						noteAuthorId = getCurrentUserId();
					}
					api.addProjectNote(projectid, "Basic specification", spec, noteAuthorId);
					project.setSpecification("");
					modifierid = null;
					project.setModifierid(null);
					project.setModifieddate(null);
				}
				catch(Exception ca) {
					// Ignore
				}
			}
			String modifydate = project.getModifieddate();
			if(modifydate == null) modifydate = "";
			pageContext.setAttribute("projectmodifydate", NethraHelper.adjustTime(modifydate, dateformat, timeOffsetMillis));
			pageContext.setAttribute("projectresponsibleid", defaultResponsibleId);
			pageContext.setAttribute("projectresponsiblename", defaultResponsibleName);

			if(modifierid != null) {
				try {
					Users mod = api.getUser(modifierid);
					pageContext.setAttribute("projectmodifiername", mod.getName());
				}
				catch(Exception e) {
					// If this fails, use defaults.
				}
			}
			pageContext.setAttribute("projectid", projectid);
			Integer flags = project.getFlags();
			if(flags != null) {
				// Only bit 1 of the flags is read; for example flags 3 sets projectdisabled true,
				// and flags 2 leaves it false.
				if((flags.intValue() & 1) == 1) {
					pageContext.setAttribute("projectdisabled", new Boolean(true));
				}
			}
			Integer folderid = project.getFolderid();
			// A null or -1 folder id is shown as the root folder, named by the localized
			// project/root_folder string.
			if(folderid == null || folderid.intValue() == -1) {
				pageContext.setAttribute("projectfolderid", new Integer(-1));
				pageContext.setAttribute("projectfoldername", GetString.getString(pageContext, "project", "root_folder"));
			}
			else {
				Projectfolder folder = api.getFolder(folderid);
				pageContext.setAttribute("projectfolderid", folder.getId());
				pageContext.setAttribute("projectfoldername", folder.getName());
			}
			removeApi(api);
		}
		catch(Exception e) {
			// Any failure after the defaults stores its message as the internal error, and the
			// body still renders with the attributes set up to that point.
			setInternalErrorString(e.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}
}
