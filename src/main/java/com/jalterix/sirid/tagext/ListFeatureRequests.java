package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Featurerequest;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**Tagext that lists the feature requests in a project.
 *<br>Parameters:
 * <ul>
 *  <li>projectid OR option: Integer project id to show feature requests from</li>
 * </ul><br>
 *Script variables:<br><br>
 *  <table border="1">
 *   <tr>
 *    <th>Name</th><th>Type</th><th>Info</th>
 *   </tr>
 *   <tr><td>requestid</td><td>Integer</td><td>id of the feature request</td></tr>
 *   <tr><td>requesttaskid</td><td>Integer</td><td>id of the feature request task</td></tr>
 *   <tr><td>requestprojectname</td><td>String</td><td>name of the feature request project</td></tr>
 *   <tr><td>requestprojectid</td><td>Integer</td><td>id of the feature request project</td></tr>
 *   <tr><td>requesttitle</td><td>String</td><td>user-given title for the request</td></tr>
 *   <tr><td>requestreporterid</td><td>Integer</td><td>id of the user who reported this request</td></tr>
 *   <tr><td>requestreportername</td><td>String</td><td>name of the user who reported this request</td></tr>
 *   <tr><td>requestresponsibleid</td><td>Integer</td><td>id of the user who is handling the request</td></tr>
 *   <tr><td>requestresponsiblename</td><td>String</td><td>name of the responsible user</td></tr>
 *   <tr><td>requestadddate</td><td>String</td><td>date/time when request was added</td></tr>
 *   <tr><td>requeststatus</td><td>Integer</td><td>status of the request</td></tr>
 *   <tr><td>requeststatustext</td><td>String</td><td>textual status of the request</td></tr>
 *   <tr><td>requestdescription</td><td>String</td><td>request description as html enabled text</td></tr>
 *   <tr><td>requestdescription_brs</td><td>String</td><td>request description as free text</td></tr>
 *  </table>
 */
public class ListFeatureRequests extends BasicBodyTagSupport {

	/**Internal array holding all requests.*/
	private Featurerequest[] requests = null;

	/**Internal array holding all reported by-users.*/
	private Users[] reporters = null;

	/**Internal array holding all responsible users.*/
	private Users[] responsibles = null;

	/**Internal array holding all projects.*/
	private Project[] projects = null;

	/**Time offset for the current user.*/
	private int offsetMillis = 0;

	/**Date format for the current user.*/
	private String dateFormat = "";

	/**User language set for the current user.*/
	private Integer userLanguage;

	/**Shall we show all feature requests or just open ones?*/
	private boolean showAll = true;

/**Return the fetched feature requests.
  * @return object array
  */
  protected Object[] getData() {
  	return (Object[]) requests;
  }


/**The showall attribute.
 * @return Boolean, the showall requested
 */
  public Boolean getShowall() {
  	return new Boolean(showAll);
  }


/**The showall attribute.
 * @param Boolean, the showall requested. Do not use if null (default to true).
 */
  public void setShowall(Boolean value) {
  	if (value!=null)
  	  showAll = value.booleanValue();
  }


/**Set variables according to current requests array.
 */
  protected void setLoopAttributes() {
  	if ((requests==null) || (requests.length==0)) {
  	  pageContext.setAttribute("requestprojectname",      "");
  	  pageContext.setAttribute("requesttitle",            "");
  	  pageContext.setAttribute("requestreportername",     "");
  	  pageContext.setAttribute("requestresponsiblename",  "");
  	  pageContext.setAttribute("requestadddate",          "");
  	  pageContext.setAttribute("requeststatustext",       "");
  	  pageContext.setAttribute("requestdescription",      "");
  	  pageContext.setAttribute("requestdescription_brs",  "");
  	  pageContext.setAttribute("requestreporterid",       new Integer(-1));
  	  pageContext.setAttribute("requestresponsibleid",    new Integer(-1));
  	  pageContext.setAttribute("requeststatus",           new Integer(-1));
  	  pageContext.setAttribute("requesttaskid",           new Integer(-1));
  	  pageContext.setAttribute("requestid",               new Integer(-1));
  	  pageContext.setAttribute("requestprojectid",        new Integer(-1));

  	  return;
  	}

  	try {
      pageContext.setAttribute("requestid",                   requests[index].getId());
      Integer taskid = requests[index].getTaskid();
      pageContext.setAttribute("requesttaskid", (taskid!=null) ? taskid : new Integer(-1));

      pageContext.setAttribute("requestprojectname",          projects[index].getName());
      pageContext.setAttribute("requestprojectid",            projects[index].getId());
      pageContext.setAttribute("requesttitle",                requests[index].getTitle());
      pageContext.setAttribute("requestreportername",         reporters[index].getName());
      pageContext.setAttribute("requestreporterid",           reporters[index].getId());
      pageContext.setAttribute("requestresponsiblename",      responsibles[index].getName());
      pageContext.setAttribute("requestresponsibleid",        responsibles[index].getId());
      pageContext.setAttribute("requestadddate",              NethraHelper.adjustTime(requests[index].getAdddate(), dateFormat, offsetMillis, false));
      Integer status = requests[index].getStatus();
      pageContext.setAttribute("requeststatus",               status);
      String statusText = NethraHelper.featureRequestStatusToText(status, userLanguage);
      pageContext.setAttribute("requeststatustext",           statusText);
      String description = requests[index].getDescription();
      pageContext.setAttribute("requestdescription_brs",      (description!=null) ? description : "");
      String convertedDescription = BasicBodyTagSupport.convertBrs(description);
      pageContext.setAttribute("requestdescription",          convertedDescription);
    } catch(Exception e) { }
  }

/**Set variables and return true to loop if at least one feature request is present. Feature requests are sorted by id.
 * @return int constant
 */
  public int doStartTag() throws JspTagException {
    Integer projectId = null;
    try {
      projectId = new Integer(getOption());
    } catch(Exception e) { }
    if (projectId==null) {
      String temp = pageContext.getRequest().getParameter("projectid");
      try {
        projectId = new Integer(temp);
      } catch(Exception e) { }
    }
    if (projectId==null) {
      setLoopAttributes();
      return SKIP_BODY;
    }

  	userLanguage = getUserLanguage();
  	try {
  	  DbApi dbApi = getDbApi();

      dateFormat = dbApi.getSetting("dateformat");
      if (!showAll)
  	    requests = dbApi.getOpenFeatureRequests(projectId);
  	  else
  	    requests = dbApi.getFeatureRequests(projectId);
  	  offsetMillis = dbApi.getTimeOffsetMillis();

      sortRequests();

      if (requests!=null) {
      	reporters    = new Users[requests.length];
      	responsibles = new Users[requests.length];
      	projects     = new Project[requests.length];
        for (int i=0; i<requests.length; i++) {
          projects[i]     = dbApi.getProject(requests[i].getProjectid());
          reporters[i]    = dbApi.getUser(requests[i].getUserid());
          responsibles[i] = dbApi.getUser(requests[i].getResponsibleid());
        }
      }

      removeApi(dbApi);
    } catch(Exception e) {
      setLoopAttributes();
      return SKIP_BODY;
    }

    setLoopAttributes();
    if ((requests==null) || (requests.length==0))
      return SKIP_BODY;
    else
      return EVAL_BODY_BUFFERED;
  }


/**Sort featurerequests by id.
 */
  public void sortRequests() {
  	try {
  	  if ((requests==null) || (requests.length==0))
  	    return;
  	  Vector sorted = new Vector(requests.length);
  	  String temp;
  	  for (int i=0; i<requests.length; i++) {
  	    // Zero-pad the id so that string ordering matches numeric ordering
  	    temp = "" + requests[i].getId();
  	    while (temp.length()<8)
  	      temp = "0" + temp;
  	    sorted.add(new EBHolder(temp, requests[i]));
  	  }
  	  Collections.sort(sorted);
  	  for (int i=0; i<requests.length; i++)
  	    requests[i] = (Featurerequest) ((EBHolder) sorted.elementAt(i)).getObject();
  	} catch(Exception e) {}
  }

}
