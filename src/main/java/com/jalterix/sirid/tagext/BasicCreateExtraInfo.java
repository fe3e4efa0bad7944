/*
 * Declares the scripting variables errorvalue, errorstring and id, visible inside the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class BasicCreateExtraInfo extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData data)
	{
		// The types must match the page attributes the tags set, such as the Integer "id".
		return new VariableInfo[] {
			new VariableInfo("errorvalue", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo("errorstring", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("id", "java.lang.Integer", true, VariableInfo.NESTED),
		};
	}
}
