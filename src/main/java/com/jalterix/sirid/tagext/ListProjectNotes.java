package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Projectnote;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Collections;
import java.util.Vector;

/**
 * Returns a list of the project notes associated with a given project.
 * 
 * projectnoteid = DB ID of project note.
 * projectnotemodifydate = last modified date.
 * projectnoteaddername = name of person who added the note.
 * projectnotemodifiername = name of person who last changed the note. 
 *   May be blank if note was never modified.
 * projectnotetitle = note title.
 * projectnotetext = full note text.
 * projectnotetext_brs = same as projectnotetext, but if the text contains
 *   no HTML, all newlines are replaced with HTML breaks.
 */
public class ListProjectNotes extends BasicBodyTagSupport {
	
	/**
	 * The project notes we will iterate through.
	 */
	private Projectnote[] projectnotes;
	
	/**
	 * The adder names, corresponding by location to the projectnotes.
	 */
	private String[] adders;
	
	/**
	 * The modifier names, corresponding by location to the projectnotes.
	 */
	private String[] modifiers;
	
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
	public ListProjectNotes() {
		super();
		
		this.projectnotes = null;
		this.adders = null;
		this.modifiers = null;
		this.offsetMillis = 0;
		this.dateFormat = "";
	}
	
  /**
   * Returns the data that we iterate through.
   * @return The projectnotes that are to be iterated through.
   */
	protected Object[] getData() { return (Object[])this.projectnotes; }
	
  /**
   * Sets the attributes during a loop cycle.
   */
	protected void setLoopAttributes() {
		if ((this.projectnotes == null) || (this.projectnotes.length == 0)) {
			this.pageContext.setAttribute("projectnoteid", new Integer(-1));
			this.pageContext.setAttribute("projectnotemodifydate","");
			this.pageContext.setAttribute("projectnotemodifiername","");
			this.pageContext.setAttribute("projectnoteaddername","");
			this.pageContext.setAttribute("projectnotetitle","");
			this.pageContext.setAttribute("projectnotetext","");
			this.pageContext.setAttribute("projectnotetext_brs","");
			this.pageContext.setAttribute("projectnoteprojectid", new Integer(-1));
		} else {
			try {
				this.pageContext.setAttribute("projectnoteid", this.projectnotes[super.index].getId());
				this.pageContext.setAttribute("projectnotemodifydate",
            NethraHelper.adjustTime(this.projectnotes[super.index].getModifydate(),
                this.dateFormat, this.offsetMillis, true));
				String modifierName = this.modifiers[super.index];
				if ((modifierName == null) || (modifierName.length() == 0)) {
					modifierName = "&nbsp;";
				}
				this.pageContext.setAttribute("projectnotemodifiername", modifierName);
				String adderName = this.adders[super.index];
				if ((adderName == null) || (adderName.length() == 0)) {
					adderName = "&nbsp;";
				}
				this.pageContext.setAttribute("projectnoteaddername", adderName);
				this.pageContext.setAttribute("projectnotetitle",this.projectnotes[super.index].getTitle());
				String text = this.projectnotes[super.index].getText();
				if (text == null) {
					text = "";
				}
				this.pageContext.setAttribute("projectnotetext",text);
				if (text.indexOf((int)'<') == -1) {
				  text = replace(text, "\n", "<br />");
				}
				this.pageContext.setAttribute("projectnotetext_brs",text);
				this.pageContext.setAttribute("projectnoteprojectid",this.projectnotes[super.index].getProjectid());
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
		
		// Now do our normal processing to try to return the list of
		// notes.
		try {
			DbApi api = this.getDbApi();
			this.dateFormat = api.getSetting("dateformat");
			this.projectnotes = api.getProjectNotes(projectid);
			this.offsetMillis =api.getTimeOffsetMillis();
			this.sortProjectnotes();
			this.adders = new String[this.projectnotes.length];
			this.modifiers = new String[this.projectnotes.length];
			for (int i=0; i<this.projectnotes.length; ++i) {
				String modifierName = "";
				Integer id = this.projectnotes[i].getModifierid();
				if ((id != null) && (id.intValue() != 0)) {
					try {
						modifierName = api.getUser(id).getName();
					} catch (Exception e) { }
				}
				this.modifiers[i] = modifierName;
				String adderName = "";
				id = this.projectnotes[i].getUserid();
				if ((id != null) && (id.intValue() != 0)) {
					try {
						adderName = api.getUser(id).getName();
					} catch (Exception e) { }
				}
				this.adders[i] = adderName;
			}
			this.removeApi(api);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		this.setLoopAttributes();
		if ((this.projectnotes == null) || (this.projectnotes.length == 0)) {
			return SKIP_BODY;
		} else {
			return EVAL_BODY_AGAIN;
		}
	}
	
	/**
	 * Sorts the array of project notes by title.
	 */
	public void sortProjectnotes() {
		try {
			if ((this.projectnotes == null) || (this.projectnotes.length == 0)) {
				return;
			}
			Vector v = new Vector(this.projectnotes.length);
			for (int i=0; i<this.projectnotes.length; ++i) {
				v.add(new EBHolder(this.projectnotes[i].getTitle(), this.projectnotes[i]));
			}
			Collections.sort(v);
			for (int i=0; i<this.projectnotes.length; ++i) {
				this.projectnotes[i] = 
          (Projectnote)((EBHolder)v.elementAt(i)).getObject();
			}
		} catch (Exception e) { }
	}
}
