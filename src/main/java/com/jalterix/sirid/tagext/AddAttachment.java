/*
 * Handles a multipart upload form as a JSP tag. It checks license and size limits, reads the
 * session id and the target object type and id, and checks the current user's edit rights on that
 * object's project. It then saves the file under an upload directory and records an attachment row
 * plus an audit entry. A zero-byte upload instead updates the description and version of a
 * predecessor attachment. Results reach the tag body only through the page attributes sid,
 * objectid, objectname and forwardpage and the error string, and every path returns
 * EVAL_BODY_INCLUDE. getContextPath supplies the request's directory, which becomes part of the
 * stored file path.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiBean;
import com.jalterix.sirid.dbapi.eb.Attachment;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.util.FormFile;
import com.jalterix.util.SessionManager;
import com.jalterix.util.Uploader;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * This tag uploads a file to the server, creates a new attachment object
 * in the database, and saves the file into a specific directory with
 * a specific naming convention.
 */
public class AddAttachment extends BasicTagSupport {
   public int doStartTag() throws JspException {
      clearError();
      // The page attributes are seeded with defaults first so that every early return, including
      // the demo check just below, leaves them defined for the tag body.
      pageContext.setAttribute("forwardpage", "projects.jsp");
      pageContext.setAttribute("objectname", "undefined");
      pageContext.setAttribute("objectid", "-1");
      pageContext.setAttribute("sid", "");

      if (LicenseManager.isDemoVersion()) {
         setErrorString("demo_limitation");
         return EVAL_BODY_INCLUDE;
      }

      // default setting if we can't get the config value (which should not happen anyway)
      int maxattfilesize_i = 33*1024*1024;
      // Rental installs start from 6 MiB (6291456 bytes) instead of 33 MiB (34603008 bytes).
      // Either default is replaced by the maxattfilesize setting when that setting parses.
      if (LicenseManager.isRentalVersion()) {
          maxattfilesize_i = 6*1024*1024;
      }
      
      try {
         DbApi api    = getDbApi();
         String maxattfilesize = api.getSetting("maxattfilesize");
         removeApi(api);
         if (maxattfilesize != null) {
            // The setting is read as a plain byte count, so "1048576" allows 1 MiB. A non-numeric
            // value throws, and the catch keeps the default.
            maxattfilesize_i    = Integer.parseInt(maxattfilesize);
         }
      }
      catch (Exception e) {
         // no action -> use default value
      }
      
      // maybe the client has already sent to much data?
      if (pageContext.getRequest().getContentLength() > maxattfilesize_i) {
         // close the input stream
         try {
             ((InputStream) pageContext.getRequest().getInputStream()).close();
         }
         catch (Exception e) {
         }
         // This rejection runs before Uploader reads the body, so an oversized request is refused
         // without parsing it. The declared length covers the whole multipart request, not just
         // the file, and an unknown length of -1 passes this check.
         setErrorString("max_attachment_size_exceeded");
         return EVAL_BODY_INCLUDE;
      }
      
      try {
         // After upload() has parsed the multipart body, all later form fields are read through
         // up.getParameter.
         Uploader up               = new Uploader(pageContext);
         FormFile file             = up.upload();
         
         String sid = up.getParameter("sid");
         if (sid == null) sid = "";
         
         if (sid.length() == 0) {
            // the session id is required to do the further processing
            setErrorString("invalid_parameters");
            return EVAL_BODY_INCLUDE;
         }
         // sid is published before the file check, so a missing file still leaves the session id
         // available to the body.
         pageContext.setAttribute("sid", sid);
         
         if (file == null) {
            setErrorString("no_file_given");
            return EVAL_BODY_INCLUDE;
         }
         long s = file.getSize();
         
         // Rental installs also cap the combined size of all stored attachments, and the cap is
         // only checked for non-empty uploads. If anything in this block throws, the catch below
         // ignores it and the upload continues.
         if (LicenseManager.isRentalVersion() && s > 0) {
             try {
                 // now check whether the total size of all attachments stays within the limit
                 DbApi api = getDbApi();
                 
                 long totalsize = 0;
                 Attachment[] atts = api.getAttachments();
                 for (int i=0; i<atts.length; i++) {
                     String oldfilename = atts[i].getFilename();
                     // Entries whose filename starts with "url:" have no stored file and add
                     // nothing to the total.
                     if (oldfilename.startsWith("url:")) continue;
                     // the stored name is relative to the content directory
                     String cdir = NethraHelper.getConfigValue("content directory");
                     // When no content directory is configured, names are resolved against the
                     // working directory ".".
                     RandomAccessFile raf = new RandomAccessFile(new File(((cdir == null) || (cdir.length() == 0)) ? "." : cdir, oldfilename), "r");
                     totalsize += raf.length();
                     raf.close();
                 }
                 
                 long maxatttotalsize = Long.parseLong(api.getSetting("maxatttotalsize"));
                 // maxatttotalsize is in MiB. With "100" the limit is 104857600 bytes, so
                 // 104000000 bytes already stored plus a 900000-byte upload (104900000) is
                 // refused.
                 if ((totalsize+file.getSize()) > (maxatttotalsize*1024L*1024L)) {
                     setErrorString("Total size for attachments exceeded");
                     removeApi(api);
                     return EVAL_BODY_INCLUDE;
                 }
                 removeApi(api);
             }
             catch (Exception e) {
             }
         }
         
         
         // The real file size is checked again here, because the Content-Length check above only
         // saw what the client declared.
         if (s > (long) maxattfilesize_i) {
            setErrorString("max_attachment_size_exceeded");
            return EVAL_BODY_INCLUDE;
         }
         
         // get the parameters as needed
         String obj                = up.getParameter("object");
         if (obj == null) {
            setInternalErrorString("invalid_parameters");
            return EVAL_BODY_INCLUDE;
         }
         Integer objid = null;
         try {
            // A missing or non-numeric objectid makes new Integer throw. objid then stays null,
            // and the tag ends with invalid_parameters.
            objid  = new Integer(up.getParameter("objectid"));
         }
         catch (Exception e) {
         }
         if (objid == null) {
            setInternalErrorString("invalid_parameters");
            return EVAL_BODY_INCLUDE;
         }
         pageContext.setAttribute("objectid", "" + objid);
         String attversion         = up.getParameter("attversion");
         if (attversion == null) attversion = ""; 
         // predecessorid stays null when it is absent or non-numeric. Null is passed to
         // addAttachment as it is, and the zero-size path treats null and 0 alike.
         Integer predecessorid   = null;
         try {
            predecessorid = new Integer(up.getParameter("predecessorid"));
         }
         catch (Exception e) {
         }

         // An unknown session id ends the tag without setting an error string.
         if (SessionManager.getSessionParameters(sid) == null) {
             return EVAL_BODY_INCLUDE;
         }

         String prefix = "";
         String postfix = null;
         Integer idType = null;
         String dirPrefix = null;

         // Each object type fixes the id type passed to addAttachment, the forward page and its id
         // parameter name, and the subdirectory the file goes into. The match ignores case, so
         // "Task" selects taskatt and view_task.jsp.
         if (obj.equalsIgnoreCase("bug")) {
            idType = DbApiBean.ID_BUG;
            pageContext.setAttribute("objectname", "bugid");
            pageContext.setAttribute("forwardpage", "view_bug.jsp");
            dirPrefix = "bugatt";
         }
         else if (obj.equalsIgnoreCase("task")) {
            idType = DbApiBean.ID_TASK;
            pageContext.setAttribute("objectname", "taskid");
            pageContext.setAttribute("forwardpage", "view_task.jsp");
            dirPrefix = "taskatt";
         }
         else if (obj.equalsIgnoreCase("request")) {
            idType = DbApiBean.ID_FEATUREREQUEST;
            pageContext.setAttribute("objectname", "requestid");
            pageContext.setAttribute("forwardpage", "view_request.jsp");
            dirPrefix = "reqatt";
         }
         else if (obj.equalsIgnoreCase("spec")) {
            idType = DbApiBean.ID_PROJECT;
            pageContext.setAttribute("objectname", "projectid");
            pageContext.setAttribute("forwardpage", "view_specification.jsp");
            dirPrefix = "specatt";
         }
         else {
            setInternalErrorString("invalid_parameters");
            return EVAL_BODY_INCLUDE;
         }
         
         // check whether we have rights to attach something to that object
         try {
            DbApi api            = getDbApi();
            Integer uid = getCurrentUserId();
            Users user = api.getUser(uid);
            boolean allowed = false;
            // user type 1 has unrestricted access
            if (user.getType().intValue() == 1) {
               allowed  = true;
            }
            else {
               Integer projectid = null;
               // each object type requires its own edit permission bit
               int right = 0;
               // Bugs and tasks reach their project through their project version, while a feature
               // request carries its project id directly.
               if (idType.equals(DbApiBean.ID_BUG)) {
                  projectid = api.getProjectVersion(api.getBug(objid).getProjectversionid()).getProjectid();
                  right     = 64;
               }
               else if (idType.equals(DbApiBean.ID_TASK)) {
                  projectid = api.getProjectVersion(api.getTask(objid).getProjectversionid()).getProjectid();
                  right     = 32;
               }
               else if (idType.equals(DbApiBean.ID_FEATUREREQUEST)) {
                  projectid = api.getFeatureRequest(objid).getProjectid();
                  right = 1024;
               }  
               else {
                  // get the rights for a file specification
                  projectid = objid;
                  right = 512;
               }
               
               int rights = api.getAccessRight(uid, projectid);
               // the project must be accessible at all
               if ((rights & 0x4000) != 0x4000) {
                  allowed = false;
               }
               else {
                  // Worked case for a bug: rights of 0x4000|16 lack bit 64, so the user is allowed
                  // only if isBugResponsible confirms them. Rights of 0x4000|64 are allowed
                  // directly. Requests and specifications have no responsibility fallback.
                  if ((rights & right) != right) {
                     // even if we are not allowed to edit the record, we can edit it 
                     // if we are responsible for it
                     if (idType.equals(DbApiBean.ID_BUG)) {
                        if ((rights & 16) == 16) {
                           allowed = NethraHelper.isBugResponsible(api, uid, objid);
                        }
                        else {
                           allowed = false;
                        }
                     }
                     else if (idType.equals(DbApiBean.ID_TASK)) {
                        if ((rights & 8) == 8) {
                           allowed = NethraHelper.isTaskResponsible(api, uid, objid);
                        }
                        else {
                           allowed = false;
                        }
                     }
                     else {
                        allowed = false;
                     }
                  }
                  else {
                     allowed = true;
                  }
               }
            }
            removeApi(api);
            if (allowed == false) {
               setErrorString("no_access");
               return EVAL_BODY_INCLUDE;
            }
         }
         catch (Exception e) {
            // Any exception while resolving the user, the object or its project is reported as
            // no_access as well.
            setErrorString("no_access");
            return EVAL_BODY_INCLUDE;
         }
         
         String attdescription    = ExtendedRequest.toEnc(up.getParameter("attdescription"));
         
         // The relative directory is upload/<context path>/<dirPrefix>/<objid> with the platform
         // separator. For example, context path "sirid/tags", a bug and objid 42 give
         // upload/sirid/tags/bugatt/42. This relative form is what the database stores, and the
         // _fs variants prepend the content directory for file access.
         String fulldirname = "upload" + File.separator;
         String localurl = getContextPath();
         if (localurl.length() > 0) {
            fulldirname += localurl + File.separator;
         }
         fulldirname += dirPrefix + File.separator + objid;
         String fulldirname_fs = fulldirname;
         String contentdirectory = NethraHelper.getConfigValue("content directory");
         if ((contentdirectory != null) && (contentdirectory.length() > 0)) {
            // the content directory is prepended to the relative attachment path
            
            // make sure the directory ends with a path separator
            if (contentdirectory.charAt(contentdirectory.length()-1) != File.separatorChar) {
                contentdirectory += File.separatorChar;
            }
            fulldirname_fs = contentdirectory + fulldirname;
         }
         // mkdirs creates any missing parent directories and does nothing when they already exist.
         new File(fulldirname_fs).mkdirs();
         
         String filename          = ExtendedRequest.toEnc(file.getFileName());
         // replace some characters by underscore
         String illegal = ":; |<>'\"\\/{}!&%~*?+-=@#$";
         // Every character in illegal becomes an underscore, while the dot is kept, so "my
         // file-v2.txt" becomes "my_file_v2.txt". Only the on-disk name is changed, and
         // filename_db keeps the uploaded name.
         for (int i=0; i<illegal.length(); i++) {
            filename = filename.replace(illegal.charAt(i), '_');
         }
         String fullfilename = fulldirname + File.separator + filename;
         String fullfilename_fs = fulldirname_fs + File.separator + filename;
         
         String filename_db = ExtendedRequest.toEnc(file.getFileName());
         String contenttype         = file.getContentType();
         String contentdisp         = file.getContentDisp();
         if ((contenttype == null) || (contenttype.length() == 0)) {
            // A missing content type or disposition falls back to a default that is stored with
            // the attachment.
            contenttype = "application/x-msdownload";
         }
         if ((contentdisp == null) || (contentdisp.length() == 0)) {
            contentdisp = "attachment;";
         }
         int filecount = 2;
         // A name that is already taken gets a numeric prefix, trying 2, 3 and so on. If
         // report.pdf and 2report.pdf exist, the file becomes 3report.pdf. The disk path and the
         // stored relative path are updated together.
         while (new File(fullfilename_fs).exists()) {
            String newname = "" + filecount + filename;
            fullfilename_fs = fulldirname_fs + File.separator + newname;
            fullfilename    = fulldirname    + File.separator + newname;
            filecount++;
         }
         
         try {
            DbApi api         = getDbApi();
            
            if (s == 0) {
               // We do not need to add something to the database
               // if we want to add an attachment of size zero;
               // instead - if predecessor is set and a new description
               // is set, we manipulate the description of the predecessor.
               if ((predecessorid == null) || (predecessorid.intValue() == 0)) {
                  // Without a predecessor, a zero-byte upload is ignored without an error, and
                  // nothing is written or counted.
                  removeApi(api);
                  return EVAL_BODY_INCLUDE;
               }
               Attachment att = api.getAttachment(predecessorid);
               if ((attdescription != null) && (attdescription.length() > 0)) {
                  att.setDescription(attdescription);
               }
               att.setVersion(attversion);
               removeApi(api);
               return EVAL_BODY_INCLUDE;
            }
            
            // fill the database for the attachment file transfer  
            api.incrementUploadBytes(getCurrentUserId(), new Long(s));
            // Upload bytes are counted before the file is written, and the file is written before
            // addAttachment. The row is therefore only added once saveAs has returned.
            file.saveAs(fullfilename_fs);
            
            // fullfilename is stored, not fullfilename_fs, which keeps the path relative to the
            // content directory. filename_db is the name as uploaded.
            int id = api.addAttachment(objid, idType, attdescription, fullfilename, filename_db, contenttype, contentdisp, getCurrentUserId(), predecessorid, attversion);
            audit(getCurrentUserId(), AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_ATTACHMENT, id, attdescription, filename_db);
            
            removeApi(api);
         }
         catch (Exception e) {
            // Any failure in this block deletes whatever is at the final path, including a file
            // saveAs already wrote. This path sets no error string.
            new File(fullfilename_fs).delete();
         }
   
      }
      catch (Exception e) {
         System.err.println("Upload failed: " + e.getMessage());
         // Failures from the upload itself or from reading parameters land here, with the
         // exception message appended to the error string.
         setErrorString("Couldn't upload given file: " + e.getMessage());
         return EVAL_BODY_INCLUDE;
      }
      return EVAL_BODY_INCLUDE;
   }
   
   /**
    * Determines the directory of the requested page relative to the
    * server root; it becomes part of the attachment upload path.
    * @return The directory path without leading and trailing slash.
    */
   private String getContextPath () {
      String requestURL = "";
      try {
         requestURL = ((HttpServletRequest) pageContext.getRequest()).getRequestURI();
         // strip scheme and host if it is an absolute url
         int a = requestURL.indexOf("//");
         if (a != -1) {
            a = requestURL.indexOf('/', a+2);
            if (a != -1) {
               requestURL = requestURL.substring(a);
            }
         }
      }
      catch (Exception e) {
      }
      
      if (requestURL == null) requestURL = "";
      // The page name after the last slash is dropped and a leading slash is removed, so
      // "/app/tags/add.jsp" gives "app/tags". "/add.jsp" gives an empty string, and then no
      // context segment is added to the upload path.
      int a = requestURL.lastIndexOf('/');
      if (a != -1) {
         requestURL = requestURL.substring(0, a);
      }
      if (requestURL.startsWith("/")) requestURL = requestURL.substring(1);
      return requestURL;
   }
}
