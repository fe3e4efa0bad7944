package com.jalterix.sirid.tagext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * Includes the specified help file from the help directory.
 * 
 */

public class IncludeHelp extends BasicTagSupport {

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspException {
		HttpServletRequest request = 
			(HttpServletRequest)pageContext.getRequest();
		String topic = request.getParameter("topic");
		if (topic == null)
			/* No topic file specified. */
			topic = "";
		/* Refuse topics that try to leave the help directories. */
		if (topic.indexOf("..") != -1)
			topic = "";
		topic = topic.toLowerCase();
		
		/* If topic name ends in "jsp", substitute with period and "hlp"
		 * so both "blaType.hlp" and "blaType.jsp" will show the right
		 * help text. */
		if (topic.lastIndexOf(".jsp") != -1)
			topic = topic.substring(0, topic.lastIndexOf(".jsp")) +
				".hlp";
		
		/* Construct help filename from the directory of the current
		 * jsp file and the topic name. */
		String helpFileName = null;
		String jspFilePath = 
			pageContext.getServletContext().getRealPath(
				request.getServletPath());
		String trunkPath = jspFilePath;
		if (trunkPath != null) {
			int slashIndex = trunkPath.lastIndexOf(File.separator);
			if (slashIndex != -1) {
				trunkPath = trunkPath.substring(0, slashIndex);
			}
			helpFileName = trunkPath + File.separator + topic;
		}
		boolean helpFileOK = false;
		if (topic.length() > 0 && helpFileName != null) {
			/* Try to find the file next to the current jsp file. */
			File tempFile = new File(helpFileName);
			helpFileOK = tempFile.exists();
		}
		if (!helpFileOK && topic.length() > 0) {
			/* Try the help directory resolved from the context root. */
			String pathName = GetResource.getContextPath(pageContext);
			int slashIndex = pathName.lastIndexOf(File.separatorChar);
			if (slashIndex != -1) {
				pathName = pathName.substring(0, slashIndex);
			} else {
				pathName = "";
			}
			pathName = GetResource.getLocalResourceName("help/" + topic,
					pageContext, pathName);
			helpFileName = pathName;
			helpFileOK = new File(helpFileName).exists();
		}
		JspWriter out = pageContext.getOut();
		if (helpFileOK) {
			BufferedReader input = null;
			try {
				input = new BufferedReader(new FileReader(
						helpFileName));
				String line = null;
				while ((line = input.readLine()) != null)
					out.println(line);
			} catch (Exception e) {
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (Exception e) {}
				}
			}
		} else {
			try {
				out.println("<h1>Sirid help</h1>");
				out.println("<p>Topic not found. Please select " +
						"a topic from the left.</p>");
			} catch (Exception e) {}
		}
		return EVAL_BODY_INCLUDE;
	}
}
