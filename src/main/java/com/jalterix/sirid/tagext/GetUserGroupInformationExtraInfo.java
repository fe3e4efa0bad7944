/*
 * Declares the groupname and groupid scripting variables set by GetUserGroupInformation, both
 * scoped to the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetUserGroupInformationExtraInfo extends TagExtraInfo {

	public GetUserGroupInformationExtraInfo() {
		super();
	}

	/**
	 * Order here is independent of the order the tag sets them; only names and types must agree.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
				new VariableInfo("groupname", "java.lang.String", 
						true, VariableInfo.NESTED),
				new VariableInfo("groupid", "java.lang.Integer", 
						true, VariableInfo.NESTED),
		};
	}
}
