package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.DifferenceFinder;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class ModifyBug extends BasicTagSupport {

	public ModifyBug(){
		super();
	}

	/**
	* Extract the parameters into a Bug element object
    * Perform all the necessary processing
    */
	public int doStartTag() throws JspException {
		//Make sure they aren't using a demo version
		if (LicenseManager.isDemoVersion()){
			setErrorString("demo_limitation");
			return EVAL_BODY_INCLUDE;
		}

		clearError();
		
		//use our specialised request to ensure correct character processing as needed
		ExtendedRequest request = new ExtendedRequest(pageContext.getRequest());
		String strBugid = request.getParameter("bugid");
		String strBpvid = request.getParameter("bugprojectversionid");
		String strTitle = request.getParameter("bugtitle");
		String strADate = request.getParameter("bugadddate");
		String strDescr = request.getParameter("bugdescription");
		String strHtr = request.getParameter("bughowtorepeat");
		String strEnv = request.getParameter("bugenvironment");
		String strSugFix = request.getParameter("bugsuggestedfix");
		String strDead = request.getParameter("deadline");
		String strPriority = request.getParameter("bugpriority");
		String strCat = request.getParameter("bugcategory");
		String strExtra = request.getParameter("bugextraemails");
		String strSendToResp = request.getParameter("bugdontsendtoresponsibles");
		if (strExtra == null){
			strExtra = "";
		}
		boolean bSendToResp = false;
		if (strSendToResp != null){
			if (strSendToResp.equalsIgnoreCase("on")){
				bSendToResp = true;
			}
		}
		Integer bugidI;
		try {
			bugidI = new Integer(strBugid);
		} catch (Exception e){
			return EVAL_BODY_INCLUDE;
		}
		
		//validate the parameters
		Integer bpvidI = null;
		try {
			bpvidI = new Integer(strBpvid);
		} catch (Exception e){
		}

		Integer priorityI = new Integer(3);
		try {
			priorityI = new Integer(strPriority);
		} catch (Exception e){
		}
		
		if ((strTitle == null) || (strTitle.length() == 0)){
			setErrorString("title_required");
			return EVAL_BODY_INCLUDE;
		}

		Integer categoryI = new Integer(-1);
		try {
			categoryI = new Integer(strCat);
		} catch (Exception e){
		}

		if (strDescr == null){
			strDescr = "";
		}
		String orgTitle = strTitle;
		strTitle = makeHtmlCompatible(strTitle);
		String orgDescr = strDescr;
		strDescr = makeHtmlCompatible(strDescr, 1);
		strHtr = makeHtmlCompatible(strHtr, 1);
		strEnv = makeHtmlCompatible(strEnv, 1);
		strSugFix = makeHtmlCompatible(strSugFix, 1);
		
		Vector vecRListTypes = new Vector();

		Vector vecRIds = NethraHelper.getIdsFor("bugresponsible", pageContext.getRequest(), vecRListTypes);
		
		Vector vecRBIds = NethraHelper.getIdsFor("bugrelatedbug", pageContext.getRequest());
		
		Vector vecRTIds = NethraHelper.getIdsFor("bugrelatedtask", pageContext.getRequest());

		//Now we connect to the database
		try {
			DbApi api = getDbApi();
			
			Integer userId = getCurrentUserId();
			Integer userLang = getUserLanguage();
			
			//if they have entered an add date, we should convert it to the database standard format
			String dateFormat = api.getSetting("dateformat");
			int timeZoneOffset = api.getTimeOffsetMillis();			//milliseconds
			SimpleDateFormat sdf = null;
			String newADate = "";
			try {
				sdf = new SimpleDateFormat(dateFormat + " HH:mm");
				Date oldDate = sdf.parse(strADate);
				Date newDate = new Date(oldDate.getTime() - timeZoneOffset);
				sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");		//database style
				newADate = sdf.format(newDate);
			} catch (Exception e){
			}
			
			//if they have entered a deadline, verify that it's in the correct format
			//	and modify it if necessary
			String strCheck = NethraHelper.checkDateFormat(strDead, dateFormat, userLang);
			if (strCheck.startsWith("error:")){
				removeApi(api);
				//pass on the part of the check message after the 'error:' part
				setErrorString(strCheck.substring(6));
				return EVAL_BODY_INCLUDE;
			}
			strDead = strCheck;

			Users user = api.getUser(userId);
			
			//Get the project version's id from the bug we're updating
			Bug oldBug = api.getBug(bugidI);
			Integer realBpvid = oldBug.getProjectversionid();
			
			Projectversion version = api.getProjectVersion(realBpvid);

			//Check that this user can modify this bug
			boolean bOk = true;
			if (user.getId().equals(oldBug.getUserid())){
				//must be a user - check to see if anyone else has yet responded to this bug
				//	if no one has, don't bother checking access (owner can modify anything)
				//	otherwise check access
				Bugnote[] notes = api.getBugHistory(bugidI);
				if ((notes == null) || (notes.length == 0)){
					bOk = false;
				}
			}
			
			if (bOk){
				String strErr = NethraHelper.verifyAccess(api, user, version.getProjectid(), bugidI, AccessrightBean.ACCESS_MODIFYALLBUGS);
				if (strErr != null){
					removeApi(api);
					setErrorString(strErr);
					return EVAL_BODY_INCLUDE;
				}
			}

			//If the bug is being moved to another project version, the user must also be
			//	allowed to modify bugs in that version's project
			if ((bpvidI != null) && (!realBpvid.equals(bpvidI))){
				Projectversion targetVersion = null;
				try {
					targetVersion = api.getProjectVersion(bpvidI);
				} catch (Exception e){
				}
				if (targetVersion != null){
					String strErr = NethraHelper.verifyAccess(api, user, targetVersion.getProjectid(), bugidI, AccessrightBean.ACCESS_MODIFYALLBUGS);
					if (strErr != null){
						removeApi(api);
						setErrorString(strErr);
						return EVAL_BODY_INCLUDE;
					}
				}
			}

			String strBug = getBaseUrl() + "/view_bug.jsp";
			
			api.removeBugResponsibles(bugidI);
			for (int i = 0; i < vecRIds.size(); i++){
				Integer respid = (Integer) vecRIds.elementAt(i);
				Integer resptype = (Integer) vecRListTypes.elementAt(i);
				api.addBugResponsible(bugidI, respid, resptype);
			}
			api.setBugRelatedBugs(bugidI, vecRBIds);
			api.setBugRelatedTasks(bugidI, vecRTIds);
			//create the difference finder from the old object
			DifferenceFinder df = new DifferenceFinder(oldBug);
			oldBug.setTitle(strTitle);
			//Use the add date if one was provided
			if (newADate.length() > 0){
				oldBug.setAdddate(newADate);
			}
			oldBug.setDescription(strDescr);
			oldBug.setHowtorepeat(strHtr);
			oldBug.setEnvironment(strEnv);
			oldBug.setSuggestedfix(strSugFix);
			oldBug.setPriority(priorityI);
			oldBug.setDeadline(strDead);
			oldBug.setModifydate(getGMTDateTime());
			oldBug.setCategory(categoryI);
			//fetch the secondary values from that elements we changed
			df.fetchSecondaryAttributes(oldBug);

			String diffs = NethraHelper.getFriendlyDifferences(df.getDifferences(), userLang);
			audit(userId, AuditentryBean.TYPE_MODIFYENTRY, AuditentryBean.TYPE_BUG, bugidI.intValue(), strTitle, diffs);
				
			//If the project version id has been changed, retrieve the correct object
			if ((bpvidI != null) && (!realBpvid.equals(bpvidI))){
				try {
					realBpvid = bpvidI;
					version = api.getProjectVersion(realBpvid);
					oldBug.setProjectversionid(realBpvid);
				} catch (Exception e){
				}
			}
			
			Vector resps = new Vector();
			Vector types = new Vector();
			for (int i = 0; i < vecRIds.size(); i++){	//remove the user from the responsibles for mailing purposes
				Integer responsible = (Integer) vecRIds.elementAt(i);
				Integer restype = (Integer) vecRListTypes.elementAt(i);
				if (responsible.equals(userId) == false){
					resps.add(responsible);
					types.add(restype);
				}
			}
			Vector emails = NethraHelper.resolveEmails(strExtra, resps, types, bSendToResp, api, 4);
			
			Project project = api.getProject(version.getProjectid());	//we need a project now

			//get the message language that we'll send - priority is to the system language unless
			//	no extra emails were given
			Integer syslang = getSystemLanguage();
			if (strExtra.length() == 0){
				syslang = NethraHelper.getMessageLanguage(resps, api, syslang);
			}
			String body;
			String subject = LanguageManager.getString(syslang, "email", "bug_modify_subject");
			//make sure to use orgTitle in email sends (not the one with < and > escaped)
			subject = replace(subject, "#bugtitle#", orgTitle);
			subject = replace(subject, "#bugid#", bugidI + "");
			body = LanguageManager.getString(syslang, "email", "bug_modify_start");
			
			//get the email body information, adding project/version info and the boiler plate info
			body = replace(body, "#username#", user.getName());
			body += ":\n\n";
			body += LanguageManager.getString(syslang, "general", "project") + ": " + project.getName() + "\n";
			body += LanguageManager.getString(syslang, "general", "version") + ": " + version.getVersion() + "\n";
			body += "\n";
			
			body += LanguageManager.getString(syslang, "bug", "bugid") + ": " + bugidI + "\n";
			body += LanguageManager.getString(syslang, "bug", "title") + ": " + orgTitle + "\n";
			body += NethraHelper.standardNotifyInfo(syslang, vecRIds, vecRListTypes, api);
			if (orgDescr.length() > 0){
				body += "\n";
				body += LanguageManager.getString(syslang, "general", "description") + ":\n";
				body += orgDescr;
				body += "\n";
			}
			body += "\n";

			body += LanguageManager.getString(syslang, "email", "view_bug") + ": ";
			body += strBug + "?bugid=" + bugidI;
			
			//attempt to send the mail; a failure is reported but doesn't abort the modification
			try {
				NethraHelper.sendEmail(emails, subject, body, api, user);
			} catch (Exception e){
				setInternalErrorString("The notification message couldn't be sent: " + e.getMessage());
			}
			
			removeApi(api);
			
		} catch (Exception e){
			setInternalErrorString(e.getMessage());
		}
		
		return EVAL_BODY_INCLUDE;
		
	}
}
