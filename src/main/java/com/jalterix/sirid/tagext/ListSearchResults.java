/*
 * Runs a bug search from request parameters and gives each matching bug to the tag body as page
 * attributes, one row per pass. doStartTag reads the filters. It either reuses the array held in
 * the session under "BugSearchResults" or queries DbApi and narrows the candidates with every
 * filter given. It then drops bugs the current user may not see or whose project has flag bit 1
 * set, sorts the rest and turns each into a Hashtable row. setLoopAttributes copies the row at the
 * inherited index into page attributes. doStartTag must run first, since it fills the date format,
 * time offset and language fields that the copy uses.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class ListSearchResults extends BasicBodyTagSupport {
	/**
	 * Result rows, one Hashtable per bug, keyed as written at the end of doStartTag; null when
	 * nothing matched or the search failed.
	 */
	private Hashtable[] hbugs = null;
	/**
	 * Loaded from the database settings and the user in doStartTag, and read only when
	 * setLoopAttributes formats dates and status or priority texts.
	 */
	private int offsetMillis = 0;
	private String dateFormat = "";
	private Integer userLanguage = null;
	/**
	 * When true, doStartTag takes whatever the session holds under "BugSearchResults", even null
	 * or empty, and runs no query.
	 */
	private boolean forceCache = false;
	
	protected Object[] getData() {
		return hbugs;
	}
	
	protected void setLoopAttributes() {
		// With no rows every variable still gets a placeholder (-1 or an empty string) and
		// noresults is true, so the body can test noresults without meeting missing attributes.
		if (hbugs == null || hbugs.length == 0) {
			pageContext.setAttribute("noresults",new Boolean(true));
			pageContext.setAttribute("bugid",new Integer(-1));
			pageContext.setAttribute("bugreporterid",new Integer(-1));
			pageContext.setAttribute("bugprojectversionid",new Integer(-1));
			pageContext.setAttribute("bugprojectversion","");
			pageContext.setAttribute("bugprojectname","");
			pageContext.setAttribute("bugtitle","");
			pageContext.setAttribute("bugcategory","");
			pageContext.setAttribute("bugadddate","");
			pageContext.setAttribute("bugsortableadddate","");
			pageContext.setAttribute("bugmodifydate","");
			pageContext.setAttribute("bugsortablemodifydate","");
			pageContext.setAttribute("bugstatus",new Integer(-1));
			pageContext.setAttribute("bugstatustext","");
			pageContext.setAttribute("bugpriority",new Integer(-1));
			pageContext.setAttribute("bugprioritytext","");
			pageContext.setAttribute("bugdeadline","");
		} else try {
			pageContext.setAttribute("noresults",new Boolean(false));
			pageContext.setAttribute("bugid",hbugs[super.index].get("id"));
			pageContext.setAttribute("bugreporterid",hbugs[super.index].get("userid"));
			pageContext.setAttribute("bugprojectversionid",hbugs[super.index].get("projectversionid"));
			pageContext.setAttribute("bugprojectversion",hbugs[super.index].get("projectversion"));
			pageContext.setAttribute("bugprojectname",hbugs[super.index].get("projectname"));
			pageContext.setAttribute("bugtitle",hbugs[super.index].get("title"));
			String category = (String)hbugs[super.index].get("category");
			// An empty category becomes a non-breaking space entity, so a table cell built from it
			// is not empty.
			if (category == null || category.length() == 0)
				category = "&nbsp;";
			pageContext.setAttribute("bugcategory",category);
			String adddate = (String)hbugs[super.index].get("adddate");
			// Each date is published twice: once shifted by the time offset in the configured
			// display format, and once as a year-month-day string that orders correctly by string
			// comparison.
			pageContext.setAttribute("bugadddate",NethraHelper.adjustTime(adddate,dateFormat,offsetMillis,false));
			pageContext.setAttribute("bugsortableadddate",NethraHelper.dateToYyyyMmDd(adddate,true));
			String modifydate = (String)hbugs[super.index].get("modifydate");
			pageContext.setAttribute("bugmodifydate",NethraHelper.adjustTime(modifydate,dateFormat,offsetMillis,false));
			pageContext.setAttribute("bugsortablemodifydate",NethraHelper.dateToYyyyMmDd(modifydate,true));
			Integer status = (Integer)hbugs[super.index].get("status");
			pageContext.setAttribute("bugstatus",status);
			String statustext = NethraHelper.bugStatusToText(status,userLanguage);
			pageContext.setAttribute("bugstatustext",statustext);
			Integer priority = (Integer)hbugs[super.index].get("priority");
			pageContext.setAttribute("bugpriority",priority);
			String prioritytext = NethraHelper.bugPriorityToText(priority,userLanguage);
			pageContext.setAttribute("bugprioritytext",prioritytext);
			pageContext.setAttribute("bugdeadline",NethraHelper.setDateFormat((String)hbugs[super.index].get("deadline"),dateFormat));
		} catch (Exception ex) {}
	}
	
	public Boolean getForceCache() {
		return new Boolean(forceCache);
	}
	
	public void setForceCache(Boolean f) {
		// null is treated as false.
		forceCache = (f == null ? false : f.booleanValue());
	}
	
	private Integer getInteger(String name) {
		try {
			// A missing parameter (null) or non-numeric text makes the constructor throw, so the
			// filter comes back null and counts as not given.
			return new Integer(pageContext.getRequest().getParameter(name));
		} catch (Exception ex) {
			return null;
		}
	}
	
	// Turns a valid MM/dd/yyyy date into yyyy/MM/dd so it can be compared as a string
	private String verifyDateFormat(String search) {
		DateFormat fmt = new SimpleDateFormat("MM/dd/yyyy");
		try {
			// The parsed value is discarded; parsing only rejects text that does not fit the
			// pattern, which then yields null. The last four characters (the year) move to the
			// front, so month/day/year becomes year/month/day and string order matches date order.
			fmt.parse(search);
			return new StringBuffer().append(search.substring(search.length()-4)).append("/")
				.append(search.substring(0,search.length()-5)).toString();
		} catch (Exception ex) {
			return null;
		}
	}
	
	public int doStartTag() throws JspTagException {
		Integer xcurrentuserid = getCurrentUserId();
		Integer bugid = getInteger("bugid");
		Integer bugprojectid = getInteger("bugprojectid");
		Integer bugprojectversionid = getInteger("bugprojectversionid");
		Integer bugstatus = getInteger("bugstatus");
		Integer bugpriority = getInteger("bugpriority");
		String bugstartdate = pageContext.getRequest().getParameter("bugstartdate");
		String bugenddate = pageContext.getRequest().getParameter("bugenddate");
		Integer bugcategory = getInteger("bugcategory");
		Integer bugaddedby = getInteger("addedby");
		Integer bugresponsible = getInteger("responsible");
		String bugcontains = pageContext.getRequest().getParameter("bugtext");
		boolean extendedsearch = true;
		// Any nocache parameter, whatever its value, stops the session cache from being read, but
		// a new result is still written to it.
		boolean caching = pageContext.getRequest().getParameter("nocache") == null;
		userLanguage = getUserLanguage();
		hbugs = null;
		try {
			DbApi db = getDbApi();
			dateFormat = db.getSetting("dateformat");
			offsetMillis = db.getTimeOffsetMillis();
			String tempstring = db.getSetting("encoding");
			// Parameters arrive decoded as ISO-8859-1. For any other configured encoding, the
			// text's bytes are reinterpreted in that charset, and an unknown charset leaves the
			// text as it was.
			if (tempstring == null || "(Default)".equalsIgnoreCase(tempstring) || "ISO-8859-1".equalsIgnoreCase(tempstring)) {
				 //no processing required.
			} else try {
				if (bugcontains != null) {
					bugcontains = new String(bugcontains.getBytes("ISO-8859-1"),tempstring);
				}
			} catch (Exception ex) { //if error, just don't do anything
			}
			// Lower-casing here and on each searched field makes the text match case-insensitive.
			if (bugcontains != null && bugcontains.length() > 0)
				bugcontains = bugcontains.toLowerCase();
			// A cached array is reused only when it holds at least one row, unless forceCache is
			// set. The database handle is released before this early return.
			if (forceCache || (caching && getCurrentSession().containsKey("BugSearchResults"))) {
				Hashtable[] search = (Hashtable[])getCurrentSession().get("BugSearchResults");
				if (forceCache || (search != null && search.length > 0)) {
					removeApi(db);
					hbugs = search;
					setLoopAttributes();
					return EVAL_BODY_AGAIN;
				}
			}
			Bug[] bugs = null;
			String[] bugcategories = null;
			String[] bugprojectnames = null;
			String[] bugprojectversions = null;
			String temp = NethraHelper.checkDateFormat(bugstartdate,dateFormat,userLanguage);
			// An empty or "error:" reply from checkDateFormat drops that bound. Otherwise the date
			// is reordered to year/month/day so it can be compared with bug add dates.
			bugstartdate = temp.startsWith("error:") || temp.length()==0 ? null : verifyDateFormat(temp);
			temp = NethraHelper.checkDateFormat(bugenddate,dateFormat,userLanguage);
			bugenddate = temp.startsWith("error:") || temp.length()==0 ? null : verifyDateFormat(temp);
			Users user = db.getUser(getCurrentUserId());
			int usertype = user.getType().intValue();
			// A bug id overrides every other filter. A failed lookup leaves bugs null, which gives
			// an empty result.
			if (bugid != null) try {
				Bug tempbug = db.getBug(bugid);
				bugs = new Bug[1];
				bugs[0] = tempbug;
			} catch (Exception ex) {
				bugs = null;
			} else { // bugid == null
				// A project collects the bugs of one version or of all its versions. Only this
				// path looks at the project id.
				if (bugprojectid != null) {
					Projectversion[] pvs = null;
					if (bugprojectversionid != null) {
						Projectversion projectversion2 = db.getProjectVersion(bugprojectversionid);
						pvs = new Projectversion[1];
						pvs[0] = projectversion2;
					} else {
						pvs = db.getProjectVersions(bugprojectid);
					}
					Vector bugz = new Vector();
					for (int ii=0; ii<pvs.length; ii++) {
						Bug[] bugs2 = db.getVersionBugs(pvs[ii].getId());
						for (int x=0; x<bugs2.length; x++)
							bugz.add(bugs2[x]);
					}
					bugs = (Bug[])bugz.toArray(new Bug[0]);
				}
				if (bugs == null) {
					// Without a project, only the first filter given, in this order, drives the
					// query; the others are applied in the loop below.
					if (bugaddedby != null) {
						bugs = db.getBugsByReporter(bugaddedby);
					} else if (bugresponsible != null) {
						bugs = db.getBugsByResponsible(bugresponsible);
					} else if (bugcategory != null) {
						bugs = db.getBugsByCategory(bugcategory);
					} else if (bugstatus != null) {
						bugs = db.getBugsByStatus(bugstatus);
					} else if (bugpriority != null) {
						bugs = db.getBugsByPriority(bugpriority);
					} else {
						bugs = db.getBugs();
					}
				}
				// The loop re-checks every filter, including the one the query used, so a kept bug
				// matches all of them. Example: reporter 5 with status 2 fetches reporter 5's
				// bugs, then keeps those whose status is 2.
				if ((bugs != null && (bugaddedby != null || bugresponsible != null || bugstatus != null || bugpriority != null || bugstartdate != null || bugenddate != null || (bugcontains != null && bugcontains.length() > 0))) || bugcategory != null) {
					Vector v = null;
					v = new Vector();
					for (int ii=0; ii<bugs.length; ii++) {
						if (bugstatus != null && (!bugstatus.equals(bugs[ii].getStatus()))) continue;
						if (bugpriority != null && (!bugpriority.equals(bugs[ii].getPriority()))) continue;
						if (bugaddedby != null && (!bugaddedby.equals(bugs[ii].getUserid()))) continue;
						if (bugcategory != null) {
							Integer bugcategory2 = bugs[ii].getCategory();
							if (bugcategory2 == null || (!bugcategory.equals(bugcategory2))) {
								continue;
							}
						}
						String temp2 = null;
						if (bugstartdate != null || bugenddate != null) {
							// The first ten characters of the add date are reordered in the same
							// way as in verifyDateFormat, which assumes month/day/year form. Both
							// bounds are inclusive.
							String temp3 = bugs[ii].getAdddate().substring(0,10);
							temp2 = new StringBuffer().append(temp3.substring(temp3.length()-4)).append("/")
								.append(temp3.substring(0,temp3.length()-5)).toString();
						}
						if (bugstartdate != null && temp2.compareTo(bugstartdate) < 0) continue;
						if (bugenddate != null && temp2.compareTo(bugenddate) > 0) continue;
						if (bugresponsible != null) {
							Integer bugid2 = bugs[ii].getId();
							Responsiblerole rr = db.getBugResponsibleRole(bugid2,bugresponsible);
							// A role record whose flag bit 0 is clear excludes the bug. With no
							// record, or with bit 0 set, the user must also be listed among the
							// bug's responsibles.
							if (rr != null && (rr.getFlags().intValue() & 1) == 0) continue;
							Users[] asgn = db.getBugResponsibles(bugid2);
							boolean found = false;
							for (int jj=0; jj<asgn.length; jj++) {
								if (asgn[jj].getId().equals(bugresponsible)) {
									found = true;
									break;
								}
							}
							if (!found) continue;
						}
						if (bugcontains != null && bugcontains.length() > 0) {
							boolean found = false;
							// Title, description, how-to-repeat, environment and suggested fix are
							// searched first. The bug's history notes are read only when none of
							// them holds the text, at the cost of one extra query per bug.
							if (bugs[ii].getTitle().toLowerCase().indexOf(bugcontains) != -1 ||
							(bugs[ii].getDescription() == null ? "" : bugs[ii].getDescription()).toLowerCase().indexOf(bugcontains) != -1 ||
							(bugs[ii].getHowtorepeat() == null ? "" : bugs[ii].getHowtorepeat()).toLowerCase().indexOf(bugcontains) != -1 ||
							(bugs[ii].getEnvironment() == null ? "" : bugs[ii].getEnvironment()).toLowerCase().indexOf(bugcontains) != -1 ||
							(bugs[ii].getSuggestedfix() == null ? "" : bugs[ii].getSuggestedfix()).toLowerCase().indexOf(bugcontains) != -1) {
								found = true;
							} else if (extendedsearch) {
								Bugnote[] notes = db.getBugHistory(bugs[ii].getId());
								for (int jj=0; jj<notes.length; jj++) {
									if ((notes[jj].getText() == null ? "" : notes[jj].getText()).toLowerCase().indexOf(bugcontains) != -1) {
										found = true;
										break;
									}
								}
							}
							if (!found) continue;
						}
						v.add(bugs[ii]);
					}
					bugs = (Bug[])v.toArray(new Bug[0]);
				}
			}
			if (bugs != null) {
				Vector bugs3 = new Vector();
				Vector categories3 = new Vector();
				Vector projectnames3 = new Vector();
				Vector projectversions3 = new Vector();
				for (int ii=0; ii<bugs.length; ii++) {
					// Four parallel collections are filled together, so index ii names the same
					// bug in each; sortBugs and the row building rely on that alignment.
					Projectversion pv = db.getProjectVersion(bugs[ii].getProjectversionid());
					Integer projectid = pv.getProjectid();
					// User type 1 sees every bug, while other users pass through RestrictedAccess.
					// Bugs in projects with flag bit 1 set are skipped for everyone.
					if (usertype == 1 || RestrictedAccess.isNonAdminUserAllowedToSeeBug(db,xcurrentuserid,projectid,bugs[ii].getId())) {
						Project p = db.getProject(projectid);
						Integer projectflags = p.getFlags();
						if (projectflags != null && ((projectflags.intValue() & 1) == 1)) continue;
						String catname = "";
						Integer cat = bugs[ii].getCategory();
						// A null or -1 category, or a failed lookup, leaves the name empty.
						if (cat != null && cat.intValue() != -1) {
							try {
								catname = db.getTypedSetting(cat).getName();
							} catch (Exception ex) {}
						}
						categories3.add(catname);
						projectversions3.add(pv.getVersion());
						projectnames3.add(p.getName());
						bugs3.add(bugs[ii]);
					}
				}
				bugcategories = (String[])categories3.toArray(new String[0]);
				bugprojectnames = (String[])projectnames3.toArray(new String[0]);
				bugprojectversions = (String[])projectversions3.toArray(new String[0]);
				bugs = (Bug[])bugs3.toArray(new Bug[0]);
			}
			// Sorts the four arrays in place; it does nothing when bugs is null or holds one bug.
			sortBugs(bugs,bugcategories,bugprojectnames,bugprojectversions);
			if (bugs != null) {
				hbugs = new Hashtable[bugs.length];
				for (int ii=0; ii<bugs.length; ii++) {
					hbugs[ii] = new Hashtable();
					hbugs[ii].put("id",bugs[ii].getId());
					hbugs[ii].put("userid",bugs[ii].getUserid());
					hbugs[ii].put("projectversionid",bugs[ii].getProjectversionid());
					hbugs[ii].put("projectversion",bugprojectversions[ii]);
					hbugs[ii].put("projectname",bugprojectnames[ii]);
					hbugs[ii].put("title",bugs[ii].getTitle());
					hbugs[ii].put("category",bugcategories[ii]);
					hbugs[ii].put("adddate",bugs[ii].getAdddate());
					hbugs[ii].put("modifydate",bugs[ii].getModifydate());
					hbugs[ii].put("status",bugs[ii].getStatus());
					hbugs[ii].put("priority",bugs[ii].getPriority());
					hbugs[ii].put("deadline",bugs[ii].getDeadline());
				}
			}
			// The previous cache is always cleared. A new one is stored only for a non-empty
			// result that did not come from a direct bug id.
			getCurrentSession().remove("BugSearchResults");
			if (hbugs != null && hbugs.length > 0 && bugid == null)
				getCurrentSession().put("BugSearchResults",hbugs);
			removeApi(db);
		} catch (Exception ex) {
			System.out.println(new StringBuffer().append("Exception in search: ").append(ex.getMessage()).toString());
			setLoopAttributes();
			return SKIP_BODY;
		}
		setLoopAttributes();
		return EVAL_BODY_AGAIN;
	}
	
	/**
	 * Reorders the four parallel arrays in place by the column named in the defaultcolumn
	 * attribute (bugid if absent). Order is ascending unless columnsortorder is "descending".
	 * Exceptions are swallowed.
	 */
	public void sortBugs(Bug[] bugs,String[] bugcategories,String[] bugprojectnames,String[] bugprojectversions) {
		try {
			if (bugs == null || bugs.length <= 1) return;
			String defaultcolumn = (String)pageContext.findAttribute("defaultcolumn");
			if (defaultcolumn == null || defaultcolumn.length() == 0)
				defaultcolumn = "bugid";
			String columnsortorder = (String)pageContext.findAttribute("columnsortorder");
			boolean descending = "descending".equals(columnsortorder);
			Vector vect = new Vector(bugs.length);
			for (int ii=0; ii<bugs.length; ii++) {
				String key = "";
				if (defaultcolumn.equalsIgnoreCase("bugid")) {
					// Ids are zero-padded to eight digits so string order equals numeric order,
					// e.g. 42 becomes 00000042 and sorts before 00000100. Status pads to two
					// digits, priority is not padded, and an unknown column gives every bug an
					// empty key.
					key = "" + bugs[ii].getId();
					while (key.length() < 8)
						key = "0" + key;
				} else if (defaultcolumn.equalsIgnoreCase("bugpriority")) {
					key = "" + bugs[ii].getPriority();
				} else if (defaultcolumn.equalsIgnoreCase("bugtitle")) {
					key = bugs[ii].getTitle();
				} else if (defaultcolumn.equalsIgnoreCase("bugprojectname")) {
					key = bugprojectnames[ii];
				} else if (defaultcolumn.equalsIgnoreCase("bugprojectversion")) {
					key = bugprojectversions[ii];
				} else if (defaultcolumn.equalsIgnoreCase("bugcategory")) {
					key = bugcategories[ii];
				} else if (defaultcolumn.equalsIgnoreCase("bugadddate")) {
					key = NethraHelper.dateToYyyyMmDd(bugs[ii].getAdddate(),true);
				} else if (defaultcolumn.equalsIgnoreCase("bugstatus")) {
					key = "" + bugs[ii].getStatus();
					if (key.length() < 2) key = "0" + key;
				} else if (defaultcolumn.equalsIgnoreCase("bugmodifydate")) {
					key = NethraHelper.dateToYyyyMmDd(bugs[ii].getModifydate(),true);
				} else if (defaultcolumn.equalsIgnoreCase("bugdeadline")) {
					key = NethraHelper.dateToYyyyMmDd(bugs[ii].getDeadline(),false);
				}
				// EBHolder pairs the key with the bug and its three strings, so all four arrays
				// can be rebuilt in the sorted order.
				vect.add(new EBHolder(key,new Object[] {bugs[ii],bugprojectnames[ii],bugprojectversions[ii],bugcategories[ii]}));
			}
			Collections.sort(vect);
			// Reversing after the ascending sort gives the descending order.
			if (descending) {
				Collections.reverse(vect);
			}
			for (int ii=0; ii<bugs.length; ii++) {
				EBHolder h = (EBHolder)vect.elementAt(ii);
				Object[] o = (Object[])h.getObject();
				bugs[ii] = (Bug)o[0];
				bugprojectnames[ii] = (String)o[1];
				bugprojectversions[ii] = (String)o[2];
				bugcategories[ii] = (String)o[3];
			}
		} catch (Exception ex) {}
	}
}
