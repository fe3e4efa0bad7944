/*
 * Declares, for the page compiler, the scripting variables that GetBugInformation publishes, with
 * their Java types. Each name and type here must match what the tag stores in the page context,
 * including the Integer ids and the Boolean no-access flag.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetBugInformationExtraInfo extends TagExtraInfo
{
	/**
	 * Every variable is declared as new (true) with NESTED scope, so it is visible only between
	 * the tag's start and end. The tag data is not consulted, so the same 27 variables are
	 * declared whatever attributes the tag is given. A variable added to the tag needs an entry
	 * here and a default in doStartTag.
	 */
	public VariableInfo[] getVariableInfo (TagData tagData)
	{
		return new VariableInfo[]
		{
			new VariableInfo ("bugprojectname", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugprojectid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("bugprojectversion", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugprojectversionid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("bugtitle", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugcategoryname", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugcategoryid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("bugreportername", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugadddate", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugstatustext", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugmodifydate", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugprioritytext", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugdeadline", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugdescription", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bughowtorepeat", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugenvironment", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugsuggestedfix", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugdescription_brs", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bughowtorepeat_brs", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugenvironment_brs", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugsuggestedfix_brs", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugeffort", "java.lang.String", true, VariableInfo.NESTED),
			new VariableInfo ("bugreporterid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("bugstatus", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("bugpriority", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("bugid", "java.lang.Integer", true, VariableInfo.NESTED),
			new VariableInfo ("bugnoaccess", "java.lang.Boolean", true, VariableInfo.NESTED),
		};
	}
}
