/*
 * Declares the scripting variables the statistics tag exposes, each a String with the same name as
 * a page attribute the tag handler sets. Every entry is newly declared and scoped NESTED, so the
 * variables exist only between the tag's start and end.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetStatisticsExtraInfo extends TagExtraInfo {
	public VariableInfo[] getVariableInfo( TagData data) {

		// A name set by the handler but missing here is not declared as a scripting variable for
		// the body, and an entry with no matching attribute refers to nothing the handler sets.
		VariableInfo[] info = {
		new VariableInfo("stattotaltime", "java.lang.String", true, VariableInfo.NESTED),

		new VariableInfo("stattaskcount", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("stattaskincompletecount", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("stattaskestimatedeffort", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("stattasksystemestimatedeffort", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("stattaskcurrenteffort", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("stattaskmeaneffort", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("stattaskcompletance", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("stattaskmeanestimate", "java.lang.String", true, VariableInfo.NESTED),

		new VariableInfo("statbugcount", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("statbugunfixedcount", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("statbugeffort", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("statbugmeaneffort", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("statbugfixfromreport", "java.lang.String", true, VariableInfo.NESTED),

		new VariableInfo("statdeadline", "java.lang.String", true, VariableInfo.NESTED),

		new VariableInfo("statstaffcount", "java.lang.String", true, VariableInfo.NESTED),
		new VariableInfo("statotheraccesscount", "java.lang.String", true, VariableInfo.NESTED)

		};
		return info;
	}
}
