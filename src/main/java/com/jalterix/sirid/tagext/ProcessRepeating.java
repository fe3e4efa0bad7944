/*
 * Builds the value list for a repeating form field from request parameters named by the tag's
 * option plus a numeric suffix, and exposes it to the page. doStartTag collects each numbered
 * value and skips entries whose matching "remove" parameter is set. It appends any matching
 * extra-info text, sorts the entries by suffix and joins them with "|". An "add" parameter appends
 * a blank entry. The result goes into the page attributes isrepeatingcommand and repeatingvalue,
 * which are reset first so the body never sees values from an earlier use.
 */
package com.jalterix.sirid.tagext;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class ProcessRepeating extends BasicTagSupport {

	public int doStartTag() throws JspException {
		clearError();
		String name  = getOption().toLowerCase();
		pageContext.setAttribute("isrepeatingcommand", new Boolean(false));
		pageContext.setAttribute("repeatingvalue", "");
		boolean repeating = false;
		Vector temp = new Vector();
		ExtendedRequest req = new ExtendedRequest(pageContext.getRequest());
		Enumeration params = pageContext.getRequest().getParameterNames();
		while (params.hasMoreElements()) {
			String param = (String)params.nextElement();
			// The prefix match ignores case. Extra-info parameters also match here, but their
			// remainder (e.g. "extrainfo1") fails the parse below, so they are skipped.
			if (!param.toLowerCase().startsWith(name)) continue;
			String value = param.substring(name.length());
			int number = -1;

			try {
				number = Integer.parseInt(value);
			} catch (Exception exc) {
				continue;
			}

			String valueobt = req.getParameter(param);
			// A non-empty remove parameter for this suffix drops the entry and marks the request
			// as an edit of the list.
			String test = pageContext.getRequest().getParameter("remove" + name + number);
			if (test != null && test.length() > 0) {
				repeating = true;
				continue;
			}
			
			test = req.getParameter(name + "extrainfo" + number);
			if (test != null && test.length() > 0) {
				valueobt += "}" + test + "{";
			}

			// Pairs the value with its suffix so the sort below can order by number.
			Object tmp[] = new Object[2];
			tmp[0] = valueobt;
			tmp[1] = new Integer(number);
			temp.add(tmp);
		}

		// order the collected values by their numeric suffix
		Vector temp2 = new Vector();
		// Insertion sort: each entry goes before the first one with a larger suffix, so equal
		// suffixes such as "item1" and "item01" keep their arrival order. Example: suffixes 3, 1,
		// 2 come out as 1, 2, 3.
		for (int i = 0; i < temp.size(); i++) {
			Object tmp[] = (Object[])temp.elementAt(i);
			Integer val = (Integer)tmp[1];
			boolean done = false;
			for (int i2 = 0; i2 < temp2.size(); i2++) {
				Object tmp2[] = (Object[])temp2.elementAt(i2);
				Integer val2 = (Integer)tmp2[1];
				if (val.intValue() < val2.intValue()) {
					temp2.insertElementAt(tmp, i2);
					done = true;
					break;
				}
			}

			if (!done) {
				temp2.add(tmp);
			}
		}
		
		String output = "";
		for (int i = 0; i < temp2.size(); i++) {
			if (output.length() > 0) output += "|";
			Object tmp[] = (Object[])temp2.elementAt(i);
			output += (String)tmp[0];
		}

		String test = pageContext.getRequest().getParameter("add" + name);
		if (test != null && test.length() > 0) {
			repeating = true;
			if (output.length() > 0) output += "|";
			// A single space marks the new empty slot. For example, values a and b plus add give
			// "a|b| ".
			output += " ";
		}

		// Set when an entry was removed or added, so the body can tell that the list was changed
		// by this request.
		if (repeating) pageContext.setAttribute("isrepeatingcommand", new Boolean(true));
		pageContext.setAttribute("repeatingvalue", output);
		return(EVAL_BODY_INCLUDE);
	}
}
