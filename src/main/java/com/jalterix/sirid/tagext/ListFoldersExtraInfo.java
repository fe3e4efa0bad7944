package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**Class for defining scripting variables used by ListFolders.*/
public class ListFoldersExtraInfo extends TagExtraInfo {

/**Return variables used by ListFolders. These are: foldername, folderid, folderexpanded, indent, projectfolderid.*/
  public VariableInfo[] getVariableInfo(TagData data) {
    VariableInfo[] v = {
      new VariableInfo("folderid",          "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("foldername",        "java.lang.String",  true, VariableInfo.NESTED),
      new VariableInfo("folderexpanded",    "java.lang.Boolean", true, VariableInfo.NESTED),
      new VariableInfo("projectfolderid",   "java.lang.Integer", true, VariableInfo.NESTED),
      new VariableInfo("indent",            "java.lang.Integer", true, VariableInfo.NESTED),
    };
    return v;
  }
}
