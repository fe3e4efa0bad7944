/*
 * Wraps a ServletRequest to re-decode parameter values: each value is turned back into ISO-8859-1
 * bytes and decoded with the encoding given to setCharacterEncoding.
 */
package com.jalterix.sirid.util;

import java.io.UnsupportedEncodingException;

import javax.servlet.ServletRequest;

public class ExtendedRequest {

	private ServletRequest req = null;
	private String encoding = null;
	
	public ExtendedRequest(ServletRequest req) {
		this.req = req;
	}
	
	public void setCharacterEncoding( String enc )
		 throws java.io.UnsupportedEncodingException {
		// Throws if the encoding is not supported
	  	new String("".getBytes("8859_1"), enc);
	  	this.encoding = enc;
	}
	
	public String getParameter(String name) {
		String tmp [] = req.getParameterValues(name);
		if (tmp == null) return null;
		// Only the first value of a multi-valued parameter is returned.
		if (tmp[0].length() == 0) return "";
		if (encoding == null) return tmp[0];
		try {
			return new String(tmp[0].getBytes("8859_1"), encoding);
		}
		catch (java.io.UnsupportedEncodingException e) {		
			// If decoding fails, the undecoded value is returned unchanged.
			return tmp[0];
		}
	}		
}
