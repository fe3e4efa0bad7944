/*
 * Declares the scripting variables that ListAllAttachments puts into the page context, each with
 * the Java type the tag stores. All of them are NESTED, so they are visible only inside the tag
 * body. The type of each entry must match what setLoopAttributes stores under that name, or the
 * generated page code will cast to the wrong type.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class ListAllAttachmentsExtraInfo extends TagExtraInfo {
    public VariableInfo[] getVariableInfo(TagData tagData) {
        return new VariableInfo[] {
          new VariableInfo("attid",         "java.lang.Integer", true, VariableInfo.NESTED),
          new VariableInfo("attadddate",    "java.lang.String",  true, VariableInfo.NESTED),
          new VariableInfo("sortabledate",  "java.lang.String",  true, VariableInfo.NESTED),
          new VariableInfo("attdescription","java.lang.String",  true, VariableInfo.NESTED),
          new VariableInfo("attfilename",   "java.lang.String",  true, VariableInfo.NESTED),
          new VariableInfo("attisexternal", "java.lang.Boolean", true, VariableInfo.NESTED),
          new VariableInfo("attdownloadname","java.lang.String", true, VariableInfo.NESTED),  
          new VariableInfo("attobjectid",    "java.lang.Integer", true, VariableInfo.NESTED),  
          new VariableInfo("attobjecttype",  "java.lang.String",  true, VariableInfo.NESTED),  
          new VariableInfo("attsize",        "java.lang.String",  true, VariableInfo.NESTED)
      };
    }
}
