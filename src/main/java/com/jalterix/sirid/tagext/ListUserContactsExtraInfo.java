/*
 * Declares the three nested scripting variables that the contact-listing tag sets for each entry,
 * with types matching the attributes ListUserContacts stores.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListUserContactsExtraInfo extends TagExtraInfo {

    public ListUserContactsExtraInfo() {
  super();
    }

    public VariableInfo[] getVariableInfo(TagData data) {
  VariableInfo[] variables = new VariableInfo[3];
  // NAME, CLASSNAME, DECLARE, SCOPE
  variables[0] = new VariableInfo("contacttype", "java.lang.Integer", true, VariableInfo.NESTED);
  variables[1] = new VariableInfo("contactdata", "java.lang.String", true, VariableInfo.NESTED);
  // This is a Boolean because the tag stores the inverted active number as a Boolean object.
  variables[2] = new VariableInfo("contactinactive", "java.lang.Boolean", true, VariableInfo.NESTED);
  return variables;
    }
}
