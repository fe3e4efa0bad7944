package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.util.LanguageManager;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
 * Iterates over a list of task responsible persons.
 */
public class ListTaskResponsibles extends BasicBodyTagSupport {

	// Cached responsible persons.
	private Users[] responsibles = null;
	private String[] roles = null;
	
	/**
	 * Gets the task responsibles as a generic array (requisite of {@link BasicBodyTagSupport}).
	 * @return	Array of generic objects.
	 */
	protected Object[] getData() {
		return responsibles;
	}

	/**
	 * Sets the iteration attributes.
	 */
	protected void setLoopAttributes() {
		if(responsibles == null || responsibles.length == 0) {
			pageContext.setAttribute("taskresponsibleid",new Integer(-1));
			pageContext.setAttribute("taskresponsiblename","");
			pageContext.setAttribute("taskresponsiblerole","");
			return;
		}
		try {
			pageContext.setAttribute("taskresponsibleid",((responsibles[index]).getId()));
			pageContext.setAttribute("taskresponsiblename",((responsibles[index]).getName()));
			pageContext.setAttribute("taskresponsiblerole",roles[index]);
		} catch (Exception e) { }
	}

	/**
	 * Starts the tag by fetching the task ID, using it to find related 
	 * responsible persons, and finally initializing the iteration attributes 
	 * for the first responsible person.
	 * @throws JspTagException If there is an error.
	 * @return One of SKIP_BODY or EVAL_BODY depending on if there are 
	 * responsible persons for the given task.
	 */
	public int doStartTag() throws JspTagException {
		// Get the Task ID given as an option to this tag.
		Integer tid = null;
		try {
			tid = new Integer(super.getOption());
		} catch (Exception e) { }

		// Could also be part of the request.
		if(tid == null) {
			String taskid = pageContext.getRequest().getParameter("taskid");
			try {
				tid = new Integer(taskid);
			} catch (Exception e) { }
		}

		// There is no task ID, skip the body.
		if(tid == null) {
			setLoopAttributes();
			return SKIP_BODY;
		}

		// Get the language to print messages.
		Integer language = getUserLanguage();

		// Search for responsible persons of the task.
		try {
			DbApi api = getDbApi();
			responsibles = api.getTaskResponsibles(tid);

			// Sort the persons.
			sortResponsibles();

			// Check for roles.
			if(responsibles != null) {
				roles = new String[responsibles.length];
				for(int r=0; r<responsibles.length; r++) {
					Responsiblerole role = api.getTaskResponsibleRole(tid,responsibles[r].getId());
					if(role == null) {
						roles[r] = LanguageManager.getString(language,"misc","head_responsible");
					} else {
						roles[r] = role.getDescription();
					}
				}
			}

			// Release the API.
			removeApi(api);
		} catch (Exception e) { 
			setLoopAttributes();
			return SKIP_BODY;
		}

		// Initialize the iteration attributes.
		setLoopAttributes();
		if(responsibles == null || responsibles.length == 0) {
			return SKIP_BODY;
		} else {
			return EVAL_BODY_BUFFERED;
		}
	}

	/**
	 * Sorts the responsible persons.
	 */
	public void sortResponsibles() {
		try {
			if(responsibles == null || responsibles.length == 0) return;
	
			// Sort the users.
			Vector sorted = new Vector(responsibles.length);
			for(int i=0; i<responsibles.length; i++) {
				sorted.add(new EBHolder(responsibles[i].getName(),responsibles[i]));
			}
			Collections.sort(sorted);
			for(int i=0; i<responsibles.length; i++) {
				responsibles[i] = (Users)((EBHolder)sorted.elementAt(i)).getObject();
			} 
		} catch (Exception e) { }
	}
}
