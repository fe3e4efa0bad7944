/*
 * Declares the six nested scripting variables, four Integers and two Strings, that the project
 * group tag publishes, so the JSP body can use them as typed variables.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetProjectGroupInformationExtraInfo extends TagExtraInfo {

	public VariableInfo [] getVariableInfo(TagData info) {
		// Only names and types must agree with the tag's attributes; the order here does not
		// matter.
		return new VariableInfo[] {
			new VariableInfo("pgroupugroupname", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("pgroupid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo("pgroupprojectid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo("pgroupugroupid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo("pgroupdefaultright", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo("pgroupdefaultposition", "java.lang.String", true, VariableInfo.NESTED)
		};
	}

}
