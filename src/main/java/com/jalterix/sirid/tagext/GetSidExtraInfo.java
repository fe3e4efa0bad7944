package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * TagExtraInfo class for GetSid.
 */
public class GetSidExtraInfo extends TagExtraInfo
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
        return new VariableInfo[] 
        {
            new VariableInfo("sid", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("browsername", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("browserversion", "java.lang.Integer",
                                              true, VariableInfo.NESTED),
            new VariableInfo("browserie55", "java.lang.Boolean",
                                              true, VariableInfo.NESTED),
            new VariableInfo("stylesheet", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("licensed", "java.lang.Boolean",
                                              true, VariableInfo.NESTED),
            new VariableInfo("licenseowner", "java.lang.String",
                                              true, VariableInfo.NESTED),
            new VariableInfo("sirid_encoding", "java.lang.String",
                                              true, VariableInfo.NESTED),
        };
    }
}
