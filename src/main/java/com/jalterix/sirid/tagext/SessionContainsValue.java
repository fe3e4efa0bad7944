/*
 * A conditional JSP tag that includes its body only when the current session holds a key equal to
 * the tag's option, and skips it when the option is null or the key is absent.
 */
package com.jalterix.sirid.tagext;

import javax.servlet.jsp.JspException;

public class SessionContainsValue extends BasicTagSupport
{
public int doStartTag() throws JspException
{
    String sessionOption = (String) getOption();
    if (sessionOption == null) {
        return SKIP_BODY;
    }
    
    if (getCurrentSession().containsKey(sessionOption)) {
        return EVAL_BODY_INCLUDE;
    }
    
    return SKIP_BODY;
}
}
