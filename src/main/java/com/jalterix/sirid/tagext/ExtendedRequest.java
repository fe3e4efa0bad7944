/*
 * Re-decodes request parameters that were read as ISO-8859-1 into a configured charset. The static
 * encoding is shared by all instances. It is loaded once from the "encoding" setting when the
 * class initialises, and replaced only through setCharacterEncoding. getParameter and toEnc
 * reinterpret a string's Latin-1 bytes under that charset, and they return input unchanged when no
 * encoding is set.
 */
package com.jalterix.sirid.tagext;

import java.io.UnsupportedEncodingException;

import javax.servlet.ServletRequest;

public class ExtendedRequest {
	private ServletRequest req = null;
	private static String encoding = null;
	
	static {
		try {
			String enc = GetSettings.getSetting("encoding");
			if (enc != null && enc.length() > 0) {
				setCharacterEncoding(enc);
			}
		} catch (Exception e) {}		
	}
	
	public ExtendedRequest(ServletRequest r) {
		req = r;
	}
	
	public static String getCharacterEncoding() {
		return encoding;
	}
	
	public static void setCharacterEncoding(String enc) throws UnsupportedEncodingException {
		if (enc == null || enc.length() == 0) {
			return;
		}
		/* Fails with UnsupportedEncodingException if the encoding is unknown */
		String temp = "";
		// Decoding under an unknown charset name throws before the field is assigned, so a bad
		// name keeps the previous encoding.
		temp = new String(temp.getBytes("8859_1"), enc);
		encoding = enc;
	}
	
	public String getParameter(String param) {
		String temp = req.getParameter(param);
		if (temp==null) return null;
		if (temp.length()==0) return "";
		if (encoding==null) return temp;
		try {
			// For example, a UTF-8 "é" that arrived as two bytes reads as two Latin-1 characters,
			// and decoding those bytes as UTF-8 gives back one character.
			temp = new String(temp.getBytes("8859_1"), encoding);
		} catch (UnsupportedEncodingException use) {}
		return temp;		
	}
	
	public static String toEnc(String orig) {
		if (encoding == null || encoding.length() == 0) return orig;
		String temp = orig;
		if (temp == null || temp.length() == 0) return temp;
		try {
			temp = new String(temp.getBytes("8859_1"), encoding);
		} catch (UnsupportedEncodingException use) {}
		return temp;
	}
	
}
