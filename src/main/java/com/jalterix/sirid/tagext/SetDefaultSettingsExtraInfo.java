/*
 * Declares to the JSP container a Boolean scripting variable named isfirstrun, newly declared and
 * visible only inside the tag body, matching the page attribute that SetDefaultSettings sets.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class SetDefaultSettingsExtraInfo extends TagExtraInfo
{
public VariableInfo[] getVariableInfo(TagData data)
{
    return new VariableInfo[] {
        new VariableInfo("isfirstrun", "java.lang.Boolean", true, VariableInfo.NESTED)
    };
}
}
