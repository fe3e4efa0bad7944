package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Provides additional information handled by the {@link ListTaskResponsibles} tag.
 */
public class ListTaskResponsiblesExtraInfo extends TagExtraInfo {

	/**
	 * Defines additional tag variables for the {@link ListTaskResponsibles} tag.
	 * @param data	The current tag data.
	 * @return	An array of tag variables.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
			new VariableInfo("taskresponsibleid",
							 "java.lang.Integer",
							 true,
							 VariableInfo.NESTED
			), 
			new VariableInfo("taskresponsiblename",
							 "java.lang.String",
							 true,
							 VariableInfo.NESTED
			),
			new VariableInfo("taskresponsiblerole",
							 "java.lang.String",
							 true,
							 VariableInfo.NESTED
			)
		};
	}
}
