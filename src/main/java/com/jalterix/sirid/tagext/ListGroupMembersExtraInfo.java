/*
 * Declares to the JSP container the four variables that ListGroupMembers sets for each row. Each
 * is a new variable, visible only inside the tag body, with a type that matches the value the tag
 * stores.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListGroupMembersExtraInfo extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData tags)
  {
    return new VariableInfo[]{
    new VariableInfo("memberid", "java.lang.Integer", true, VariableInfo.NESTED),
    new VariableInfo("memberuserid", "java.lang.Integer", true, VariableInfo.NESTED),
    new VariableInfo("ismember", "java.lang.Boolean", true, VariableInfo.NESTED),
    new VariableInfo("membername", "java.lang.String", true, VariableInfo.NESTED)};
  }
}
