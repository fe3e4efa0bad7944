/*
 * Tells the JSP container which scripting variables the personal settings tag creates, so pages
 * can read them as typed Java variables inside the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Extra info for GetPersonalSettings.java.
 */
public class GetPersonalSettingsExtraInfo extends TagExtraInfo {

	public GetPersonalSettingsExtraInfo() {
		super();
	}

	public VariableInfo [] getVariableInfo(TagData info) {
		// Names and types must match the page attributes the tag sets: two Strings and seven
		// Booleans, each declared new and scoped NESTED, so they exist only between the start and
		// end tag.
		return new VariableInfo[] {
			new VariableInfo("startpage", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("report_bug_check", "java.lang.Boolean", true, VariableInfo.NESTED),
			new VariableInfo("bug_status_check", "java.lang.Boolean", true, VariableInfo.NESTED),
			new VariableInfo("add_task_check", "java.lang.Boolean", true, VariableInfo.NESTED),
			new VariableInfo("task_status_check", "java.lang.Boolean", true, VariableInfo.NESTED),
			new VariableInfo("modify_spec_check", "java.lang.Boolean", true, VariableInfo.NESTED),
			new VariableInfo("receive_bug_notification", "java.lang.Boolean", true, VariableInfo.NESTED),
			new VariableInfo("receive_task_notification", "java.lang.Boolean", true, VariableInfo.NESTED),
			new VariableInfo("styleprefix", "java.lang.String", true, VariableInfo.NESTED)
		};
	}
}
