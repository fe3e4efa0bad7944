/*
 * Declares the ten nested scripting variables published by the project information tag, letting
 * JSP pages use them as typed Java variables inside the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra info for GetProjectInformation.java.
 */
public class GetProjectInformationExtraInfo extends TagExtraInfo {

	public GetProjectInformationExtraInfo() {
		super();
	}

	public VariableInfo [] getVariableInfo(TagData info) {
		// Each name and class must agree with what the tag puts in the page context: Integers for
		// ids, Booleans for the two flags, and Strings for names and the already formatted modify
		// date.
		return new VariableInfo[] {
			new VariableInfo("projectid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo("projectname", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("projectmodifydate", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("projectmodifiername", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("projectdisabled", "java.lang.Boolean", true, VariableInfo.NESTED),
			new VariableInfo("projectfolderid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo("projectfoldername", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("projectshowglobal", "java.lang.Boolean", true, VariableInfo.NESTED),
			new VariableInfo("projectresponsibleid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo("projectresponsiblename", "java.lang.String", true, VariableInfo.NESTED)
		};
	}
}
