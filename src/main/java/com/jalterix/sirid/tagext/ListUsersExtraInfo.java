/*
 * Declares to the JSP translator the scripting variables that the ListUsers tag makes visible
 * inside its body. There is one for each page attribute that ListUsers.setLoopAttributes writes
 * for the current user, plus an error value and an error string.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/** The tag extra info class for ListUsers. */
public class ListUsersExtraInfo extends TagExtraInfo
{
    /**
     * Stays public and takes no arguments so the container can create it.
     */
    public ListUsersExtraInfo ()
    {
        super();
    }
    
    /**
     * The data argument is ignored, so every use of the tag gets the same declarations.
     */
    public VariableInfo[] getVariableInfo (TagData data)
    {
        // Each entry is declared new with NESTED scope and is visible only inside the tag body.
        // The declared types must match the stored objects: usertype and userdisabled are Integer,
        // matching the intValue() calls ListUsers makes on those getters, and errorvalue is
        // Integer.
        return new VariableInfo[]
        {
            new VariableInfo("userid",
                             "java.lang.Integer",
                             true, VariableInfo.NESTED),
            new VariableInfo("username",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
            new VariableInfo("usercompany",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
            new VariableInfo("userloginname",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
            new VariableInfo("usertype",
                             "java.lang.Integer",
                             true, VariableInfo.NESTED),
	    new VariableInfo("usertypestring",
			     "java.lang.String",
			     true, VariableInfo.NESTED),
            new VariableInfo("userlanguage",
                             "java.lang.Integer",
                             true, VariableInfo.NESTED),
            new VariableInfo("userstreetaddress",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
            new VariableInfo("usercity",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
            new VariableInfo("usercountry",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
            new VariableInfo("userdisabled",
                             "java.lang.Integer",
                             true, VariableInfo.NESTED),
                 
            new VariableInfo("errorvalue",
                             "java.lang.Integer",
                             true, VariableInfo.NESTED),
            new VariableInfo("errorstring",
                             "java.lang.String",
                             true, VariableInfo.NESTED),
        };
    }
}
