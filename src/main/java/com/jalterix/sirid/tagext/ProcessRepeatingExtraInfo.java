/*
 * Declares to the JSP container the two scripting variables that ProcessRepeating stores: a
 * Boolean isrepeatingcommand and a String repeatingvalue. Both are newly declared and visible only
 * inside the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ProcessRepeatingExtraInfo extends TagExtraInfo {

	public ProcessRepeatingExtraInfo() {
	}

	public VariableInfo[] getVariableInfo(TagData data) {
		VariableInfo info[] = {
		new VariableInfo("isrepeatingcommand", "java.lang.Boolean", true, VariableInfo.NESTED),
		new VariableInfo("repeatingvalue", "java.lang.String", true, VariableInfo.NESTED)
		};

		return(info);
	}
}
