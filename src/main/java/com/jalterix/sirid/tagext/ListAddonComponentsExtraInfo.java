/*
 * Declares componentname, componentdisplayname and componentrequireadmin for ListAddonComponents,
 * scoped to its body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListAddonComponentsExtraInfo extends TagExtraInfo {

	public ListAddonComponentsExtraInfo() {
		super();
	}

	/**
	 * componentrequireadmin is a Boolean. The tag stores Boolean false as a default or whatever
	 * the requireadmin entry holds.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
				new VariableInfo("componentname", "java.lang.String", 
						true, VariableInfo.NESTED),
				new VariableInfo("componentdisplayname", "java.lang.String", 
						true, VariableInfo.NESTED),
				new VariableInfo("componentrequireadmin", "java.lang.Boolean", 
						true, VariableInfo.NESTED),
		};
	}

}
