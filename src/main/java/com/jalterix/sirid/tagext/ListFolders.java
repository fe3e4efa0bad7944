package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiException;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectfolder;
import com.jalterix.util.LanguageManager;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspException;

/**Tagext that lists folders as a tree.*/
public class ListFolders extends BasicBodyTagSupport {

  /**Do we list projects as nodes under folders?*/
  private boolean projectsView = false;

  /**Did the user click 'create subfolder'?*/
  private boolean createSub = false;

  /**The id of the folder user wants to create subfolder for.*/
  private Integer subFolder = null;

  /**Current indentation.*/
  private int indent = 0;

  /**Temporary indentation modifier.*/
  private int indentTempMod = 0;

  /**Iterator for listing folders and projects.*/
  private Iterator iter = null;

  /**Stack of iterators for recursively listing folders and projects.*/
  private Stack iters = new Stack();

  /**Stack of folder ids we are in.*/
  private Stack prevIds = new Stack();

  /**Is the current user administrator?*/
  private boolean isAdmin = false;

  /**Current user's id.*/
  private Integer userId = null;

/**Overwrite init method.
  */
  protected Object[] getData() {
    return new Object[0];
  }


/**Set attributes for the next entry in the folder tree.
 */
  protected void setLoopAttributes() {
    Object current = null;
    if (iter.hasNext())
      current = iter.next();
    pageContext.setAttribute("indent", new Integer(indent+indentTempMod));
    pageContext.setAttribute("projectfolderid",          new Integer(-2));
    pageContext.setAttribute("folderid",          new Integer(-2));
    pageContext.setAttribute("foldername",        "");
    pageContext.setAttribute("folderexpanded",    new Boolean(false));
    indentTempMod = 0;
    Integer previd = null;

    boolean isFolder = (current instanceof Hashtable);
    if ((prevIds.size()>iters.size()) && isFolder || ((current==null) && (prevIds.size()>0))) {
      previd = (Integer) prevIds.pop();
      pageContext.setAttribute("projectfolderid",      previd);
      if ((current==null) && (iters.isEmpty()))
        return;
    }
    if ((current==null) && (iters.isEmpty())) {
      pageContext.setAttribute("projectfolderid", new Integer(-1));
      pageContext.setAttribute("indent", new Integer(-1));
      setForcedEnumStatus(2);
      return;
    }

    if (current==null) { // No more folders or projects at this level
      iter = (Iterator) iters.pop();
      indent--;
      if (previd==null) // Continue with the next entry unless a folder id was popped
        setLoopAttributes();
      return;
    }

    if (isFolder) {
      Hashtable folder = (Hashtable) current;
      Integer id = (Integer) folder.get("id");
      String name = (String) folder.get("name");
      Boolean expanded = (Boolean) folder.get("expanded");

      if (createSub && subFolder.equals(id))
        expanded = new Boolean(true);

      pageContext.setAttribute("folderid",    id);
      pageContext.setAttribute("foldername",        name);
      pageContext.setAttribute("folderexpanded",    expanded);
      if (expanded.booleanValue())
        prevIds.push(folder.get("id"));
      else
        prevIds.push(new Integer(-2));
    } else {
      iters.push(iter);
      iter = ((Vector) current).iterator();
      indent++;

    }

    if (!projectsView && !iter.hasNext() && iters.isEmpty()) // Make sure cursor pops correctly
      setForcedEnumStatus(2);
  }


/**Start making a list of all folders.
 *@return EVAL_BODY_TAG
 */
  public int doStartTag() throws JspException {
    clearError();
    isAdmin = false;
    projectsView = false;
    createSub = false;
    try {
      DbApi dbApi = getDbApi();
      userId = getCurrentUserId();
      if (dbApi.getUser(userId).getType().intValue()==1)
        isAdmin = true;
      String showProjects = getOption();
      if ((showProjects!=null) && showProjects.equalsIgnoreCase("projectsview"))
        projectsView = true;
      String action = pageContext.getRequest().getParameter("action");
      if ((action!=null) && action.equalsIgnoreCase("addsubfolder") && !projectsView) {
        try {
          subFolder = new Integer(pageContext.getRequest().getParameter("folderid"));
          createSub = true;
        } catch(Exception e) { }
      }

      // Need to know if we have to automatically expand hidden folders etc.
      String expandedList = dbApi.getUserSetting(userId, "expanded_folders");
      if (expandedList==null)
        expandedList = "";
      Vector expanded = new Vector();
      if (projectsView)
        expanded.add(new Integer(-1));
      StringTokenizer tk = new StringTokenizer(expandedList, " ");
      while (tk.hasMoreElements()) {
        try {
          expanded.add(new Integer((String) tk.nextElement()));
        } catch(Exception e) { }
      }

      Vector folders = new Vector();

      if (!projectsView) {
        Hashtable root = new Hashtable();
        root.put("name", LanguageManager.getString(getUserLanguage(), "project", "root_folder"));
        root.put("id", new Integer(-1));
        if (expanded.contains(new Integer(-1)))
          root.put("expanded", new Boolean(true));
        else
          root.put("expanded", new Boolean(false));
        folders.add(root);

        Vector next = listFolders(dbApi, new Integer(-1), expanded);
        if (next!=null)
          folders.add(next);
      } else {
        Vector next = listFolders(dbApi, new Integer(-1), expanded);
        if (next!=null)
          folders = next;
      }
      setForcedEnumStatus(1);
      iter = folders.iterator();
      removeApi(dbApi);
    } catch(Exception e) {
      System.err.println("Exception while listing folders: " + e.getMessage());
      iter = new Vector().iterator();
    }

    setLoopAttributes();
    return EVAL_BODY_TAG;
  }


/**List folders in specific folder.
 *@param folderid root folder id
 *@return list of all folders and subfolders
 */
  private Vector listFolders(DbApi dbApi, Integer folderid, Vector expanded) throws DbApiException, RemoteException {

    if (!expanded.contains(folderid))
      return null;

    Vector folders = new Vector();
  	Projectfolder[] subfolders = dbApi.getSubFolders(folderid);

    sortFolders(subfolders);
  	for (int i=0; i<subfolders.length; i++) {
  	  Hashtable nextFolder = new Hashtable();
  	  nextFolder.put("name", subfolders[i].getName());
  	  nextFolder.put("id", subfolders[i].getId());
  	  if (expanded.contains(subfolders[i].getId()))
        nextFolder.put("expanded", new Boolean(true));
      else
        nextFolder.put("expanded", new Boolean(false));
      int hasAccessOnProjects = 0;
      if (projectsView && !isAdmin) {
        Project[] projects = dbApi.getProjectsInFolder(subfolders[i].getId());
        if ((projects!=null) && (projects.length>0)) {
          if (!isAdmin) {
            for (int j=0; j<projects.length; j++) {
              try {
                if (dbApi.getAccessRight(userId, projects[j].getId())!=0) {
                  hasAccessOnProjects = 1;
                  break;
                }
              } catch(Exception e) { }
            }
          } else
            hasAccessOnProjects = 1;

        }

      }
  	  Vector nextLevel = listFolders(dbApi, subfolders[i].getId(), expanded);

      if (isAdmin || !projectsView || (nextLevel!=null) || (hasAccessOnProjects==1)) {
        folders.add(nextFolder);
      } else if (projectsView && hasProjectsInSubs(dbApi, subfolders[i].getId()))
        folders.add(nextFolder);

  	  if (nextLevel!=null)
  	    folders.add(nextLevel);
  	}

  	if (folders.size()==0)
  	  return null;
  	else
  	  return folders;
  }


/**Recursively check sub folders for existing project
 *@param dbApi DbApi to use
 *@param folderId Integer folder id to check
 *@return true if sub-folders contain project that user has access to, false if not
 *@throws DbApiException if database error
 *@throws RemoteException if network error
 */
  private boolean hasProjectsInSubs(DbApi dbApi, Integer folderId) throws DbApiException, RemoteException {
    Projectfolder[] folders = dbApi.getSubFolders(folderId);
    if (folders==null)
      return false;
    for (int i=0; i<folders.length; i++) {
      Project[] projects = dbApi.getProjectsInFolder(folders[i].getId());
      if ((projects!=null) && (projects.length>0)) {
        if (isAdmin)
          return true;
        for (int j=0; j<projects.length; j++) {
          try {
            if (dbApi.getAccessRight(userId, projects[j].getId())!=0)
              return true;
          } catch(Exception e) { }
        }
      }
      if (hasProjectsInSubs(dbApi, folders[i].getId()))
        return true;
    }
    return false;
  }


/**Sort folders by name.
 *@param folders Projectfolder[]
 */
  private void sortFolders(Projectfolder[] folders) {
  	try {
  	  if ((folders==null) || (folders.length<1))
  	    return;
  	  Vector vFolders = new Vector(folders.length);
  	  for (int i=0; i<folders.length; i++)
  	    vFolders.add(new EBHolder(folders[i].getName(), folders[i]));
  	  Collections.sort(vFolders);
  	  for (int i=0; i<folders.length; i++)
  	    folders[i] = (Projectfolder) ((EBHolder) vFolders.elementAt(i)).getObject();
  	} catch(Exception e) {}
  }

}
