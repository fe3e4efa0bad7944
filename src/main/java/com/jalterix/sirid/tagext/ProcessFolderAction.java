/*
 * Applies the folder action named by the "action" parameter: remove an empty folder, rename a
 * folder, add a named subfolder, or expand or collapse a folder in the user's tree. A cancel on
 * the save actions, a missing or non-numeric folderid, or the demo version for the changing
 * actions ends processing before any database call. expandOrCollapseFolder keeps the expanded
 * folder ids in the "expanded_folders" user setting. It is also used after a subfolder is created,
 * to expand its parent.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiException;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectfolder;
import com.jalterix.sirid.util.LicenseManager;

import java.rmi.RemoteException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class ProcessFolderAction extends BasicTagSupport {
	public int doStartTag() throws JspException {
		clearError();

		String action = pageContext.getRequest().getParameter("action");
		if ((action == null) || (action.length() == 0))
			return EVAL_BODY_INCLUDE;

		// Any non-empty "cancel" value aborts the two save actions before anything is read from
		// the database.
		if (action.equalsIgnoreCase("savesubfolder") || action.equalsIgnoreCase("saverenamefolder")) {
			String skip = pageContext.getRequest().getParameter("cancel");
			if ((skip != null) && (skip.length() > 0))
				return EVAL_BODY_INCLUDE;
		}

		Integer folderId = null;
		try {
			// A missing or non-numeric folderid ends processing silently.
			folderId = new Integer(pageContext.getRequest().getParameter("folderid"));
		} catch (Exception e) {
			return EVAL_BODY_INCLUDE;
		}

		// The demo version blocks only changes to folders; expand and collapse still run.
		if (action.equalsIgnoreCase("removefolder") || action.equalsIgnoreCase("savesubfolder") || action.equalsIgnoreCase("saverenamefolder")) {
			if (LicenseManager.isDemoVersion()) {
				setErrorString("demo_limitation");
				return EVAL_BODY_INCLUDE;
			}
		}

		ExtendedRequest request = new ExtendedRequest(pageContext.getRequest());

		try {
			DbApi api = getDbApi();

			if (action.equalsIgnoreCase("removefolder")) {
				Project[] projects = api.getProjectsInFolder(folderId);
				Projectfolder[] subFolders = api.getSubFolders(folderId);
				// A folder is removed only when it holds no projects and no subfolders. Null
				// arrays count as empty.
				if (((projects != null) && (projects.length > 0)) ||
				    ((subFolders != null) && (subFolders.length > 0))
				   ) {
					setErrorString("folder_not_empty");
				} else {
					api.removeFolder(folderId);
				}
			} else if (action.equalsIgnoreCase("saverenamefolder")) {
				String folderName = request.getParameter("foldername");
				if ((folderName == null) || (folderName.length() == 0)) {
					setErrorString("name_required");
				} else {
					Projectfolder folder = api.getFolder(folderId);
					folder.setName(folderName);
				}
			} else if (action.equalsIgnoreCase("savesubfolder")) {
				String folderName = request.getParameter("foldername");
				if ((folderName == null) || (folderName.length() == 0)) {
					setErrorString("name_required");
				} else {
					// Check for double names.
					boolean nameInUse = false;

					// Names are compared exactly and case-sensitively, and only among the
					// subfolders of the chosen parent.
					Projectfolder[] folders = api.getSubFolders(folderId);
					if (folders != null) {
						for (int i = 0; i < folders.length; i++) {
							if (folders[i].getName().equals(folderName)) {
								nameInUse = true;
								break;
							}
						}
					}

					if (nameInUse) {
						setErrorString("name_in_use");
					} else {
						api.addFolder(folderName, folderId);
						// After the subfolder is added, the parent folder is marked as expanded.
						expandOrCollapseFolder(api, getCurrentUserId(), false, folderId);
					}
				}
			} else if (action.equalsIgnoreCase("expand") || action.equalsIgnoreCase("collapse")) {
				boolean doCollapse = false;
				if (action.equalsIgnoreCase("collapse"))
					doCollapse = true;

				expandOrCollapseFolder(api, getCurrentUserId(), doCollapse, folderId);
			}

			removeApi(api);
		} catch (Exception e) {
			System.err.println("Exception while processing folder action: " + e.getMessage());
			setErrorString("Internal error: " + e.getMessage());
		}

		return EVAL_BODY_INCLUDE;
	}

	/**
	 * The setting is a space-separated list of folder ids. Tokens that are not integers are
	 * dropped. Collapsing removes the id, and expanding appends it if it is absent. For example,
	 * "3 7 x 9" collapsed at 7 becomes "3 9 ", and expanded at 5 becomes "3 7 9 5 ".
	 */
	public static void expandOrCollapseFolder(DbApi api, Integer userId, boolean collapse, Integer folderId)
	                                          throws DbApiException, RemoteException {
		String expanded = api.getUserSetting(userId, "expanded_folders");
		if (expanded == null)
			expanded = "";

		Vector folders = new Vector();
		StringTokenizer tokens = new StringTokenizer(expanded, " ");
		while (tokens.hasMoreElements()) {
			Integer item = null;
			try {
				item = new Integer((String) tokens.nextElement());
			} catch (Exception ex) {
				continue;
			}

			// Every parsed id is kept except the target id when collapsing.
			if (!collapse || !item.equals(folderId))
				folders.add(item);
		}

		if (!collapse && !folders.contains(folderId))
			folders.add(folderId);

		expanded = "";
		for (int i = 0; i < folders.size(); i++)
			expanded += "" + folders.elementAt(i) + " ";
		api.setUserSetting(userId, "expanded_folders", expanded);
	}
}
