/*
 * Declares the four variables that ListOtherRights sets for each entry, all new and scoped to the
 * tag body. accessright is an Integer because it holds either a right's access value or the
 * project default.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListOtherRightsExtraInfo extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData tags)
  {
    return new VariableInfo[]{
    new VariableInfo("accessrightuserid", "java.lang.Integer", true, VariableInfo.NESTED),
    new VariableInfo("accessrightid", "java.lang.Integer", true, VariableInfo.NESTED),
    new VariableInfo("accessrightusername", "java.lang.String", true, VariableInfo.NESTED),
    new VariableInfo("accessright", "java.lang.Integer", true, VariableInfo.NESTED)};
  }
}
