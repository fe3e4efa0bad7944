/*
 * Declares the page variables for the update-check tag. These are the three values LookForUpdates
 * stores, under matching names and types, plus the shared error pair.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class LookForUpdatesExtraInfo extends TagExtraInfo {
	public LookForUpdatesExtraInfo(){
		super();
	}
	/**
	 * Ignores TagData and returns five NESTED, newly declared variables, usable only inside the
	 * tag body.
	 */
	public VariableInfo[] getVariableInfo(TagData data){
		VariableInfo[] varInfo = new VariableInfo[]{
			new VariableInfo("currentVersion",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
			new VariableInfo("latestVersion",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
			new VariableInfo("updateAvailable",
							"java.lang.Boolean",
							true,
							VariableInfo.NESTED),
			//from the BasicTagSupport capability
			new VariableInfo("errorstring",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
			new VariableInfo("errorvalue",
							"java.lang.Integer",
							true,
							VariableInfo.NESTED),
		};
		return varInfo;
	}
}
