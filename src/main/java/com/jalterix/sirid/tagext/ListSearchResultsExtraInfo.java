/*
 * Declares to the JSP container the seventeen nested scripting variables that ListSearchResults
 * publishes for each row, so the tag body can use them as typed Java variables.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListSearchResultsExtraInfo extends TagExtraInfo {
	public VariableInfo[] getVariableInfo(TagData data) {
		// The names and class names must match the attributes and object types stored by
		// setLoopAttributes. A declared flag of true makes the page declare each variable, and
		// NESTED limits it to the code between the start and end tags.
		return new VariableInfo[] {
			new VariableInfo("noresults","java.lang.Boolean",true,VariableInfo.NESTED),
			new VariableInfo("bugid","java.lang.Integer",true,VariableInfo.NESTED),
			new VariableInfo("bugreporterid","java.lang.Integer",true,VariableInfo.NESTED),
			new VariableInfo("bugprojectversionid","java.lang.Integer",true,VariableInfo.NESTED),
			new VariableInfo("bugprojectversion","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("bugprojectname","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("bugtitle","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("bugcategory","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("bugadddate","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("bugsortableadddate","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("bugmodifydate","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("bugsortablemodifydate","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("bugstatus","java.lang.Integer",true,VariableInfo.NESTED),
			new VariableInfo("bugstatustext","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("bugpriority","java.lang.Integer",true,VariableInfo.NESTED),
			new VariableInfo("bugprioritytext","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("bugdeadline","java.lang.String",true,VariableInfo.NESTED)
		};
	}
}
