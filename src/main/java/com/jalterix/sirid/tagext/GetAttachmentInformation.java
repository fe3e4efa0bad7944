/*
 * Loads one attachment record and publishes its fields as page attributes. Placeholder values are
 * set first, so the body sees defined attributes even when the lookup fails. The id comes from the
 * tag option, or else from the attid request parameter, and with neither the body is skipped. A
 * file name prefixed "url:" marks an external link. For other files the size is read from the file
 * under the content directory and shown as rounded-up kilobytes grouped in threes. Exceptions are
 * printed and the body is still included.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Attachment;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import javax.servlet.jsp.JspException;

public class GetAttachmentInformation extends BasicTagSupport {

	public int doStartTag() throws JspException {
		pageContext.setAttribute("attid",new Integer(-1));
		pageContext.setAttribute("attadddate","");
		pageContext.setAttribute("attdescription","");
		pageContext.setAttribute("attfilename","");
		pageContext.setAttribute("attisexternal",new Boolean(false));
		pageContext.setAttribute("attdownloadname","");
		pageContext.setAttribute("attobjectid",new Integer(-1));
		pageContext.setAttribute("attaddername","");
		pageContext.setAttribute("attversion","");
		pageContext.setAttribute("attsize","");
		
		
		Integer attId = null;
		
		try {
			// A non-numeric option falls through to the attid request parameter.
			attId = new Integer(getOption());
		} catch (Exception e) {}
		if (attId==null) {
			try {
				attId = new Integer(pageContext.getRequest().getParameter("attid"));
			} catch (Exception e) {}
		}
		
		
		// Past this point the body is always included, even if the database lookup fails.
		if (attId == null) return SKIP_BODY;
		try {
			/* Open database */

			DbApi dbapi = this.getDbApi();
			String df = dbapi.getSetting("dateformat");
			int timeOffset = dbapi.getTimeOffsetMillis();
			
			/* Get attachment */
			Attachment tempAtt = dbapi.getAttachment(attId);
			String addderName = "";
			Integer userId = tempAtt.getUserid();
			if (userId != null && userId.intValue() != 0) {
				try {
					Users u = dbapi.getUser(userId);
					addderName = u.getName();
				} catch (Exception e) {}
			}
			pageContext.setAttribute("attid",tempAtt.getId());		
			pageContext.setAttribute("attadddate",NethraHelper.adjustTime(tempAtt.getUploaddate(),df,timeOffset,true));
			pageContext.setAttribute("attdescription",tempAtt.getDescription());
			boolean isExternal = false;
			// "&nbsp;" stays as the size for external links and for files that cannot be opened.
			String fileSize = "&nbsp;";
			String fileName = tempAtt.getFilename();
			if (fileName.startsWith("url:")) {
				// Strips the "url:" prefix so that attfilename holds the link itself.
				fileName = fileName.substring(4);
				isExternal = true;
			}
			else {
				try {
					// the stored name is relative to the content directory
					String contentDir = NethraHelper.getConfigValue("content directory");
					java.io.RandomAccessFile raf = new java.io.RandomAccessFile(new java.io.File(((contentDir == null) || (contentDir.length() == 0)) ? "." : contentDir, fileName), "r");
					fileSize = "";
					// Rounds up: 1 byte and 1024 bytes both give 1, 1025 gives 2, and an empty
					// file gives 0.
					String size = ""+((raf.length()+1023)/1024);
					raf.close();
					/* Group the kilobyte count in threes */
					for (int i=size.length()-1;i>=0;i--) {
						fileSize =  size.charAt(i)+fileSize;
						// A space goes before every third digit from the right except at the
						// front, so "1234567" becomes "1 234 567".
						if (((size.length()-i) % 3 == 0) && i!=0) {
							fileSize = " "+fileSize;
						}
					}
					fileSize += " kb";
				}
				catch (Exception e) {}
			}
			pageContext.setAttribute("attfilename",fileName);
			pageContext.setAttribute("attisexternal",new Boolean(isExternal));
			pageContext.setAttribute("attdownloadname",tempAtt.getDownloadname());
			pageContext.setAttribute("attobjectid",tempAtt.getObjectid());
			String version = tempAtt.getVersion();
			if (version==null || version.length()==0) version = "&nbsp;";
			pageContext.setAttribute("attversion",version);
			// An empty adder name becomes a single space.
			if (addderName==null || addderName.length()==0) addderName = " ";
			pageContext.setAttribute("attaddername",addderName);
			pageContext.setAttribute("attsize",fileSize);

			/* Release api */
			this.removeApi(dbapi);
			
		} catch (Exception e) {
			// Attributes set before the failure keep their new values, and the rest keep the
			// placeholders.
			System.err.println("Couldn't get attachment information: "+e.getMessage());
		} 
		return EVAL_BODY_INCLUDE;
	}

}
