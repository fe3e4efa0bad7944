/*
 * Declares to the JSP container the eight scripting variables that GetRoleInformation stores as
 * page attributes, with their Java types, so code in the tag body can use them directly. Each is
 * newly declared and NESTED, so it exists only between the tag's start and end. The names and
 * types must match the attributes set in doStartTag.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class GetRoleInformationExtraInfo extends TagExtraInfo
{
    public VariableInfo[] getVariableInfo(TagData data)
    {
        return new VariableInfo[] {
            new VariableInfo("roleid", "java.lang.Integer", true, VariableInfo.NESTED)
            , new VariableInfo("rolename", "java.lang.String", true, VariableInfo.NESTED)
            , new VariableInfo("showinmybugs", "java.lang.Boolean", true, VariableInfo.NESTED)
            , new VariableInfo("sendnotification", "java.lang.Boolean", true, VariableInfo.NESTED)
            , new VariableInfo("sendaddnotification", "java.lang.Boolean", true, VariableInfo.NESTED)
            , new VariableInfo("notifydone", "java.lang.Boolean", true, VariableInfo.NESTED)
            , new VariableInfo("notifyall", "java.lang.Boolean", true, VariableInfo.NESTED)
            , new VariableInfo("isdefault", "java.lang.Boolean", true, VariableInfo.NESTED)
        };
    }
}
