/*
 * Declares to the JSP container the scripting variables that GetTaskNoteInformation.doStartTag
 * stores as page attributes. Each name and class matches what that tag writes; a changed class
 * would make the container's cast fail when it copies the attribute into the variable.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Tag information for GetTaskNoteInformation tag.
 */
public class GetTaskNoteInformationExtraInfo extends TagExtraInfo {
  /**
   * The TagData argument is not read, so the declarations are the same for every use of the tag.
   */
  public VariableInfo[] getVariableInfo(TagData data) {
    // Each entry is declared NESTED, so the variables exist only inside the tag body; the tag
    // gives every one of them a default before any return that runs that body.
    return new VariableInfo[] {
      new VariableInfo("tasknoteprojectname", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("tasknoteprojectid", "java.lang.Integer", true, VariableInfo.NESTED),      
      new VariableInfo("tasknoteprojectversion", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("tasknotetasktitle", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("tasknotestatustext", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("tasknotecomment", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("tasknotecomment_brs", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("tasknoteworkcategory", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("tasknoteworkcategoryid", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("tasknoteadddate", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("tasknoteeffort", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("tasknoteefforthours", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("tasknoteeffortminutes", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("tasknotestatus", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("tasknotetaskid", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("tasknoteid", "java.lang.Integer", true, VariableInfo.NESTED)     
    };
  }
}
