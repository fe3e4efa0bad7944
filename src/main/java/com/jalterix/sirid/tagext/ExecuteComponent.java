/*
 * Runs an add-on component named by the "component" request parameter. ComponentManagerImpl
 * supplies its properties, and when they demand it the current user must be an administrator. The
 * class is then loaded from the component's jar and cast to SiridAddonPage. It is given a base
 * URL, a DbApi, the user id, the request and the page writer, and then run. Any failure writes a
 * message to the page and skips the body.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.ComponentManagerImpl;
import com.jalterix.sirid.util.SiridAddonPage;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

public class ExecuteComponent extends BasicTagSupport { 

	
	public int doStartTag() throws JspException {
	   JspWriter out = pageContext.getOut(); 
	   ComponentManagerImpl cmi = new ComponentManagerImpl();
	   String component = pageContext.getRequest().getParameter("component");
	   Hashtable componentProp = cmi.getComponentProperties(component);
	   if (componentProp==null) {
			 try {out.write("Given component doesn't exist");} catch (Exception e) {System.out.println("Given component "+component+" doesn't exist");}
			 return SKIP_BODY;
	   }
	   // A missing or false requireadmin flag lets every user run the component.
	   Boolean adminrequired = (Boolean)componentProp.get("requireadmin");
	   if (adminrequired!=null && adminrequired.booleanValue()) {
		   boolean isAdmin = false;
		   try {
			   	DbApi dbapi = getDbApi();
			   	Integer type = dbapi.getUser(getCurrentUserId()).getType();
			   	// user type 1 is administrator
			   	if (type.intValue() == 1) {
			   		isAdmin = true;
			   	}
			   	removeApi(dbapi);
		   }
		   catch (Exception e) {
			   try {out.write ("An exception occured: "+e.getMessage()); } catch (Exception ioe) {System.out.println("An exception occured: "+e.getMessage());}
			   return SKIP_BODY;
		   }
		   if (!isAdmin) {
			   try {out.write("Only Administrator users can access this component");} catch (Exception e) {}
			   return SKIP_BODY;
		   }		   
	   }
	   try {
			// The file path becomes a file URL wrapped as jar:...!/, so "/opt/x.jar" becomes
			// "jar:file:/opt/x.jar!/" and classes are read from inside the archive.
			String jarname = new java.io.File((String)componentProp.get("jarname")).toURL().toString();
			// The parent is this tag's class loader, so the component can resolve SiridAddonPage
			// and DbApi from the web application.
			URLClassLoader loader = new URLClassLoader(new URL[] { new URL( "jar:"+jarname+"!/" ) }, this.getClass().getClassLoader());
			Class c = loader.loadClass((String)componentProp.get("classname"));
			// The sid comes from the page attribute first, then from the request parameter. Along
			// with the component name, it forms the base URL for links back to addon.jsp.
			String sid = (String)pageContext.getAttribute("sid");
			if (sid == null) {
				sid = pageContext.getRequest().getParameter("sid");
			}
			DbApi api = getDbApi();
			SiridAddonPage componentPage = (SiridAddonPage)c.newInstance();
			componentPage.setBaseUrl("addon.jsp", new String[]{"component","sid"}, new String[]{component,sid});
			componentPage.setDbApi(api);
			componentPage.setUserId(getCurrentUserId());
			componentPage.setRequest((HttpServletRequest)pageContext.getRequest());
			componentPage.setWriter(out);	
			// run writes straight to the page writer before the tag body is included.
			componentPage.run();
			removeApi(api);
			return (EVAL_BODY_INCLUDE);
	   }
	   catch (Exception e) {
			 try {out.write ("An exception occured: "+e.getMessage()); } catch (Exception e2) {System.out.println("An exception occured: "+e.getMessage());}
			 return SKIP_BODY;
	   }
	}

}
