/*
 * Declares the scripting variables that ListSpentEffort publishes for each row, with the Java type
 * each one holds.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
* Extra information class for the ListSpentEffort tag class
*/
public class ListSpentEffortExtraInfo extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData data)
	{
		// Each name must match a page attribute set in ListSpentEffort.setLoopAttributes. true
		// declares a new variable and NESTED limits it to the tag body; the TagData argument is
		// not consulted.
		return new VariableInfo[]	{
			new VariableInfo ("effortid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("effortprojectname", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("effortrelatedentry", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("effortrelatedentrytitle", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("effortrelatedentrytype", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("effortdescription", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("effortshortdescription", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("effortcategory", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("efforteffort", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("effortistotal", "java.lang.Boolean", true, VariableInfo.NESTED)
		};
	}
}
