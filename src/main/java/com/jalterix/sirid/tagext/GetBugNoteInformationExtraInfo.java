/*
 * Declares the scripting variables that GetBugNoteInformation stores, with their Java types, so
 * that JSP bodies can use them directly.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetBugNoteInformationExtraInfo extends TagExtraInfo
{
	/**
	 * All 16 names are new NESTED variables, visible only inside the tag body, and must match the
	 * attributes and types the tag sets.
	 */
	public VariableInfo[] getVariableInfo (TagData tagData)
	{
		return new VariableInfo[]
		{
			new VariableInfo ("bugnoteprojectname", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugnoteprojectid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("bugnoteprojectversion", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugnotebugtitle", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugnotestatustext", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugnotecomment", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugnotecomment_brs", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugnoteworkcategory", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugnoteworkcategoryid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("bugnoteadddate", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugnoteeffort", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugnoteefforthours", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugnoteeffortminutes", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugnotestatus", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("bugnotebugid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("bugnoteid", "java.lang.Integer", true, VariableInfo.NESTED),
		};
	}
}
