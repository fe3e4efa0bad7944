package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiException;
import com.jalterix.sirid.dbapi.eb.Projectfolder;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**Tagext for listing all folders in a flat structure.
 *<br>Script variables:<br><br>
 *  <table border="1">
 *   <tr>
 *    <th>Name</th><th>Type</th><th>Info</th>
 *   </tr>
 *   <tr><td>folderid</td><td>Integer</td><td>id of the folder</td></tr>
 *   <tr><td>foldername</td><td>String</td><td>name of the folder</td></tr>
 *   <tr><td>folderfullname</td><td>String</td><td>full name of the folder</td></tr>
 *  </table>
 */
public class ListFoldersFlat extends BasicBodyTagSupport {

  /**Internal array holding all folders.*/
  private Hashtable[] folders = null;

/**Init method - get all folders.
  * @return object array
  */
  protected Object[] getData() {
  	return (Object[]) folders;
  }


/**Set variables according to current folders array.
 */
  protected void setLoopAttributes() {
  	if ((folders==null) || (folders.length==0)) {
      pageContext.setAttribute("folderid",              new Integer(-1));
      pageContext.setAttribute("folderfullname",        "");
      pageContext.setAttribute("foldername",            "");

  	  return;
  	}

  	pageContext.setAttribute("folderid",           (Integer) folders[index].get("folderid"));
    pageContext.setAttribute("folderfullname",        (String) folders[index].get("folderfullname"));
    pageContext.setAttribute("foldername",            (String) folders[index].get("foldername"));
  }

/**Set variables and return true to loop if at least one folder is present. Folders are sorted by name within each level.
 * @return int constant
 */
  public int doStartTag() throws JspTagException {
    folders = null;
    try {
  	  DbApi dbApi = getDbApi();
  	  Vector next = listFolders(dbApi, new Integer(-1), "");
      if (next!=null)
        folders = (Hashtable[]) next.toArray(new Hashtable[0]);
      removeApi(dbApi);
    } catch(Exception e) {
      System.err.println(e.getMessage());
    }
    if ((folders==null) || (folders.length==0)) {
  	  setLoopAttributes();
      return SKIP_BODY;
    }
  	setLoopAttributes();
    return EVAL_BODY_BUFFERED;
  }


/**List folders in specific folder.
 *@param folderid root folder id
 *@param folderpath full name of the root folder
 *@return list of all folders and subfolders
 */
  private Vector listFolders(DbApi dbApi, Integer folderid, String folderpath) throws DbApiException, RemoteException {

  	Projectfolder[] subfolders = dbApi.getSubFolders(folderid);
  	if (subfolders == null)
  	  return null;

    sortFolders(subfolders);
    Vector folders = new Vector();
  	for (int i=0; i<subfolders.length; i++) {
  	  Hashtable nextFolder = new Hashtable();
  	  nextFolder.put("folderid",    subfolders[i].getId());
  	  nextFolder.put("foldername",  subfolders[i].getName());
  	  String foldername = folderpath;
  	  if (foldername.length()>0)
  	    foldername += "/";
  	  foldername += subfolders[i].getName();
  	  nextFolder.put("folderfullname", foldername);
      folders.add(nextFolder);
  	  Vector nextLevel = listFolders(dbApi, subfolders[i].getId(), foldername);
  	  if (nextLevel!=null)
  	    folders.addAll(nextLevel);
  	}

  	if (folders.size()==0)
  	  return null;
  	else
  	  return folders;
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
