/*
 * Declares the three variables that ListLanguages sets for each language: two strings for the
 * names and an Integer id, each new and scoped to the tag body.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListLanguagesExtraInfo extends TagExtraInfo
{
  public VariableInfo[] getVariableInfo(TagData tags)
  {
    return new VariableInfo[]{
    new VariableInfo("languagename", "java.lang.String", true, VariableInfo.NESTED),
    new VariableInfo("languagelocalname", "java.lang.String", true, VariableInfo.NESTED),
    new VariableInfo("languageid", "java.lang.Integer", true, VariableInfo.NESTED)};
  }
}
