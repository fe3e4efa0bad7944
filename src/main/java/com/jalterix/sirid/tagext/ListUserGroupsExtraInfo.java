/*
 * Declares the group id and name as nested scripting variables, matching the attributes the
 * group-listing tag sets for each group, including the -1 and empty placeholders.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListUserGroupsExtraInfo extends TagExtraInfo {

    public ListUserGroupsExtraInfo() {
  super();
    }

    public VariableInfo[] getVariableInfo(TagData data) {
  VariableInfo[] variables = new VariableInfo[2];
  // NAME, CLASSNAME, DECLARE, SCOPE
  variables[0] = new VariableInfo("groupid", "java.lang.Integer", true, VariableInfo.NESTED);
  variables[1] = new VariableInfo("groupname", "java.lang.String", true, VariableInfo.NESTED);
  return variables;
    }
}
