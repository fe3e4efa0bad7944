package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;

import javax.servlet.jsp.JspException;

/**
 * Includes its body only while mail sending is enabled. The state is read once from the
 * setting disablemailsending; SetSettings switches it at once through enableEmail.
 */
public class EmailEnabled extends BasicTagSupport
{
	private static Boolean enabled = null;

	public static void enableEmail(boolean enable)
	{
		enabled = new Boolean(enable);
	}

	public int doStartTag() throws JspException
	{
		if (enabled == null)
		{
			try
			{
				DbApi api = getDbApi();
				enableEmail(!"1".equals(api.getSetting("disablemailsending")));
				removeApi(api);
			}
			catch (Exception e)
			{
				return SKIP_BODY;
			}
		}
		return enabled.booleanValue() ? EVAL_BODY_INCLUDE : SKIP_BODY;
	}
}
