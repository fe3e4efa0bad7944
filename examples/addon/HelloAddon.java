/*
 * Writes a one-line HTML greeting with the user's name: the host hands over the database API, user
 * id and writer through the setters, then run looks the user up.
 */
package example;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.SiridAddonPage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * An example add-on page: greets the user who opens it.
 */
public class HelloAddon implements SiridAddonPage
{
	private DbApi api;
	private Integer userId;
	private JspWriter writer;

	public String getTargetVersion()
	{
		return "1.0";
	}

	public void run() throws Exception
	{
		// The three setters must run first, or api or writer is null here; an unknown user id
		// makes getUser throw.
		writer.write("<p>Hello, " + api.getUser(userId).getName() + "</p>");
	}

	public void setBaseUrl(String baseUrl, String[] names, String[] values)
	{
	}

	public void setDbApi(DbApi api)
	{
		this.api = api;
	}

	public void setRequest(HttpServletRequest request)
	{
	}

	public void setUserId(Integer userId)
	{
		this.userId = userId;
	}

	public void setWriter(JspWriter writer)
	{
		this.writer = writer;
	}
}
