/*
 * Declares to the JSP container the att-prefixed scripting variables, with their Java types, for a
 * tag body that lists attachments.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListAttsExtraInfo extends TagExtraInfo
{
  /**
   * Each variable is newly declared with NESTED scope, so it is visible only inside the tag body.
   * The names match the keys ListAtts.setLoopAttributes sets, and attsize carries the size string
   * it formats.
   */
  public VariableInfo[] getVariableInfo(TagData data)
  {
    return new VariableInfo[]
    {
      new VariableInfo("attid",           "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("attadddate",      "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("attdescription",  "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("attfilename",     "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("attisexternal",   "java.lang.Boolean", true, VariableInfo.NESTED),
      new VariableInfo("attdownloadname", "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("attobjectid",     "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("attaddername",    "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("attversion",      "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("attsize",         "java.lang.String",  true, VariableInfo.NESTED)
    };
  }
}
