/*
 * Declares the Integer scripting variable accessright that GetUserAccess stores. It is scoped to
 * the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetUserAccessExtraInfo extends TagExtraInfo {

	public GetUserAccessExtraInfo() {
		super();
	}

	/**
	 * The type must stay Integer because GetUserAccess always stores an Integer, including -1.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
				new VariableInfo("accessright", "java.lang.Integer", 
						true, VariableInfo.NESTED),
		};
	}
}
