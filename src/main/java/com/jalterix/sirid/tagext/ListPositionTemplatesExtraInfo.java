/*
 * Declares the three variables that ListPositionTemplates sets for each template, each new and
 * scoped to the tag body. Access is an Integer because missing values become 0.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListPositionTemplatesExtraInfo extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData tags)
  {
    return new VariableInfo[]{
    new VariableInfo("templateid", "java.lang.Integer", true, VariableInfo.NESTED),
    new VariableInfo("templatename", "java.lang.String", true, VariableInfo.NESTED),
    new VariableInfo("templateaccess", "java.lang.Integer", true, VariableInfo.NESTED)};
  }
}
