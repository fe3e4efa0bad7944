/*
 * Edits an existing task note's text, effort and work category, and optionally its add date and
 * status. Only type-1 users, users with the accountant setting "1", or the note's owner may do so.
 * Changing the add date recomputes the task's status from the latest note in date order that
 * carries a nonzero status. Changing the status also updates the task when this note is the newest
 * one. sortNotes orders a note array by date by rewriting each MM/dd/yyyy prefix as yyyy/MM/dd.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.DifferenceFinder;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class ModifyTaskNote extends BasicTagSupport {

	public int doStartTag() throws JspException
	{
		if(LicenseManager.isDemoVersion())
		{
			this.setErrorString("demo_limitation");
			return EVAL_BODY_INCLUDE;
		}
		clearError();
		ExtendedRequest req = new ExtendedRequest(pageContext.getRequest());
		String noteIdStr = req.getParameter("tasknoteid");
		String commentStr = req.getParameter("tasknotecomment");
		String efforthoursStr = req.getParameter("tasknoteefforthours");
		String efforthours2Str = req.getParameter("tasknoteeffortminutes");
		String newstatusStr = req.getParameter("taskstatus");
		String addDateStr = req.getParameter("tasknoteadddate");

		Integer noteId = null;
		try {
			// A missing or non-numeric note id ends the tag silently.
			noteId = new Integer(noteIdStr);
		} catch(Exception exc) {
			return EVAL_BODY_INCLUDE;
		}
		Integer efforthours = null;
		if(efforthoursStr != null && efforthoursStr.length() > 0)
		{
			try {
				efforthours = new Integer(efforthoursStr);
			} catch(Exception exc2) {
				setErrorString("effort_must_be_integer");
				return EVAL_BODY_INCLUDE;
			}
		}
		Integer efforthours2 = null;
		if(efforthours2Str != null && efforthours2Str.length() > 0)
		{
			try {
				efforthours2 = new Integer(efforthours2Str);
			} catch(Exception exc2) {
				setErrorString("effort_must_be_integer");
				return EVAL_BODY_INCLUDE;
			}
		}
		Integer effort = null;
		if(efforthours != null)
		{
			// Hours are capped at 10000 and minutes at 600000 before being combined. For example,
			// 3 hours and 15 minutes give 195 minutes, and -2 hours give -120, which is raised to
			// 0 below.
			if(efforthours.intValue() > 10000)
				efforthours = new Integer(10000);
			effort = new Integer(efforthours.intValue()*60);
		}
		if(efforthours2 != null)
		{
			if(efforthours2.intValue() > 600000)
				efforthours2 = new Integer(600000);
			int x = 0;
			if(effort != null) x = effort.intValue();
			effort = new Integer(x+efforthours2.intValue());
		}
		if(effort != null && effort.intValue() < 0)
			effort = new Integer(0);
		Integer newstatus = null;
		try {
			newstatus = new Integer(newstatusStr);
		} catch(Exception exc2) {
		}
		Integer workcategory = new Integer(0);
		try {
			// Read straight from the servlet request rather than through ExtendedRequest; a
			// missing or invalid value gives work category 0.
			String workcategoryStr = pageContext.getRequest().getParameter("tasknoteworkcategory");
			workcategory = new Integer(workcategoryStr);
		} catch(Exception exc2) {
		}
		String comment = makeHtmlCompatible(commentStr, 1);
		try {
			DbApi api = getDbApi();
			String dateFormat = api.getSetting("dateformat");
			int tzOff = api.getTimeOffsetMillis(); //Milliseconds
			//Convert date from user's time zone to GMT
			Date localAddDate;
			String addDate = "";
			try {
				// A parse failure leaves addDate empty, and the note's add date is then not
				// touched.
				localAddDate = new SimpleDateFormat(dateFormat+" HH:mm").parse(addDateStr); //Local date+time
				Date addDateDt = new Date(localAddDate.getTime()-tzOff); //GMT
				addDate = (new SimpleDateFormat("MM/dd/yyyy HH:mm")).format(addDateDt);
			} catch(Exception exc3) {
			}

			Tasknote note = api.getTaskNote(noteId);
			Integer userid = getCurrentUserId();
			Users user = api.getUser(userid);
			boolean can = false;
			// Type-1 users and accountants may edit any note; everyone else may edit only their
			// own.
			if(user.getType().intValue() == 1)
				can = true;
			if(!can)
			{
				String tmp = api.getUserSetting(userid, "accountant");
				if(tmp != null && tmp.equals("1"))
					can = true;
			}

			Integer ownerId = note.getUserid();
			if(!can && !userid.equals(ownerId))
			{
				removeApi(api);
				setErrorString("no_access");
				return EVAL_BODY_INCLUDE;
			}
			// The differences are taken right after the text, effort and category setters, so the
			// add-date and status changes below are not part of the audited differences.
			DifferenceFinder diffFinder = new DifferenceFinder(note);
			note.setText(comment);
			note.setEffort(effort);
			note.setWorkcategory(workcategory);
			diffFinder.fetchSecondaryAttributes(note);
			String differences = NethraHelper.getFriendlyDifferences(diffFinder.getDifferences(), getUserLanguage());
			audit(userid, AuditentryBean.TYPE_MODIFYENTRY, AuditentryBean.TYPE_TASKNOTE, noteId.intValue(), comment, differences);

			if(addDate.length() > 0)
			{
				boolean changed = false;
				// The task status is recomputed only when the date really differs. The newest note
				// in date order with a nonzero status decides it, and 1 is used if no such note
				// exists.
				if(!addDate.equals(note.getAdddate()))
					changed = true;
				note.setAdddate(addDate);
				if(changed)
				{
					Tasknote notes[] = api.getTaskHistory(note.getTaskid());
					sortNotes(notes);
					//Fix task status
					Task tsk = api.getTask(note.getTaskid());
					Integer tmpstat = new Integer(1);
					for(int p=notes.length-1;p>=0;p--)
					{
						if(notes[p].getNewstatus().intValue() != 0)
						{
							tmpstat = notes[p].getNewstatus();
							break;
						}
					}
					tsk.setStatus(tmpstat);
				}
			}

			// The task's status follows the new value only when this note is the last in date
			// order; otherwise only the note changes.
			if(newstatus != null && !note.getNewstatus().equals(newstatus))
			{
				Tasknote notes[] = api.getTaskHistory(note.getTaskid());
				sortNotes(notes);
				Tasknote prev = notes[notes.length-1];
				if(prev.getId().equals(noteId))
				{
					Task tsk = api.getTask(note.getTaskid());
					tsk.setStatus(newstatus);
					note.setNewstatus(newstatus);
				}
				else
					note.setNewstatus(newstatus);
			}
			removeApi(api);
		} catch(Exception exc) {
			setInternalErrorString(exc.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Each key moves the year to the front: "MM/dd/yyyy HH:mm" becomes "yyyy/MM/dd HH:mm", since
	 * substring(6,10) is the year, (0,5) is MM/dd and the rest is kept. Keys shorter than 10
	 * characters stay as they are, and null becomes empty. The EBHolder wrappers, each pairing a
	 * key with its note, are sorted and the notes copied back in place; any exception is
	 * swallowed.
	 */
	public void sortNotes(Tasknote notes[])
	{
		try {
			if(notes == null || notes.length <= 1) return;
			Vector vect = new Vector(notes.length);
			for(int i=0;i<notes.length;i++)
			{
				String adddate = notes[i].getAdddate();
				if(adddate == null)
					adddate = "";
				if(adddate.length() >= 10)
				{
					String tmp = adddate.substring(6,10);
					adddate = tmp+"/"+adddate.substring(0,5)+adddate.substring(10);
				}
				vect.add(new EBHolder(adddate,notes[i]));
			}
			Collections.sort(vect);
			for(int i=0;i<notes.length;i++)
				notes[i] = (Tasknote)((EBHolder)vect.elementAt(i)).getObject();
		} catch(Exception exc) {
		}
	}

}
