/*
 * Declares to the JSP container one String scripting variable, helproot, created new and visible
 * only inside the tag's body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetHelpRootExtraInfo extends TagExtraInfo {

	public GetHelpRootExtraInfo() {
	}

	public VariableInfo [] getVariableInfo(TagData info) {
		return new VariableInfo[] {
			new VariableInfo("helproot", "java.lang.String", true, VariableInfo.NESTED)
		};
	}
}
