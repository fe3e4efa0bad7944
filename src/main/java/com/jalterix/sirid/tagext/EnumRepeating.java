/*
 * Builds a list of strings for a repeating body tag and publishes the current entry through page
 * attributes. doStartTag reads the request parameter named by the tag option and splits it on '|'.
 * If that parameter is absent, it asks DbApi for the entries that the option keyword selects: bug
 * or task responsibles, related bugs or tasks, or a user's e-mail or GSM contacts. Each entry may
 * carry extra text in the form value}extra{, which is split into the parallel arrays values and
 * extraInfos. getData hands values to the base class, and setLoopAttributes sets index (1-based),
 * value and extra info for the current index.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Contactinfo;
import com.jalterix.sirid.dbapi.eb.ContactinfoBean;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Users;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.jsp.JspException;

 public class EnumRepeating extends BasicBodyTagSupport {
	
	/**
	 * Holds the part of each entry before '}'; extraInfos has the same length and holds the
	 * matching extra text, or "" when there is none.
	 */
	String[] values = null;
	String[] extraInfos = null;
	/**
	 * When true, useremail and usergsm list nothing if userid is missing or not a number, instead
	 * of falling back to the current user.
	 */
	Boolean  noDefaultUser = null;
	
	public Boolean getNodefaultuser() {
		return noDefaultUser;
	}

	public void setNodefaultuser(Boolean noDefaultUser) {
		this.noDefaultUser = noDefaultUser;
	}	

	/* Override Methods */
	protected Object[] getData() {
		return values;
		}
	
	protected void setLoopAttributes() {
		// With no entries the body still sees defined variables: index 1 and empty strings.
		if (values==null || values.length==0) {
			pageContext.setAttribute ("repeatingindex",new Integer(1));
			pageContext.setAttribute ("repeatingvalue","");
			pageContext.setAttribute ("repeatingextrainfo","");
		}
		else {
			// index is zero-based, so it is published as index+1.
			pageContext.setAttribute ("repeatingindex",new Integer(index+1));
			pageContext.setAttribute ("repeatingvalue",values[index]);
			pageContext.setAttribute ("repeatingextrainfo",extraInfos[index]);
		}
	};

	public int doStartTag() throws JspException {
		this.clearError();
		
		/* Get a list of variables */
		Vector temp = new Vector();
		String theOption = getOption();
		ServletRequest req = pageContext.getRequest();
		// A request parameter named after the option takes priority, and the database is queried
		// only when it is absent.
		String option = req.getParameter(theOption);
		if (option == null) {
			DbApi api=null;
			try {
				api = this.getDbApi();
				if (theOption.equalsIgnoreCase("bugresponsible")) {
					// A missing or non-numeric bugid throws here and ends in the outer catch,
					// which leaves the list empty.
					Integer bugId = new Integer(req.getParameter("bugid"));
					Users[] responsibles = api.getBugResponsibles(bugId);
					for (int i=0;i<responsibles.length;i++) {
						Responsiblerole role = api.getBugResponsibleRole(bugId, responsibles[i].getId());
						// Role id 0 stands in when the responsible has no role.
						Integer roleid = new Integer(0);
						if (role!=null) roleid = role.getId();
						// Encodes the entry as id}roleid{, so user 7 with role 3 becomes "7}3{"
						// and is later split into value "7" and extra "3".
						temp.add(""+responsibles[i].getId()+'}'+roleid.intValue()+'{');
					}
				}
				else if (theOption.equalsIgnoreCase("bugrelatedbug")) {
					Integer bugId = new Integer(req.getParameter("bugid"));
					Bug[] bugs = api.getBugRelatedBugs(bugId);
					for (int i=0;i<bugs.length;i++) {
						temp.add(""+bugs[i].getId());
					}
				}
				else if (theOption.equalsIgnoreCase("bugrelatedtask")) {
					Integer bugId = new Integer(req.getParameter("bugid"));
					Task[] tasks = api.getBugRelatedTasks(bugId);
					for (int i=0;i<tasks.length;i++) {
						temp.add(""+tasks[i].getId());
					}
				}
				else if (theOption.equalsIgnoreCase("taskresponsible")) {
					Integer taskId = new Integer(req.getParameter("taskid"));
					Users[] responsibles = api.getTaskResponsibles(taskId);
					for (int i=0;i<responsibles.length;i++) {
						Responsiblerole role = api.getTaskResponsibleRole(taskId, responsibles[i].getId());
						Integer roleid = new Integer(0);
						if (role!=null) roleid = role.getId();
						temp.add(""+responsibles[i].getId()+'}'+roleid.intValue()+'{');
					}
				}
				else if (theOption.equalsIgnoreCase("taskrelatedtask")) {
					Integer taskId = new Integer(req.getParameter("taskid"));
					Task[] tasks = api.getTaskRelatedTasks(taskId);
					for (int i=0;i<tasks.length;i++) {
						temp.add(""+tasks[i].getId());
					}
				}
				else if (theOption.equalsIgnoreCase("taskrelatedbug")) {
					Integer taskId = new Integer(req.getParameter("taskid"));
					Bug[] bugs = api.getTaskRelatedBugs(taskId);
					for (int i=0;i<bugs.length;i++) {
						temp.add(""+bugs[i].getId());
					}
				}
				else if (theOption.equalsIgnoreCase("useremail")) {
					Integer userId = null;
					try {
						// If userid fails to parse, noDefaultUser decides between no user and the
						// current user.
						userId = new Integer(req.getParameter("userid"));
					} catch (Exception e) {
						if (noDefaultUser != null && noDefaultUser.booleanValue() == true) {
							userId = null;
						} else {
							userId = this.getCurrentUserId();
						}
					}
					if (userId!=null) {
						Contactinfo[] contactInfos =  api.getUserContacts(userId);
						for (int i=0;i<contactInfos.length; i++) {
							Contactinfo contactInfo = contactInfos[i];
							Integer type = contactInfo.getType();
							if (type.equals(ContactinfoBean.TYPE_EMAIL)) {
								// Inactive addresses get extra "on" and active ones get "", so
								// "x}on{" splits into value "x" and extra "on".
								Boolean active = (contactInfo.getActive().intValue() == 0) ? false : true ;
								temp.add(contactInfo.getData() + '}' + ((active) ? "" : "on") + '{');
							}
						}
					}
				}	
				else if (theOption.equalsIgnoreCase("usergsm")) {
					Integer userId = null;
					try {
						userId = new Integer(req.getParameter("userid"));
					} catch (Exception e) {
						if (noDefaultUser != null && noDefaultUser.booleanValue() == true) {
							userId = null;
						} else {
							userId = this.getCurrentUserId();
						}
					}
					if (userId!=null){
						Contactinfo[] contactInfos =  api.getUserContacts(userId);
						for (int i=0;i<contactInfos.length; i++) {
							Contactinfo contactInfo = contactInfos[i];
							Integer type = contactInfo.getType();
							if (type.equals(ContactinfoBean.TYPE_GSM)) {
								// GSM entries carry no extra part, so their extra info ends up "".
								temp.add(contactInfo.getData());
							}
						}
					}
				}											
			}
			catch (Exception e) {}
			this.removeApi(api);
		}
		if (option != null && option.length() > 0) { 
			// For example "a}1{|b" gives the tokens "a}1{" and "b"; StringTokenizer drops empty
			// tokens between adjacent '|'.
			java.util.StringTokenizer st = new java.util.StringTokenizer(option, "|");
			while (st.hasMoreTokens()) {
				temp.add(st.nextToken());
			}
		}
		values = (String[])temp.toArray(new String[0]);
		
		extraInfos = new String[values.length];
		for (int i=0;i<values.length; i++) {
			String value = values[i];
			int exBegin = value.indexOf('}');
			// '{' is searched only after '}'. "5{3}" has no '{' after its '}', so it stays whole
			// with extra "". Text after the '{' is dropped, so "7}3{x" gives value "7" and extra
			// "3".
			int exEnd = value.indexOf('{', exBegin);
			if (exBegin==-1 || exEnd==-1) {
				extraInfos[i] = "";
			}
			else {
				String extra = value.substring(exBegin+1, exEnd);
				value = value.substring(0, exBegin);
				extraInfos[i] = extra;
				values[i] = value;
			}
		}
		
		
		/* Initialize the loop */
		setLoopAttributes();
		// The body is evaluated buffered even for an empty list.
		return EVAL_BODY_BUFFERED;
		
		
	}

 }
