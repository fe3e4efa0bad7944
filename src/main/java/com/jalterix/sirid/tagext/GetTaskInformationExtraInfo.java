/*
 * Declares to the JSP container the scripting variables that GetTaskInformation.doStartTag
 * publishes as page attributes, so that the tag's body can use them as typed Java variables. Each
 * declared name and class matches an attribute the tag stores, and the two lists must be kept in
 * step: a name set by the tag but missing here is reachable only through pageContext, and a
 * declared class that differs from the stored object's class fails the cast when the container
 * copies the attribute into the variable.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * Tag information for GetTaskInformation tag.
 */
public class GetTaskInformationExtraInfo extends TagExtraInfo {
  /**
   * The TagData argument is not read, so the same declarations apply to every use of the tag.
   * taskdeadlinedays is the one name the tag writes only after the access check passes, so on the
   * no-access and negative-id paths it has no default value. The hours and minutes entries are
   * declared as String because the tag stores them as text built with hours + "".
   */
  public VariableInfo[] getVariableInfo(TagData data) {
    // true asks the container to declare each variable, and NESTED limits it to the body between
    // the start and end tags, which the tag reaches by returning EVAL_BODY_INCLUDE.
    return new VariableInfo[] {
      new VariableInfo("taskprojectname", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskprojectid", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("taskprojectversion", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskprojectversionid", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("taskcategoryname", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskcategoryid", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("tasktitle", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskreportername", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskadddate", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskstatustext", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskmodifydate", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskimportancetext", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskdeadline", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskdeadlinedays", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("taskstartdate", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskdescription", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskdescription_brs", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskestimatedduration", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskestimateddurationhours", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskestimateddurationminutes", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskeffort", "java.lang.String", true, VariableInfo.NESTED),
      new VariableInfo("taskreporterid", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("taskstatus", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("taskimportance", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("tasktype", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("taskid", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("tasknoaccess", "java.lang.Boolean", true, VariableInfo.NESTED),
      new VariableInfo("dependencytaskid", "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("hasdependencytask", "java.lang.Boolean", true, VariableInfo.NESTED),
      new VariableInfo("isdependencytaskcompleted", "java.lang.Boolean", true, VariableInfo.NESTED),
      new VariableInfo("paststartdate", "java.lang.Boolean", true, VariableInfo.NESTED)
    };
  }
}
