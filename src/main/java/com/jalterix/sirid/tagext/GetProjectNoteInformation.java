/*
 * Looks up one project note and publishes its id, modify date, title, text, line-broken text and
 * project id as page attributes for the tag body. Defaults are set first, so a failed lookup still
 * leaves every attribute defined. A browser check decides whether the plain text attribute is
 * replaced by the line-broken version.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Projectnote;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Gets the note information of a project note, given the note id from the
 * tag option or, failing that, from the URL parameter 'noteid'.
 * If neither yields a note id, only the default attributes are set and the
 * body is skipped.
 */
public class GetProjectNoteInformation extends BasicTagSupport {

	public int doStartTag() throws JspTagException {
		pageContext.setAttribute("projectnoteid", new Integer(-1));
		pageContext.setAttribute("projectnotemodifydate", "");
		pageContext.setAttribute("projectnotetitle", "");
		pageContext.setAttribute("projectnotetext", "");
		pageContext.setAttribute("projectnotetext_brs", "");
		pageContext.setAttribute("projectnoteprojectid", new Integer(-1));
		Integer noteId = null;
		try {
			noteId = new Integer(getOption());
		}
		catch(Exception e) {
			// fall back to the request parameter
		}
		if(noteId == null) {
			String noteid = pageContext.getRequest().getParameter("noteid");
			try {
				noteId = new Integer(noteid);
			}
			catch(Exception ex) {
			}
		}
		if(noteId == null) return SKIP_BODY;

		boolean browserIE55 = isBrowserIE55();
		try {
			DbApi api = getDbApi();
			String dateformat = api.getSetting("dateformat");
			Projectnote note = api.getProjectNote(noteId);
			int timeOffsetMillis = api.getTimeOffsetMillis();
			pageContext.setAttribute("projectnoteid", note.getId());
			pageContext.setAttribute("projectnotemodifydate", NethraHelper.adjustTime(note.getModifydate(), dateformat, timeOffsetMillis));
			pageContext.setAttribute("projectnotetitle", note.getTitle());
			String noteText = note.getText();
			if(noteText == null) noteText = "";
			pageContext.setAttribute("projectnotetext", noteText);
			// Text with any '<' is treated as markup and left alone; plain text has each newline
			// turned into <br />, so "a\nb" becomes "a<br />b".
			if(noteText.indexOf('<') == -1) {
				noteText = replace(noteText, "\n", "<br />");
			}
			pageContext.setAttribute("projectnotetext_brs", noteText);
			// When the browser check passes, projectnotetext is overwritten, so both text
			// attributes hold the same text, with line breaks if it was plain text.
			if(browserIE55) {
				pageContext.setAttribute("projectnotetext", noteText);
			}
			pageContext.setAttribute("projectnoteprojectid", note.getProjectid());
			removeApi(api);
		}
		catch(Exception e) {
			System.err.println(e.getMessage());
		}
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Returns false when an existing session lacks msie set to "1", when there is no User-Agent,
	 * when it lacks msie, or when the version is 1.0 to 5.0. Otherwise, and on any exception, it
	 * returns true. It also sets browsername to ie whenever msie is found.
	 */
	private boolean isBrowserIE55() {
		try {
			String userAgent = ((HttpServletRequest)pageContext.getRequest()).getHeader("User-Agent");
			Hashtable session = getCurrentSession();
			if(session != null) {
				String msie = (String) session.get("msie");
				if(msie == null || msie.equals("1") == false) {
					return false;
				}
			}
			if(userAgent == null) return false;
			userAgent = userAgent.toLowerCase();
			int idx = -1;
			if((idx = userAgent.indexOf("msie")) != -1) {
				pageContext.setAttribute("browsername", "ie");
				// Takes the text after "msie"; for "msie 6.0; windows" the rest, " 6.0; windows",
				// is longer than four characters, so characters 1 to 3 give "6.0". A rest of four
				// characters or fewer is compared unchanged.
				String ver = userAgent.substring(idx + 4);
				if(ver.length() > 4) ver = ver.substring(1, 4);
				new Integer(50);
				if(ver.equals("1.0") || ver.equals("2.0") || ver.equals("3.0") 
						  || ver.equals("4.0") || ver.equals("5.0")) return false;
				if(ver.equals("5.5") || ver.equals("6.0")) return true;
				return true;
			}
			else {
				return false;
			}
		}
		catch(Exception e) {
			return true;
		}
	}
}
