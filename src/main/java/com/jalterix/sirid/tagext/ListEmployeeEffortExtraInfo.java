/*
 * Declares the scripting variables that ListEmployeeEffort sets as page attributes, with the Java
 * types the page should see; NESTED makes each visible only inside the tag body, and true declares
 * it as a new variable.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListEmployeeEffortExtraInfo extends TagExtraInfo {

    public VariableInfo[] getVariableInfo(TagData data) {
	// These names have to match the attribute keys set in setLoopAttributes; counts are Integers,
	// while effort values are formatted Strings.
	return new VariableInfo[]{
		new VariableInfo("employeename", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("bugeffort", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("taskeffort", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("totaleffort", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("totalbugs", "java.lang.Integer", true, VariableInfo.NESTED),
		new VariableInfo("incompletebugs", "java.lang.Integer", true, VariableInfo.NESTED),
		new VariableInfo("totaltasks", "java.lang.Integer", true, VariableInfo.NESTED),
		new VariableInfo("incompletetasks", "java.lang.Integer", true, VariableInfo.NESTED),
		new VariableInfo("estimatedeffort", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("estimatedremainingeffort", "java.lang.String", true, VariableInfo.NESTED)
	    };
    }
}
