/*
 * Declares to the JSP container the three variables that EnumRepeating sets, an Integer index plus
 * String value and extra info, each scoped to the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class EnumRepeatingExtraInfo extends TagExtraInfo	{
	public VariableInfo[] getVariableInfo(TagData data)	{
		return new VariableInfo[] {
			new VariableInfo("repeatingindex", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo("repeatingvalue", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("repeatingextrainfo", "java.lang.String", true, VariableInfo.NESTED)
			};
	}
}
