/*
 * Declares to the JSP container the sixteen scripting variables that the bug-listing tag sets on
 * each pass, so the tag body can use them as typed Java variables. The names and types must match
 * the attributes stored by setLoopAttributes in ListUserBugs, including its placeholder values (-1
 * or an empty string) when there are no bugs. Each variable is NESTED, so it is visible only
 * between the tag's start and end.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListUserBugsExtraInfo extends TagExtraInfo {

    public ListUserBugsExtraInfo() {
	super();
    }

    public VariableInfo[] getVariableInfo(TagData data) {
	// The array length must equal the number of entries filled below, because an unfilled slot
	// would stay null.
	VariableInfo[] variables = new VariableInfo[16];
	// NAME, CLASSNAME, DECLARE, SCOPE
	variables[0] = new VariableInfo("bugid", "java.lang.Integer", true, VariableInfo.NESTED);
	variables[1] = new VariableInfo("bugreporterid", "java.lang.Integer", true, VariableInfo.NESTED);
	variables[2] = new VariableInfo("bugprojectversionid", "java.lang.Integer", true, VariableInfo.NESTED);
	variables[3] = new VariableInfo("bugprojectversion", "java.lang.String", true, VariableInfo.NESTED);
	variables[4] = new VariableInfo("bugprojectname", "java.lang.String", true, VariableInfo.NESTED);
	variables[5] = new VariableInfo("bugtitle", "java.lang.String", true, VariableInfo.NESTED);
	variables[6] = new VariableInfo("bugcategory", "java.lang.String", true, VariableInfo.NESTED);
	variables[7] = new VariableInfo("bugadddate", "java.lang.String", true, VariableInfo.NESTED);

	// The sortable dates come from dateToYyyyMmDd and are written as YYYYMMDD text, so they sort
	// in date order as plain strings. The display dates beside them are adjusted for time offset
	// and date format.
	variables[8] = new VariableInfo("bugsortableadddate", "java.lang.String", true, VariableInfo.NESTED);
	variables[9] = new VariableInfo("bugmodifydate", "java.lang.String", true, VariableInfo.NESTED);
	variables[10] = new VariableInfo("bugsortablemodifydate", "java.lang.String", true, VariableInfo.NESTED);
  	// Status and priority are Integer because the tag stores the raw numbers; their readable forms
  	// are declared separately as Strings.
  	variables[11] = new VariableInfo("bugstatus", "java.lang.Integer", true, VariableInfo.NESTED);
  	variables[12] = new VariableInfo("bugstatustext", "java.lang.String", true, VariableInfo.NESTED);
  	variables[13] = new VariableInfo("bugpriority", "java.lang.Integer", true, VariableInfo.NESTED);
  	variables[14] = new VariableInfo("bugprioritytext", "java.lang.String", true, VariableInfo.NESTED);
  	variables[15] = new VariableInfo("bugdeadline", "java.lang.String", true, VariableInfo.NESTED);

	return variables;
    }
}
