package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.DifferenceFinder;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class ModifyBugNote extends BasicTagSupport {

	public ModifyBugNote(){
		super();
	}

	/**
	* Extract the parameters into an Bugnote element object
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
		String strBugnoteid = request.getParameter("bugnoteid");
		String strText = request.getParameter("bugnotecomment");
		String strEffortHours = request.getParameter("bugnoteefforthours");
		String strEffortMinutes = request.getParameter("bugnoteeffortminutes");
		String strBugStatus = request.getParameter("bugstatus");
		String strBugNADate = request.getParameter("bugnoteadddate");
		
		Integer bugnoteidI;
		try {
			bugnoteidI = new Integer(strBugnoteid);
		} catch (Exception e){
			return EVAL_BODY_INCLUDE;
		}
		Integer effhoursI = null;
		if ((strEffortHours != null) && (strEffortHours.length() > 0)){
			try {
				effhoursI = new Integer(strEffortHours);
			} catch (Exception e){
				setErrorString("effort_must_be_integer");
				return EVAL_BODY_INCLUDE;
			}
		}
		Integer effminutesI = null;
		if ((strEffortMinutes != null) && (strEffortMinutes.length() > 0)){
			try {
				effminutesI = new Integer(strEffortMinutes);
			} catch (Exception e){
				setErrorString("effort_must_be_integer");
				return EVAL_BODY_INCLUDE;
			}
		}
		
		//if any hours value is too big, replace it with 10,000 hours
		Integer fixingminutesI = null;
		if (effhoursI != null){
			if (effhoursI.intValue() > 10000){
				effhoursI = new Integer(10000);
			}
			fixingminutesI = new Integer(effhoursI.intValue() * 60);
		}
		if (effminutesI != null){
			if (effminutesI.intValue() > 600000){
				effminutesI = new Integer(600000);
			}
			int curmin = 0;
			if (fixingminutesI != null){
				curmin = fixingminutesI.intValue();
			}
			fixingminutesI = new Integer(curmin + effminutesI.intValue());
		}

		if (fixingminutesI != null){
			if (fixingminutesI.intValue() < 0){
				fixingminutesI = new Integer(0);
			}
		}

		Integer newbugstatusI = null;
		try {
			newbugstatusI = new Integer(strBugStatus);
		} catch (Exception e){
		}
		
		Integer workcatI = new Integer(0);
		try {
			String strWC = pageContext.getRequest().getParameter("bugnoteworkcategory");
			workcatI = new Integer(strWC);
		} catch (Exception e){
		}

		strText = makeHtmlCompatible(strText, 1);

		//Now we connect to the database
		try {
			DbApi api = getDbApi();
			
			//if they have entered an add date, we should convert it to the database standard format
			String dateFormat = api.getSetting("dateformat");
			int timeZoneOffset = api.getTimeOffsetMillis();			//milliseconds
			SimpleDateFormat sdf = null;
			String newADate = "";
			try {
				sdf = new SimpleDateFormat(dateFormat + " HH:mm");
				Date oldDate = sdf.parse(strBugNADate);
				Date newDate = new Date(oldDate.getTime() - timeZoneOffset);
				sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");		//database style
				newADate = sdf.format(newDate);
			} catch (Exception e){
			}
			
			//Get the original bugnote
			Bugnote oldBugNote = api.getBugNote(bugnoteidI);

			Integer userId = getCurrentUserId();
			Users user = api.getUser(userId);
			
			//Check whether they are an admin (usertype = 1) or accountant
			boolean bAdmin = false;
			if (user.getType().intValue() == 1){
				bAdmin = true;
			}
			if (bAdmin == false){
				String strAccountant = api.getUserSetting(userId, "accountant");
				if ((strAccountant != null) && (strAccountant.equals("1"))){
					bAdmin = true;
				}
			}
			//get the original bug note so that we can determine if the user is allowed to modify it
			Integer orgUserId = oldBugNote.getUserid();

			if ((bAdmin == false) && (userId.equals(orgUserId) == false)){
				removeApi(api);
				setErrorString("no_access");
				return EVAL_BODY_INCLUDE;
			}

			//create the difference finder
			DifferenceFinder df = new DifferenceFinder(oldBugNote);
			oldBugNote.setText(strText);
			oldBugNote.setFixing_time(fixingminutesI);
			oldBugNote.setWorkcategory(workcatI);
			
			//fetch the secondary values from that elements we changed
			df.fetchSecondaryAttributes(oldBugNote);

			String diffs = NethraHelper.getFriendlyDifferences(df.getDifferences(), getUserLanguage());
			audit(userId, AuditentryBean.TYPE_MODIFYENTRY, AuditentryBean.TYPE_BUGNOTE, bugnoteidI.intValue(), strText, diffs);
			
			if (newADate.length() > 0){
				boolean bAMod = false;
				if (newADate.equals(oldBugNote.getAdddate()) == false){
					bAMod = true;
				}
				oldBugNote.setAdddate(newADate);
				//If we have changed the add date, then we need to recalculate the states of the bug
				//	in case some note added earlier now comes after some other notes, or
				//	some note added later now comes earlier, etc.
				if (bAMod == true){
					//force the status to be recalculated
					Bugnote[] bugNotes = api.getBugHistory(oldBugNote.getBugid());
					sortNotes(bugNotes);
					Bug bug = api.getBug(oldBugNote.getBugid());
					Integer curState = new Integer(1);
					for (int i = (bugNotes.length - 1); i >= 0; i--){
						Integer stateI = bugNotes[i].getNewstatus();
						if (stateI.intValue() != 0){
							curState = stateI;
							break;
						}
					}
					bug.setStatus(curState);
				}

			}
			if ((newbugstatusI != null) && (oldBugNote.getNewstatus().equals(newbugstatusI) == false)){
				//Only update the bug's status if this is the most recent note
				Bugnote[] bugNotes = api.getBugHistory(oldBugNote.getBugid());
				sortNotes(bugNotes);
				Bugnote last = bugNotes[bugNotes.length - 1];
				if (last.getId().equals(bugnoteidI)){
					Bug bug = api.getBug(oldBugNote.getBugid());
					bug.setStatus(newbugstatusI);
					oldBugNote.setNewstatus(newbugstatusI);
				} else {
					oldBugNote.setNewstatus(newbugstatusI);
				}
			}
			
			removeApi(api);
			
		} catch (Exception e){
			setInternalErrorString(e.getMessage());
		}
		
		return EVAL_BODY_INCLUDE;
		
	}
	
	/**
	 * Sort a group of bugnotes by their add date.  It requires that each date parameter is a valid
	 *	date/time string format
	 */
	public void sortNotes(Bugnote[] notes){
		try {
			if ((notes == null) || (notes.length <= 1)){
				return;
			}
			Vector vecSort = new Vector(notes.length);
			for (int i = 0; i < notes.length; i++){
				String strD = notes[i].getAdddate();
				if (strD == null){
					strD = "";
				}
				//Move the year to the front so the string sorts in 'yyyy/MM/dd HH:mm' order
				if (strD.length() >= 10){
					String strYear = strD.substring(6, 10);
					strD = strYear + "/" + strD.substring(0, 5) + strD.substring(10);
				}
				vecSort.add(new EBHolder(strD, notes[i]));
			}
			Collections.sort(vecSort);
			for (int i = 0; i < notes.length; i++){
				notes[i] = (Bugnote) ((EBHolder) vecSort.elementAt(i)).getObject();
			}
		} catch (Exception e){
		}
	}
}
