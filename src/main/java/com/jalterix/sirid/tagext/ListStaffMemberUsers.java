/*
 * Builds, for a JSP page, the list of users who can be put on a project's staff, with one loop row
 * per user holding the user's id and name, whether the user is already on the staff, the staff
 * position, and whether that membership comes through a group relation. doStartTag takes the
 * project id from the tag option, or else from the "projectid" request parameter. It loads all
 * users and the project's staff through DbApi and fills five parallel arrays that share one index.
 * sortUsers reorders all five together by name, and setLoopAttributes publishes the row at the
 * inherited index as page attributes.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Staffmember;
import com.jalterix.sirid.dbapi.eb.Users;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
 * List users that can be staff members.
 *
 * Attributes:
 * userid
 * username
 * ismember
 * jobdescription
 * memberviagroup
 */
public class ListStaffMemberUsers extends BasicBodyTagSupport {

    /**
     * These five arrays are parallel: entry i of each belongs to the same user, so every add or
     * reorder must touch all five together.
     */
    private String[] names = null;
    private Integer[] ids = null;
    private Boolean[] aremembers = null;
    private String[] jobs = null;
    private Boolean[] memberViaGroup = null;

    /**
     * Returns names, whose length equals that of the other four arrays once doStartTag has filled
     * them.
     */
    protected Object[] getData() { return names; }

    protected void setLoopAttributes() {
	// With no rows, placeholder values (-1, empty strings, false) are set so that the page
	// attributes still exist.
	if (names == null || names.length == 0) {
	    pageContext.setAttribute("userid", new Integer(-1));
	    pageContext.setAttribute("username", "");
	    pageContext.setAttribute("ismember", new Boolean(false));
	    pageContext.setAttribute("jobdescription", "");
	    pageContext.setAttribute("memberviagroup", new Boolean(false));
	} else {
	    pageContext.setAttribute("userid", ids[index]);
	    pageContext.setAttribute("username", names[index]);
	    pageContext.setAttribute("ismember", aremembers[index]);
	    pageContext.setAttribute("jobdescription", jobs[index]);
	    pageContext.setAttribute("memberviagroup", memberViaGroup[index]);
	}
    }

    public int doStartTag() throws JspTagException {
	Integer intProjectid = null;
	DbApi dbapi = null;

	try {
	    // The tag option takes priority; if it is missing or not a number, the request parameter
	    // is tried next.
	    intProjectid = new Integer(getOption());
	} catch (Exception e) {
	    try {
		intProjectid = new Integer(pageContext.getRequest().getParameter("projectid"));
	    } catch (Exception e2) {
		// No usable project id: include the body without setting loop attributes.
		return EVAL_BODY_INCLUDE;
	    }
	}

	if (intProjectid == null) return SKIP_BODY;

	try {
	    dbapi = getDbApi();

	    Users[] users = dbapi.getUsers();
	    Staffmember[] staff = dbapi.getStaff(intProjectid);
	    Integer[] staffUserIds = new Integer[staff.length];
	    Vector viaGroupUserIds = new Vector();
	    for (int i = 0; i < staff.length; i++) {
		// A staff entry whose user id cannot be read gets 0, which also keeps it out of the
		// via-group list below.
		Integer userid = new Integer(0);
		try {
		    userid = staff[i].getUserid();
		} catch (Exception e) {
		    userid = new Integer(0);
		}
		try {
		    Integer viagrouprelation = staff[i].getViagrouprelation();
		    // Only a relation value of exactly 1 counts as membership through a group; null or any
		    // other value leaves the user out of viaGroupUserIds.
		    if (viagrouprelation != null && viagrouprelation.intValue() == 1) {
			if (userid.intValue() != 0) viaGroupUserIds.add(userid);
		    }
		} catch (Exception e) { }
		// staffUserIds[i] lines up with staff[i], so a match at j in the loop below reads the
		// position from staff[j].
		staffUserIds[i] = userid;
	    }

	    Vector namesV = new Vector();
	    Vector idsV = new Vector();
	    Vector jobsV = new Vector();
	    Vector areMembersV = new Vector();
	    Vector memberViaGroupV = new Vector();
	    for (int i = 0; i < users.length; i++) {
		boolean found = false;
		Integer userid = users[i].getId();
		for (int j = 0; j < staffUserIds.length; j++) {
		    if (staffUserIds[j].equals(userid)) {
			found = true;
			// The job and the member flag are added here, before the filter below; the arrays stay
			// aligned only because a found user always passes that filter.
			jobsV.add(staff[j].getPosition());
			areMembersV.add(new Boolean(true));
			break;
		    }
		}
		// A disabled user is listed only if already on the staff: a disabled non-member is
		// dropped, while a disabled member still appears with ismember true.
		if (found || users[i].getDisabled().intValue() == 0) {
		    idsV.add(userid);
		    namesV.add(users[i].getName());
		    memberViaGroupV.add(new Boolean(viaGroupUserIds.contains(userid)));
		    if (!found) {
			jobsV.add("");
			areMembersV.add(new Boolean(false));
		    }
		}
	    }

	    // The vectors hold one entry per kept user in the same order, so the five arrays come out
	    // aligned.
	    names = (String[]) namesV.toArray(new String[0]);
	    ids = (Integer[]) idsV.toArray(new Integer[0]);
	    jobs = (String[]) jobsV.toArray(new String[0]);
	    aremembers = (Boolean[]) areMembersV.toArray(new Boolean[0]);
	    memberViaGroup = (Boolean[]) memberViaGroupV.toArray(new Boolean[0]);

	    sortUsers();

	    removeApi(dbapi);
	} catch (Exception e) {
	    // On failure the error text is recorded and the arrays keep whatever they held; if names
	    // is null or empty, the body is skipped below.
	    setInternalErrorString("Couldn't list users: "+e.getMessage());
	}

	if (names == null || names.length == 0) {
	    setLoopAttributes();
	    return SKIP_BODY;
	}
	setLoopAttributes();
	return EVAL_BODY_TAG;
    }

    /**
     * Packs each row into an Object[] wrapped in an EBHolder keyed by the user's name, sorts the
     * holders, and unpacks the rows back into all five arrays in the new order. Fewer than two
     * rows are left untouched, and exceptions are swallowed.
     */
    public void sortUsers() {
	try {
	    if (names != null && names.length > 1) {
		Vector vec = new Vector(names.length);
		for (int i = 0; i < names.length; i++) {
		    Object[] obars = {names[i], ids[i], jobs[i], aremembers[i], memberViaGroup[i]};
		    vec.add(new EBHolder(names[i], (Object) obars));
		}
		Collections.sort(vec);
		for (int i = 0; i < names.length; i++) {
		    Object[] obars = (Object[]) ( ((EBHolder) vec.elementAt(i)).getObject() );
		    names[i] = (String) obars[0];
		    ids[i] = (Integer) obars[1];
		    jobs[i] = (String) obars[2];
		    aremembers[i] = (Boolean) obars[3];
		    memberViaGroup[i] = (Boolean) obars[4];
		}
	    }
	} catch (Exception e) { }
    }

}
