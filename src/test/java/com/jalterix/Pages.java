package com.jalterix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests the pages of the webapp that InContainer started, as a browser sends them.
 */
public class Pages
{
	/** The body of a page: GET, or POST of a form (name=value&...) when form is not null. */
	public static String open(String page, String form) throws Exception
	{
		HttpURLConnection c = connect(page, form);
		InputStream in = (c.getResponseCode() < 400) ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
		{
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("ISO-8859-1");
	}

	/** A page as the user of the session sid opens it. */
	public static String get(String sid, String page) throws Exception
	{
		return open(page + ((page.indexOf('?') < 0) ? "?" : "&") + "sid=" + sid, null);
	}

	/** A form (name=value&...) posted by the user of the session sid. */
	public static String post(String sid, String page, String form) throws Exception
	{
		return open(page, "sid=" + sid + "&" + form);
	}

	/** Logs in through the login page: the session id, or null when the login was refused. */
	public static String login(String loginName, String password) throws Exception
	{
		String location = connect("index.jsp", "loginname=" + loginName + "&password=" + password)
			.getHeaderField("Location");
		return (location == null) ? null : location.substring(location.indexOf("sid=") + 4);
	}

	/** The answer to a request, redirects not followed. */
	public static HttpURLConnection connect(String page, String form) throws Exception
	{
		HttpURLConnection c = (HttpURLConnection) new URL(InContainer.url(page)).openConnection();
		c.setInstanceFollowRedirects(false);
		if (form != null)
		{
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("ISO-8859-1"));
			out.close();
		}
		c.getResponseCode();
		return c;
	}
}
