/*
 * Declares the eleven scripting variables that GetUserInformation writes for a user, such as id,
 * names, type, language, address fields and disabled flag. Each one is scoped to the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetUserInformationExtraInfo extends TagExtraInfo {

	public GetUserInformationExtraInfo() {
		super();
	}

	/**
	 * The types follow the values GetUserInformation stores. userid, usertype, userlanguage and
	 * userdisabled are Integers, since the tag's fallback branch uses new Integer(...) for them,
	 * and the rest are Strings. Changing a type here without changing the tag breaks the generated
	 * casts.
	 */
	public VariableInfo[] getVariableInfo(TagData data) {
		return new VariableInfo[] {
				new VariableInfo("userid", "java.lang.Integer", 
						true, VariableInfo.NESTED),
				new VariableInfo("username", "java.lang.String", 
						true, VariableInfo.NESTED),
				new VariableInfo("usercompany", "java.lang.String", 
						true, VariableInfo.NESTED),
				new VariableInfo("userloginname", "java.lang.String", 
						true, VariableInfo.NESTED),
				new VariableInfo("usertype", "java.lang.Integer",
						true, VariableInfo.NESTED),
				new VariableInfo("userlanguage", "java.lang.Integer",
						true, VariableInfo.NESTED),
				new VariableInfo("userstreetaddress", "java.lang.String",
						true, VariableInfo.NESTED),
				new VariableInfo("usercity", "java.lang.String",
						true, VariableInfo.NESTED),
				new VariableInfo("usercountry", "java.lang.String",
						true, VariableInfo.NESTED),
				new VariableInfo("userareaofexpertise", "java.lang.String",
						true, VariableInfo.NESTED),
				new VariableInfo("userdisabled", "java.lang.Integer",
						true, VariableInfo.NESTED),
		};
	}
}
