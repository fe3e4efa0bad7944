/*
 * Declares to the JSP container the atthistory-prefixed scripting variables, with their Java
 * types, that a tag using this class exposes inside its body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListAttachmentHistoryExtraInfo extends TagExtraInfo
{
  /**
   * Each variable is newly declared (true) with NESTED scope, so it exists only between the tag's
   * start and end. A name receives a value only if a page attribute with the same key is set, as
   * ListAttachmentHistory.setLoopAttributes does.
   */
  public VariableInfo[] getVariableInfo(TagData data)
  {
    return new VariableInfo[]
    {
      new VariableInfo("atthistoryid",           "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("atthistoryadddate",      "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("atthistorydescription",  "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("atthistoryfilename",     "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("atthistoryisexternal",   "java.lang.Boolean", true, VariableInfo.NESTED),
      new VariableInfo("atthistorydownloadname", "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("atthistoryobjectid",     "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("atthistoryaddername",    "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("atthistoryversion",      "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("atthistorysize",         "java.lang.String",  true, VariableInfo.NESTED)
    };
  }
}
