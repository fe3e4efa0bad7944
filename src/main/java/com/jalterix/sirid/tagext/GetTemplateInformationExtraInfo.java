/*
 * Declares, for the JSP translator, the three scripting variables that GetTemplateInformation
 * stores: templateid, templatename and templateaccess. Each is new and visible only inside the tag
 * body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetTemplateInformationExtraInfo extends TagExtraInfo {

	public GetTemplateInformationExtraInfo() {
		super();
	}

	/**
	 * Names and Java types must match the page attributes GetTemplateInformation sets, or the
	 * generated variable casts will fail.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] { new VariableInfo("templateid",
				"java.lang.Integer", true, VariableInfo.NESTED),
				new VariableInfo("templatename", "java.lang.String", true,
						VariableInfo.NESTED),
				new VariableInfo("templateaccess", "java.lang.Integer", true,
						VariableInfo.NESTED) };
	}
}
