/*
 * Creates a user account or updates an existing one from the submitted form, and always returns
 * EVAL_BODY_INCLUDE, reporting problems through an error key. doStartTag reads and defaults every
 * field, passes free-text fields through makeHtmlCompatible, and collects numbered e-mail and GSM
 * entries with getAddresses. It then checks the login name and, for new accounts, the passwords,
 * stopping at the first failure. A userid that resolves to a stored user leads to an in-place
 * update of the Users bean, contacts and per-user settings, audited with the field differences.
 * Otherwise, after a license check, a new user is added and audited.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.DifferenceFinder;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Vector;

import javax.servlet.jsp.JspException;

public class AddOrModifyUser extends BasicTagSupport
{
	/**
	 * True only when the parameter equals "on" in any letter case, which is the value a checked
	 * HTML checkbox sends; a missing box gives false.
	 */
	private boolean getBooleanParam(String paramName)
	{
		String s = pageContext.getRequest().getParameter(paramName);

		if(s != null && s.equalsIgnoreCase("on"))
			return true;

		return false;
	}

	
	public int doStartTag()
		throws JspException
	{
		// The demo check runs before clearError and before any input is read, so demo builds write
		// nothing.
		if(LicenseManager.isDemoVersion())
		{
			setErrorString("demo_limitation");
			return EVAL_BODY_INCLUDE;
		}
		
		clearError();

		ExtendedRequest request = new ExtendedRequest(pageContext.getRequest());
			
			String loginName = request.getParameter( "loginname" );
			String password1 = request.getParameter( "password1" );
			String password2 = request.getParameter( "password2" );
			String userType = request.getParameter( "usertype" );

			int type = 0;
			// Only the exact value "1" selects type 1; a missing or any other value gives 0.
			if (userType != null && userType.equalsIgnoreCase("1"))
				type = 1;

			Integer language = new Integer( 1 );
			try
			{
				// new Integer throws on null or non-numeric text; the exception is caught, so the
				// language stays at 1.
				language = new Integer(request.getParameter( "language" ));
			} catch (Exception ex) {};

			String realName = request.getParameter( "realname" );

			if ((realName == null) || (realName.length() == 0))
			{
				// A blank real name falls back to the login name, so login "jdoe" with an empty
				// realname field is stored with name "jdoe".
				realName = loginName;
			}

			String company = request.getParameter( "company" );
			String streetAddress = request.getParameter( "streetaddress" );
			String city = request.getParameter( "city" );
			String country = request.getParameter( "country" );
			String areaOfExpertise = request.getParameter( "areaofexpertise" );
			Integer disabled = new Integer( 0 );
			String disabled2 = request.getParameter( "disabled" );
			if (disabled2 != null && disabled2.equalsIgnoreCase("on"))
				disabled = new Integer( 1 );
			boolean accountant = getBooleanParam("actasaccountant");
			boolean notMemberOfAll = getBooleanParam("notmemberofall");
			// An unchecked "show" box is stored as a "hide" setting of 1
			int showBugs = getBooleanParam("showbugs") ? 0 : 1;
			int showTasks = getBooleanParam("showtasks") ? 0 : 1;
			int showFeatureRequests = getBooleanParam("showfeaturerequests") ? 0 : 1;
			int showSpecification = getBooleanParam("showspecification") ? 0 : 1;
			int showStatistics = getBooleanParam("showstatistics") ? 0 : 1;
			int showTimesheet = getBooleanParam("showtimesheet") ? 0 : 1;
			
			// This escaping runs after the fallback above, so a login name copied into realName is
			// escaped too. loginName itself is never escaped; instead, '<' and '&' in it are
			// rejected below.
			realName = makeHtmlCompatible(realName);
			company = makeHtmlCompatible(company);
			streetAddress = makeHtmlCompatible(streetAddress);
			city = makeHtmlCompatible(city);
			country = makeHtmlCompatible(country);
			areaOfExpertise = makeHtmlCompatible(areaOfExpertise);

			Vector emailAddresses = getAddresses("useremail");
			Vector gsmAddresses = getAddresses("usergsm");

			String userIdStr = request.getParameter( "userid" );
			Integer userId = null;

			try
			{
				// A missing or non-numeric userid leaves userId null, which selects the add path
				// and makes both passwords required.
				userId = new Integer(userIdStr);
			} catch (Exception ex) {};

			if ((loginName == null) || (loginName.length() == 0))
			{
				setErrorString("loginname_required");
			} else {

				if (loginName.indexOf('<') != -1)
				{
					setErrorString("invalid_character_ltn");
				} else
				if (loginName.indexOf('&') != -1)
				{
					setErrorString("invalid_character_a");
				} else
				if ((userId == null) && (((password1 == null) || (password2 == null) || (password1.length() == 0) || (password2.length() == 0))))
				{
					// Passwords are checked only when no userid was parsed; the update path below
					// never reads password1 or password2.
					setErrorString("password_required");
				} else
					if ((userId == null) && (!password1.equals(password2)))
					{
						setErrorString("password_mismatch");
					} else {
						try {
							DbApi api = getDbApi();

							Users user = null;
							
							// If a userid parses but getUser returns null, user stays null and the
							// else branch adds a brand-new account instead.
							if(userId != null)
								user = api.getUser(userId);


							if (user != null)
							{
								// userExists is consulted only when the upper-cased login actually
								// changes, so a user who keeps the same name with different case
								// is not reported as in use.
								if ((!user.getLoginname_upper().equals(loginName.toUpperCase())) && (api.userExists(loginName)))
								{
									setErrorString("loginname_in_use");
								} else {

									String oldLoginName = user.getLoginname();
									// A stored record with an empty login name is treated as a new
									// account for licensing. The second argument is 1 when
									// unlicensed and 0 when licensed.
									if ((oldLoginName == null || oldLoginName.length() == 0) && !LicenseManager.canAddUser(api))
									{
										setErrorString("license_restriction", (!LicenseManager.isLicensed() ? 1 : 0));
										removeApi(api);
										return EVAL_BODY_INCLUDE;
									}

									// The finder is built from the user before any setter runs,
									// and fetchSecondaryAttributes is called only after the
									// contacts and settings are written. The localized difference
									// text is then stored in the audit entry.
									DifferenceFinder differenceFinder = new DifferenceFinder(user);

									user.setLoginname( loginName );
									user.setLoginname_upper( loginName.toUpperCase() );
									user.setStreetaddress( streetAddress );
									user.setCity( city );
									user.setCountry( country );
									user.setName( realName );
									user.setCompany( company );
									user.setAreaofexpertise( areaOfExpertise );
									user.setLanguage( language );
									user.setType( new Integer(type) );
									user.setDisabled( disabled );

									// Settings are stored as "1" or "0" strings; the hide* keys
									// hold 1 when the matching show box was unchecked.
									api.setUserContacts(userId, emailAddresses, gsmAddresses);
									api.setUserSetting(userId, "accountant", (accountant ? "1" : "0"));
									api.setUserSetting(userId, "notmemberofall", (notMemberOfAll ? "1" : "0"));
									api.setUserSetting(userId, "hidebugs", (showBugs != 0 ? "1" : "0"));
									api.setUserSetting(userId, "hidetasks", (showTasks != 0 ? "1" : "0"));
									api.setUserSetting(userId, "hidefeaturerequests", (showFeatureRequests != 0 ? "1" : "0"));
									api.setUserSetting(userId, "hidespecification", (showSpecification != 0 ? "1" : "0"));
									api.setUserSetting(userId, "hidestatistics", (showStatistics != 0 ? "1" : "0"));
									api.setUserSetting(userId, "hidetimesheet", (showTimesheet != 0 ? "1" : "0"));

									differenceFinder.fetchSecondaryAttributes(user);
									String difference = NethraHelper.getFriendlyDifferences( differenceFinder.getDifferences(), getUserLanguage() );
									audit( getCurrentUserId(), AuditentryBean.TYPE_MODIFYENTRY, AuditentryBean.TYPE_USER, userId.intValue(), realName, difference );
								}
							} else {
								if (api.userExists(loginName))
								{
									setErrorString("loginname_in_use");
								} else {
									
									/* Check whether user can be added */
									if(!LicenseManager.canAddUser(api))
									{
										getUserLanguage();
										setErrorString("license_restriction", (!LicenseManager.isLicensed() ? 1 : 0));
										removeApi(api);
										return EVAL_BODY_INCLUDE;
									}
									
									// The id returned by addUser is the key for the contact and
									// setting writes that follow; the audit entry carries an empty
									// difference.
									int addedId = api.addUser( loginName, password1, new Integer(type), realName, language, streetAddress, city, country, company, areaOfExpertise, disabled );
									api.setUserContacts(new Integer(addedId), emailAddresses, gsmAddresses);
									api.setUserSetting(new Integer(addedId), "accountant", (accountant ? "1" : "0"));
									api.setUserSetting(new Integer(addedId), "notmemberofall", (notMemberOfAll ? "1" : "0"));
									api.setUserSetting(new Integer(addedId), "hidebugs", (showBugs != 0 ? "1" : "0"));
									api.setUserSetting(new Integer(addedId), "hidetasks", (showTasks != 0 ? "1" : "0"));
									api.setUserSetting(new Integer(addedId), "hidefeaturerequests", (showFeatureRequests != 0 ? "1" : "0"));
									api.setUserSetting(new Integer(addedId), "hidespecification", (showSpecification != 0 ? "1" : "0"));
									api.setUserSetting(new Integer(addedId), "hidestatistics", (showStatistics != 0 ? "1" : "0"));
									api.setUserSetting(new Integer(addedId), "hidetimesheet", (showTimesheet != 0 ? "1" : "0"));
									audit( getCurrentUserId(), AuditentryBean.TYPE_ADDENTRY, AuditentryBean.TYPE_USER, addedId, realName, "" );
								}
							}
							removeApi(api);
						} catch(Exception e)
						{
							// Any database-layer exception is printed and its message is reported
							// as an internal error, and the tag still includes its body.
							e.printStackTrace();
							setInternalErrorString(e.getMessage());
						}
					}
			}
		return EVAL_BODY_INCLUDE;
	}
	
	/**
	 * Reads prefix1, prefix2 and so on, stopping at the first missing index. Each entry is paired
	 * with an optional prefix+"extrainfo"+n flag. With useremail1="a@x", useremail2=" " and
	 * useremail3="b@y" plus useremailextrainfo3=on, the result is [{"a@x",false},{"b@y",true}]:
	 * blank entries are skipped without ending the scan.
	 */
	private Vector getAddresses(String paramPrefix)
	{
		Vector result = new Vector();
		
		int n = 1;
		String nstr = null;
		
		while( (nstr = pageContext.getRequest().getParameter(paramPrefix + n)) != null)
		{
			String email = makeHtmlCompatible(nstr);
			
			String isVisibleStr = pageContext.getRequest().getParameter(paramPrefix + "extrainfo" + n);
			
			if(isVisibleStr == null)
				isVisibleStr = "off";
			
			// The index advances before the blank-entry continue, so skipping an entry still moves
			// on to the next one.
			n++;
			
			email = email.trim();
			
			if(email.length() == 0)
				continue;
			
			result.add( new Object[] { email, (isVisibleStr.equalsIgnoreCase("on") ? new Boolean(true) : new Boolean(false)) });
		}
		
		return result;
	}
}
