/*
 * Lists add-on components as a looping body tag. doStartTag loads an array of Hashtables from
 * ComponentManagerImpl, and setLoopAttributes copies the entry at the inherited index into three
 * page attributes.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.util.ComponentManagerImpl;

import java.util.Hashtable;

import javax.servlet.jsp.JspTagException;

/**
 * Gets information about available Sirid add-on modules.
 * 
 * <p>Loop attributes:
 * <li>(String)<code><b>componentname</b></code></li>
 * <li>(String)<code><b>componentdisplayname</b></code></li>
 * <li>(Boolean)<code><b>componentrequireadmin</b></code></li>
 * 
 */

public class ListAddonComponents extends BasicBodyTagSupport {

	/**
	 * Reloaded on every doStartTag. Each Hashtable is read with the keys componentname,
	 * displayname and requireadmin.
	 */
	private Hashtable[] components = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalterix.sirid.tagext.BasicBodyTagSupport#getData()
	 */
	protected Object[] getData() {
		return components;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jalterix.sirid.tagext.BasicBodyTagSupport#setLoopAttributes()
	 */
	protected void setLoopAttributes() {
		// An empty or missing list gets blank defaults, so the variables still exist.
		if (components == null || components.length == 0) {
			pageContext.setAttribute("componentname", "");
			pageContext.setAttribute("componentdisplayname", "");
			pageContext.setAttribute("componentrequireadmin",
					new Boolean(false));
		} else {
			// Note the key mismatch: the attribute componentdisplayname comes from the key
			// displayname.
			pageContext.setAttribute("componentname", components[index]
					.get("componentname"));
			pageContext.setAttribute("componentdisplayname", components[index]
					.get("displayname"));
			pageContext.setAttribute("componentrequireadmin", components[index]
					.get("requireadmin"));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspTagException {
		ComponentManagerImpl cmi = new ComponentManagerImpl();
		components = cmi.getComponents();
		setLoopAttributes();
		// Attributes are set before this check, so a skipped body still leaves defaults. A
		// non-empty list returns EVAL_BODY_AGAIN to start the body loop.
		if (components == null || components.length == 0)
			return SKIP_BODY;
		return EVAL_BODY_AGAIN;
	}
}
