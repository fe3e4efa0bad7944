package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Collections;
import java.util.Vector;

/**
 * Builds a list of versions for a project.
 * 
 * projectversionid = DB ID of project version.
 * projectversion = "name" of project version.
 * projectversiondeadline = deadline date.
 */
public class ListProjectVersions extends BasicBodyTagSupport {
	
	/**
	 * The project versions we will iterate through.
	 */
	private Projectversion[] projectversions;
	
	/**
	 * The date offset, if any, to be applied to dates.
	 */
	private int offsetMillis;
	
  /**
   * The date format, which is read from the db settings.
   */
  private String dateFormat;

  /**
   * Basic constructor.  Calls the parent constructor and sets defaults.
   */
	public ListProjectVersions() {
		super();
		
		this.projectversions = null;
		this.offsetMillis = 0;
		this.dateFormat = "";
	}
	
  /**
   * Returns the data that we iterate through.
   * @return The projectversions that are to be iterated through.
   */
	protected Object[] getData() { return (Object[])this.projectversions; }
	
  /**
   * Sets the attributes during a loop cycle.
   */
	protected void setLoopAttributes() {
		if ((this.projectversions == null) || (this.projectversions.length == 0)) {
			this.pageContext.setAttribute("projectversionid", new Integer(-1));
			this.pageContext.setAttribute("projectversion","");
			this.pageContext.setAttribute("projectversiondeadline","");
			this.pageContext.setAttribute("projectversionstartdate","");
		} else {
			try {
				this.pageContext.setAttribute("projectversionid", this.projectversions[super.index].getId());
				this.pageContext.setAttribute("projectversion",this.projectversions[super.index].getVersion());
				this.pageContext.setAttribute("projectversiondeadline",
            NethraHelper.setDateFormat(this.projectversions[super.index].getDeadline(),
                this.dateFormat));
				this.pageContext.setAttribute("projectversionstartdate",
            NethraHelper.setDateFormat(this.projectversions[super.index].getImplementationdate(),
                this.dateFormat));
			} catch (Exception e) { }
		}
	}
	
  /**
   * Does the first processing when the tag is first encountered.
   *
   * @return SKIP_BODY or EVAL_BODY_AGAIN
   */
  public int doStartTag() throws javax.servlet.jsp.JspTagException {
		
		// See if an ID was specified as "option" by our instantiating
		// JSP page...
		Integer projectid = null;
				
		try {
			projectid = new Integer(this.getOption());
		} catch (Exception e) { }
		
		// ...and if not, see if one was sent as a GET/POST parameter.
		if (projectid == null) {
			String projectidstr = this.pageContext.getRequest().getParameter("projectid");
			try {
				projectid = new Integer(projectidstr);
			} catch (Exception e) { }
		}
		
		// If still null ID, then just return an empty list.
		if (projectid == null) {
			this.setLoopAttributes();
			return SKIP_BODY;
		}
		
		// Now do the regular processing.
		try {
			// Fetch the project versions for the project
			DbApi api = this.getDbApi();
			this.dateFormat = api.getSetting("dateformat");
			this.projectversions = api.getProjectVersions(projectid);
			this.offsetMillis = api.getTimeOffsetMillis();
			this.removeApi(api);
		} catch (java.lang.reflect.UndeclaredThrowableException e) {
			Throwable t = e.getUndeclaredThrowable();
			System.err.println(t.getMessage());
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		this.sort();
		this.setLoopAttributes();
		if ((this.projectversions == null) || (this.projectversions.length == 0)) {
			return SKIP_BODY;
		} else {
			return EVAL_BODY_AGAIN;
		}
	}
	
	/**
	 * Sorts the projectversions array by version.
	 */
	public void sort() {
		try {
			if ((this.projectversions == null) || (this.projectversions.length == 0)) {
				return;
			}
			Vector v = new Vector(this.projectversions.length);
			for (int i=0; i<this.projectversions.length; ++i) {
				v.add(new EBHolder(this.projectversions[i].getVersion(), this.projectversions[i]));
			}
			Collections.sort(v);
			for (int i=0; i<this.projectversions.length; ++i) {
				this.projectversions[i] = (Projectversion)((EBHolder)v.elementAt(i)).getObject();
			}
		} catch (Exception e) { }
	}
}
