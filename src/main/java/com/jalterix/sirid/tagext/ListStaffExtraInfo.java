/*
 * Declares the scripting variables that ListStaff publishes for each member, with their Java
 * types; the names must match the attributes set in its setLoopAttributes.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
* Extra information class for the ListStaff tag class
*/
public class ListStaffExtraInfo extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData data)
	{
		// staffmemberstatus is 1 for an inactive member and 0 otherwise. All entries are new
		// variables visible only inside the tag body.
		return new VariableInfo[]	{
			new VariableInfo ("staffmemberuserid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("staffmemberid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("staffmembername", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("staffmemberposition", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("staffmemberstatus", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("staffmembergroupdefault", "java.lang.Boolean", true, VariableInfo.NESTED)
		};
	}
}
