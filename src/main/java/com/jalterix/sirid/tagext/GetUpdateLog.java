package com.jalterix.sirid.tagext;

import com.jalterix.sirid.update.UpdateLauncher;

import javax.servlet.jsp.JspException;

/**
 * Gets the log of the update in progress or of the last one, with the exception that ended
 * it. If no update was started, returns a string to that effect.
 * 
 * <p>Loop attributes:
 * <li>(String)<code><b>updateLog</b></code></li>
 * </p>
 */

public class GetUpdateLog extends BasicTagSupport {

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
		String updateLog = "No update in progress";
		UpdateLauncher launcher = StartUpdate.getUpdateLauncher();
		if (launcher != null) {
			/* The log of the update in progress, or of the last one. */
			{
				updateLog = "";
				String[] messages = launcher.getMessages();
				for (int i = 0; i < messages.length; i++) {
					updateLog += messages[i] + "<br />";
				}
				/* Also include possible exception that caused
				 * the update to abort. */
				String exceptionString = StartUpdate.getException();
				if (exceptionString != null && exceptionString.length() > 0) {
					updateLog += "Update ended in exception: " + 
						exceptionString;
				}
			}
		}
		pageContext.setAttribute("updateLog", updateLog);
		return EVAL_BODY_INCLUDE;
	}
}
