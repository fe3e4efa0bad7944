/*
 * Contract for an add-on page: setters hand it the base URL with parameter names and values, the
 * database API, request, user id and JSP writer, and run does its work.
 */
package com.jalterix.sirid.util;

import com.jalterix.sirid.dbapi.DbApi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public interface SiridAddonPage
{
	public String getTargetVersion();
	public void run() throws Exception;
	public void setBaseUrl(String baseurl, String param_names[], String param_vals[]);
	public void setDbApi(DbApi dbapi);
	public void setRequest(HttpServletRequest request);
	public void setUserId(Integer userid);
	public void setWriter(JspWriter writer);
}
