/*
 * Declares to the JSP translator the scripting variables that GetSettings publishes, so pages
 * using that tag can refer to each setting by name inside the tag body. Each of the 27 page
 * attributes set in GetSettings.doStartTag appears here under the same name and with the matching
 * Java class. Text settings are String, values from getIntegerSetting are Integer, and values from
 * getBooleanSetting are Boolean. The array order differs from the order in doStartTag and has no
 * effect; only the names and classes have to agree. The TagData argument is not consulted, so
 * these declarations apply to every use of the tag.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * TagExtraInfo class for GetSettings.
 */
public class GetSettingsExtraInfo extends TagExtraInfo
{


    /**
     * Custom implementation of getVariableInfo().  This method provides
     * information on the scripting variables to be created.
     * @return An array of VariableInfo with information on the scripting variables
     * to be created.
     * @param data TagData instance.
     */
    public VariableInfo[] getVariableInfo(TagData data)
    {
        // Each entry passes true to declare a new variable and uses NESTED scope, so the variable
        // exists only between the start and end tags. The generated page code fills each variable
        // from the page attribute of the same name, cast to the class given here. Renaming an
        // attribute in GetSettings, or changing the type a helper returns, therefore needs the
        // matching change in this list. The audit value is declared as auditexpiracy and the
        // encoding as pageencoding, the attribute names rather than the setting keys.
        return new VariableInfo[] 
        {
            new VariableInfo("mailserver", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("mailaccount", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("usemodifiername", "java.lang.Boolean",
                                              true, VariableInfo.NESTED),
            new VariableInfo("usemodifieraddress", "java.lang.Boolean",
                                              true, VariableInfo.NESTED),
            new VariableInfo("disablemailsending", "java.lang.Boolean",
                                              true, VariableInfo.NESTED),
            new VariableInfo("timezone", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("useautonotify", "java.lang.Boolean",
                                              true, VariableInfo.NESTED),
            new VariableInfo("excludeweekends", "java.lang.Boolean",
                                              true, VariableInfo.NESTED),
            new VariableInfo("openbugdays", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("infixingbugdays", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("intestingbugdays", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("opentaskdays", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("indesigntaskdays", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("inimplementationtaskdays", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("intestingtaskdays", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("backupinterval", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("auditexpiracy", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("useprojectdeadline", "java.lang.Boolean",
                                              true, VariableInfo.NESTED),
            new VariableInfo("sessionexpiration", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("maxtries", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("failureexpiration", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("bantime", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("systemlanguage", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("dateformat", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("firstweekday", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("preservesession", "java.lang.Boolean",
                                              true, VariableInfo.NESTED),
            new VariableInfo("pageencoding", "java.lang.String",
                                              true, VariableInfo.NESTED),
        };
    }
}
