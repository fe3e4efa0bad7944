/*
 * Declares the scripting variables that a task-listing tag exposes to the JSP body: sixteen names,
 * six typed Integer and ten typed String, with the date fields carried as String. The container
 * reads this list when it translates a page that uses the tag. It then generates local variables
 * that it fills from the page attributes of the same names, which the paired tag handler must set.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListVersionTasksExtraInfo extends TagExtraInfo {
	public ListVersionTasksExtraInfo(){
		super();
	}
	/**
	 * The TagData argument is ignored, so every use of the tag gets the same sixteen declarations
	 * whatever attributes the page passes.
	 */
	public VariableInfo[] getVariableInfo(TagData data){
		// Each entry is declared new (true) with NESTED scope, so the variable exists only between
		// the tag's start and end. The names are case-sensitive and must match the attribute names
		// the handler stores, or the body sees null.
		VariableInfo[] varInfo = new VariableInfo[]{
			new VariableInfo("taskid",
							"java.lang.Integer",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskreporterid",
							"java.lang.Integer",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskprojectversionid",
							"java.lang.Integer",
							true,
							VariableInfo.NESTED),
			new VariableInfo("tasktype",
							"java.lang.Integer",
							true,
							VariableInfo.NESTED),
			new VariableInfo("tasktitle",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskcategory",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskshorttitle",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskestimatedduration",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskadddate",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskmodifydate",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskstatus",
							"java.lang.Integer",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskstatustext",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskimportance",
							"java.lang.Integer",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskimportancetext",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskdeadline",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
			new VariableInfo("taskheadresponsibles",
							"java.lang.String",
							true,
							VariableInfo.NESTED),
		};
		return varInfo;
	}
}
