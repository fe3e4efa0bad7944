/*
 * Declares the String scripting variable redirectcode that IsSecure sets, scoped to the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class IsSecureExtraInfo extends TagExtraInfo {

	public IsSecureExtraInfo() {
		super();
	}

	/**
	 * IsSecure always sets this attribute, empty when no redirect is needed.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
				new VariableInfo("redirectcode", "java.lang.String", 
						true, VariableInfo.NESTED),
		};
	}
}
