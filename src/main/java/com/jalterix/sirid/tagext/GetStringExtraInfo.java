/*
 * Declares a String scripting variable named localstring, the same name as the page attribute
 * GetString.doStartTag stores.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetStringExtraInfo extends TagExtraInfo
{
	public VariableInfo[] getVariableInfo(TagData tagData)
	{
		// With true, the container declares a new variable, and NESTED scope makes it visible only
		// inside the tag body.
		return new VariableInfo[] { new VariableInfo("localstring","java.lang.String",true,VariableInfo.NESTED)};
	}
}
