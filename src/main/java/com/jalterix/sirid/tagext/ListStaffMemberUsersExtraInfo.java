/*
 * Declares to the JSP container the five scripting variables that the staff-member user list sets
 * on each pass, with their Java types; NESTED scope makes them visible only inside the tag body,
 * and the names must match those that setLoopAttributes sets.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListStaffMemberUsersExtraInfo extends TagExtraInfo {
    public ListStaffMemberUsersExtraInfo() {
	super();
    }

    public VariableInfo[] getVariableInfo(TagData data) {
	VariableInfo[] info = new VariableInfo[] {
	    new VariableInfo("userid", "java.lang.Integer", true, VariableInfo.NESTED),
	    new VariableInfo("username", "java.lang.String", true, VariableInfo.NESTED),
	    new VariableInfo("ismember", "java.lang.Boolean", true, VariableInfo.NESTED),
	    new VariableInfo("jobdescription", "java.lang.String", true, VariableInfo.NESTED),
	    new VariableInfo("memberviagroup", "java.lang.Boolean", true, VariableInfo.NESTED)
	    };
	return info;
    }
}
