<%@ page trimDirectiveWhitespaces="true" import="java.io.*,com.jalterix.sirid.dbapi.eb.Attachment,com.jalterix.sirid.util.NethraHelper" %><%@ include file="/WEB-INF/header.jspf" %><%
out.clear();
response.reset(); // the header's HTML content type and charset
Attachment att = NethraHelper.getDbApi().getAttachment(new Integer(request.getParameter("attid")));
String name = att.getFilename();
if (name.startsWith("url:")) {
	response.sendRedirect(name.substring(4));
} else {
	// the stored name is relative to the content directory
	String dir = NethraHelper.getConfigValue("content directory");
	File file = new File(((dir == null) || (dir.length() == 0)) ? "." : dir, name);
	String disposition = att.getContentdisposition();
	response.setContentType(att.getContenttype());
	response.setHeader("Content-Disposition", disposition + (disposition.endsWith(";") ? " " : "; ") + "filename=\"" + att.getDownloadname() + "\"");
	response.setContentLength((int) file.length());
	InputStream in = new FileInputStream(file);
	OutputStream os = response.getOutputStream();
	byte[] buffer = new byte[8192];
	for (int n; (n = in.read(buffer)) > 0;) {
		os.write(buffer, 0, n);
	}
	in.close();
}
%>
