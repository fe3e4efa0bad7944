/*
 * Declares the four page variables that ListProjectVersions sets, each visible only inside the tag
 * body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListProjectVersionsExtraInfo extends TagExtraInfo {
	
	public VariableInfo[] getVariableInfo(TagData tagdata) {
		
		// Names and types must match the attributes setLoopAttributes sets.
		VariableInfo[] vi = new VariableInfo[] {
			new VariableInfo("projectversionid","java.lang.Integer",true,VariableInfo.NESTED),
			new VariableInfo("projectversion","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("projectversiondeadline","java.lang.String",true,VariableInfo.NESTED),
			new VariableInfo("projectversionstartdate","java.lang.String",true,VariableInfo.NESTED)
		};
		
		return vi;
	}
}
