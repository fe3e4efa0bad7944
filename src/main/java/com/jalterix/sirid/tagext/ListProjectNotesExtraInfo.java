/*
 * Declares to the JSP container the eight page variables that ListProjectNotes sets on each loop
 * pass, each scoped NESTED so it is visible only inside the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListProjectNotesExtraInfo extends TagExtraInfo {
	
	public VariableInfo[] getVariableInfo(TagData tagdata) {
		
		// The names and types must match the attributes ListProjectNotes sets: both IDs are
		// Integer, everything else String.
		VariableInfo[] vi = new VariableInfo[] {
			new VariableInfo("projectnoteid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo("projectnotemodifydate", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("projectnotemodifiername", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("projectnoteaddername", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("projectnotetitle", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("projectnotetext", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("projectnotetext_brs", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo("projectnoteprojectid", "java.lang.Integer", true, VariableInfo.NESTED)
		};
		
		return vi;
	}
}
