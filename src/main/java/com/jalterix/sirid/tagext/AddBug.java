/*
 * Creates a bug from the submitted form as a JSP tag and emails the people involved. It validates
 * the form fields, then checks the license, the deadline format and the user's right to report
 * bugs on the version's project. It then stores the bug, its related bugs and tasks and an audit
 * entry, and publishes the new id as the page attribute id. Notification goes to the responsible
 * users other than the reporter plus any extra addresses. The language is chosen from the
 * recipients when no extra addresses are given. Every path returns EVAL_BODY_INCLUDE, and problems
 * are reported through the error string set on the tag.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AccessrightBean;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.LanguageManager;

import java.util.Vector;

import javax.servlet.jsp.JspException;

/**
 * This tag adds a bug to the database and notifies the
 * responsible users.
 * Required parameters:
 * versionid
 */
public class AddBug extends BasicTagSupport {
   public int doStartTag() throws JspException {
      if (LicenseManager.isDemoVersion()) {
         setErrorString("demo_limitation");
         return EVAL_BODY_INCLUDE;
      }
      clearError();
      // get the request object through the encoding-aware wrapper
      ExtendedRequest r = new ExtendedRequest(pageContext.getRequest());
      
      String versionid   = r.getParameter("versionid");
      String bugtitle    = r.getParameter("bugtitle");
      String bugdesc     = r.getParameter("bugdescription");
      String bughowt     = r.getParameter("bughowtorepeat");
      String bugenv      = r.getParameter("bugenvironment");
      String bugfix      = r.getParameter("bugsuggestedfix");
      String deadline    = r.getParameter("deadline");
      String priority    = r.getParameter("bugpriority");
      String extraemails = r.getParameter("bugextraemails");
      String category    = r.getParameter("bugcategory");
      if (extraemails == null) extraemails = "";
      
      Integer versionid_i = null;
      try {
         versionid_i = new Integer(versionid);
      }
      catch (Exception e) { 
         // A missing or non-numeric versionid ends the tag without setting an error string.
         return EVAL_BODY_INCLUDE;
      }
      
      // Priority falls back to 3, and category below to -1, when they are absent or non-numeric.
      // Only the title is mandatory.
      Integer priority_i  = new Integer(3);
      try {
         priority_i    = new Integer(priority);
      }
      catch (Exception e) { 
      }
      
      if ((bugtitle == null) || (bugtitle.length() == 0)) {
         setErrorString("title_required");
         return EVAL_BODY_INCLUDE;
      }

      Integer category_i  = new Integer(-1);
      try {
         category_i    = new Integer(category);
      }
      catch (Exception e) { 
      }


      if (bugdesc == null) bugdesc = "";

      // the values are stored in an HTML-compatible version,
      // the plain versions are used for the email notification
      String plainbugtitle_noeg = bugtitle;
      String bugtitle_eg = makeHtmlCompatible(bugtitle);
      String bugdescription_noeg = bugdesc;
      String bugdescription = makeHtmlCompatible(bugdesc, 1);
      String bughowt_eg = makeHtmlCompatible(bughowt, 1);
      String bugenv_eg = makeHtmlCompatible(bugenv, 1);
      String bugfix_eg = makeHtmlCompatible(bugfix, 1);
      
      Vector responsibleon = new Vector();
      // getIdsFor returns the responsible user ids and fills responsibleon with one value per id
      // at the same index. The two vectors must stay aligned, because both go to addBug and to the
      // notification text.
      Vector responsibleids = NethraHelper.getIdsFor("bugresponsible", pageContext.getRequest(), responsibleon);

      Vector relatedbugids = NethraHelper.getIdsFor("bugrelatedbug", pageContext.getRequest());
      Vector relatedtaskids = NethraHelper.getIdsFor("bugrelatedtask", pageContext.getRequest());

      try {
         DbApi api         = getDbApi();

         String datepref = api.getSetting("dateformat");
         Integer lang_i    = getUserLanguage();
         
         // From here on, each early return calls removeApi before leaving, because the api is
         // already open.
         if (LicenseManager.canAddBug(api) == false) {
             setErrorString("license_restriction", !LicenseManager.isLicensed()?1:0);
             removeApi(api);
             return EVAL_BODY_INCLUDE;
         }
         
         Integer uid       = getCurrentUserId();
         String s = NethraHelper.checkDateFormat(deadline, datepref, lang_i);
         // checkDateFormat returns either the deadline value to store or an error key prefixed
         // with "error:". substring(6) strips that prefix, so "error:abc" reports abc.
         if (s.startsWith("error:")) {
            removeApi(api);
            setErrorString(s.substring(6));
            return EVAL_BODY_INCLUDE;
         }
         
         Projectversion v  = api.getProjectVersion(versionid_i);

         Users usr         = api.getUser(uid);
         // The negated result of sendNotification with flag 1 becomes watchedbugs for
         // resolveEmails. The notifyReporter result with flag 32 is stored with the bug.
         boolean watchedbugs = !sendNotification(api, usr, 1);
         int bugreporter = notifyReporter(api, usr, 32);

         // Access is verified against the project of the chosen version, and a non-null message is
         // used directly as the error key.
         String errmsg = NethraHelper.verifyAccess(api, usr, v.getProjectid(), null, AccessrightBean.ACCESS_REPORTBUGS);
         if (errmsg != null) {
            removeApi(api);
            setErrorString(errmsg);
            return EVAL_BODY_INCLUDE;
         }

         String baseurl = getBaseUrl();
         String addr_viewbug = baseurl + "/view_bug.jsp";

         Integer bugid  = api.addBug(uid, versionid_i, bugtitle_eg, bugdescription, bughowt_eg, bugenv_eg, bugfix_eg, priority_i, s, responsibleids, responsibleon, new Integer(bugreporter), category_i);
         pageContext.setAttribute("id", bugid);
         audit(uid, AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_BUG, bugid.intValue(), bugtitle_eg, "");

         // now save the related bug ids and the related task ids
         api.setBugRelatedBugs(new Integer(bugid.intValue()), relatedbugids);
         // Related bugs and tasks are saved after addBug, because they need the new bug id.
         api.setBugRelatedTasks(new Integer(bugid.intValue()), relatedtaskids);

         
         Vector emailto = new Vector();
         Vector emailrelcode = new Vector();
         
         // the current user is not notified about the bug he reported himself
         for (int i=0; i<responsibleids.size(); i++) {
            Integer nextid = (Integer) responsibleids.elementAt(i);
            Integer nextresp = (Integer) responsibleon.elementAt(i);
            // Skipping the reporter drops the id and its responsibleon value together, which keeps
            // emailto and emailrelcode index-aligned. For example, ids [5, 7, 9] with reporter 7
            // give emailto [5, 9].
            if (nextid.equals(uid)) continue;
            emailto.add(nextid);
            emailrelcode.add(nextresp);
         }
         
         // now complete the list of email receivers with the extra emails
         Vector receivers = NethraHelper.resolveEmails(extraemails, emailto, emailrelcode, watchedbugs, api, 1);
         
         Project p = api.getProject(v.getProjectid());

         // get the right language
         Integer language = getSystemLanguage();
         // replace language if there are no extra emails involved
         if (extraemails.length() == 0) {
             // With extra addresses the system language is kept. Otherwise getMessageLanguage
             // picks one from the listed recipients, starting from the system language.
             language = NethraHelper.getMessageLanguage(emailto, api, language);
         }

         String title = LanguageManager.getString(language, "email", "bug_new_subject");
         // The subject is filled with the plain title, not the HTML-compatible one that was
         // stored.
         title = replace(title, "#bugtitle#", plainbugtitle_noeg);
         title = replace(title, "#bugid#", "" + bugid);
         
         String mailtext = LanguageManager.getString(language, "email", "bug_new_start");
         mailtext      = replace(mailtext, "#username#", usr.getName());
         mailtext += ":\n\n";
         mailtext += LanguageManager.getString(language, "general", "project") + ": " + p.getName() + "\n";
         mailtext += LanguageManager.getString(language, "general", "version") + ": " + v.getVersion() + "\n";
         mailtext += "\n";
         
         mailtext += LanguageManager.getString(language, "bug", "bugid") + ": " + bugid + "\n";
         mailtext += LanguageManager.getString(language, "bug", "title") + ": " + plainbugtitle_noeg + "\n";
         mailtext += NethraHelper.standardNotifyInfo(language, responsibleids, responsibleon, api);
         
         // bugdesc was defaulted to an empty string above, so an empty description leaves out the
         // description section.
         if (bugdescription_noeg.length() > 0) {
            mailtext += "\n" + LanguageManager.getString(language, "general", "description") + ":\n" + bugdescription_noeg + "\n";
         }
         
         mailtext += "\n";
         mailtext += LanguageManager.getString(language, "email", "view_bug") + ": " + addr_viewbug + "?bugid=" + bugid;

         try {
            NethraHelper.sendEmail(receivers, title, mailtext, api, usr);
         }
         catch (Exception e) {
            // A mail failure is reported, but the bug, its relations and the audit entry are
            // already stored and stay in place.
            setInternalErrorString("The notification messages couldn't be sent: " + e.getMessage());
         }
         
         // cleanup
         removeApi(api);
      }
      catch (Exception e) {
         // Any other exception ends here, with its message as the internal error string.
         e.printStackTrace();
         setInternalErrorString(e.getMessage());
         return EVAL_BODY_INCLUDE;
      }
      
      return EVAL_BODY_INCLUDE;
   }
}
