/*
 * Saves the signed-in user's profile from a submitted form. Company, street address, city,
 * country, area of expertise and language go onto the user record, and numbered email and GSM
 * fields are passed to setUserContacts. Text fields go through makeHtmlCompatible first. A demo
 * license stops it with an error string, a failure while loading or updating becomes an internal
 * error string, and the body is included in all cases.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.LicenseManager;

import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class SetPersonalData extends BasicTagSupport
{
	public int doStartTag() throws JspException
	{
		if(LicenseManager.isDemoVersion())
		{
			setErrorString("demo_limitation");
			return TagSupport.EVAL_BODY_INCLUDE;
		}
		
		clearError();
		
		ExtendedRequest extReq = new ExtendedRequest(pageContext.getRequest());
		
		// A missing or non-numeric language parameter leaves this default of 1.
		Integer lang = new Integer(1); // default
		try
		{
			lang = new Integer(pageContext.getRequest().getParameter("language"));
		}
		catch(Exception e) {}
		
		String company = extReq.getParameter("company");
		String streetAddress = extReq.getParameter("streetaddress");
		String city = extReq.getParameter("city");
		String country = extReq.getParameter("country");
		String areaOfExpertise = extReq.getParameter("areaofexpertise");
				
		company = makeHtmlCompatible(company);
		streetAddress = makeHtmlCompatible(streetAddress);
		city = makeHtmlCompatible(city);
		country = makeHtmlCompatible(country);
		areaOfExpertise = makeHtmlCompatible(areaOfExpertise);
		
		Vector emails = getAddresses("useremail");
		Vector gsms = getAddresses("usergsm");
		
		try
		{			
			DbApi api = getDbApi();
			Users user = null;
			user = api.getUser(getCurrentUserId());
			user.setStreetaddress(streetAddress);
			user.setCity(city);
			user.setCountry(country);
			user.setCompany(company);
			user.setAreaofexpertise(areaOfExpertise);
			user.setLanguage(lang);
			// The new language goes to setUserLanguage as well as to the stored record.
			setUserLanguage(lang);
			api.setUserContacts(getCurrentUserId(), emails, gsms);
			removeApi(api);
		}
		catch(Exception e)
		{
			setInternalErrorString(e.getMessage());
		}
		
		return TagSupport.EVAL_BODY_INCLUDE;
	}
		
	/**
	 * Reads baseName1, baseName2, and so on up to the first missing index, giving
	 * Object[]{address, Boolean} entries. The Boolean is true only when baseName+"extrainfo"+n is
	 * "on". For example, useremail1="a", useremail2=" ", useremail3="b" and useremailextrainfo1=on
	 * give [a,true],[b,false].
	 */
	private Vector getAddresses(String baseName)
	{
		Vector addrList = new Vector();
		int nr = 1;
		
		String addr = null;
		while((addr = pageContext.getRequest().getParameter(baseName + nr)) != null)
		{
			addr = makeHtmlCompatible(addr);
			
			String extraInfo = pageContext.getRequest().getParameter(baseName + "extrainfo" + nr); 
			
			if(extraInfo == null) extraInfo = "off"; // default
			
			// The index must advance before the blank check, because its continue would otherwise
			// read the same index again forever.
			nr++;
			
			addr = addr.trim();
			if(addr.length() == 0) continue;
			Object[] addrInfo = new Object[2];
			addrInfo[0] = addr;
			addrInfo[1] = extraInfo.equalsIgnoreCase("on") ? new Boolean(true) : new Boolean(false);
			addrList.add(addrInfo);
		}
		return addrList;
		
	} // getAddresses
}
