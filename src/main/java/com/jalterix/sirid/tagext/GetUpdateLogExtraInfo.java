/*
 * Declares the one String scripting variable updateLog that GetUpdateLog fills. It is visible only
 * within that tag's body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetUpdateLogExtraInfo extends TagExtraInfo {

	public GetUpdateLogExtraInfo() {
		super();
	}

	/**
	 * NESTED scope limits updateLog to the tag body; true declares it as a new variable.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
				new VariableInfo("updateLog", "java.lang.String", 
						true, VariableInfo.NESTED),
		};
	}
}
