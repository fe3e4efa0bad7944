package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Users;

import javax.servlet.jsp.JspTagException;

/**
 * Gets information about the specified user and puts it into
 * variables in the current page context. If no user id is given, or a
 * non-existent user is specified, gets information about the current
 * user. If `infotype' is "minimal", gets only minimal information (e g
 * user name), allowing access by users with no rights to other users.
 * 
 * <p>Loop attributes:
 * <li>(Integer)<code><b>userid</b></code></li>
 * <li>(String)<code><b>username</b></code></li>
 * <li>(String)<code><b>usercompany</b></code></li>
 * <li>(String)<code><b>userloginname</b></code></li>
 * <li>(Integer)<code><b>usertype</b></code></li>
 * <li>(Integer)<code><b>userlanguage</b></code></li>
 * <li>(String)<code><b>userstreetaddress</b></code></li>
 * <li>(String)<code><b>usercity</b></code></li>
 * <li>(String)<code><b>usercountry</b></code></li>
 * <li>(String)<code><b>userareaofexpertise</b></code></li>
 * </p>
 */

public class GetUserInformation extends BasicTagSupport {
	
	public String infotype = null;

	public void setInfotype(String infotype) {
		this.infotype = infotype;
	}
	
	public String getInfotype() {
		return infotype;
	}
	
	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
	 */
	public int doStartTag() throws JspTagException {
		try {
			DbApi db = getDbApi();
			Users user = null;
			if (fOption != null) {
				/* Determine if user is given. */
				try {
					Integer userId = new Integer(getOption());
					if (userId.intValue() > 0)
						user = db.getUser(userId);
				} catch (Exception ne) {}
			}
			if (user == null)
				/* Either the user id wasn't given or the specified
				 * user doesn't exist. Get current user id. */
				try {
					user = db.getUser(getCurrentUserId());
				} catch (Exception ne) {}
			boolean infoOnly = false;
			if (infotype != null && infotype.equalsIgnoreCase("minimal"))
				infoOnly = true;
			if (user == null) {
				pageContext.setAttribute("userid", new Integer(-1));
				pageContext.setAttribute("userloginname", "");
				pageContext.setAttribute("username", "");
				pageContext.setAttribute("usercompany", "");
				pageContext.setAttribute("usertype", new Integer(0));
				pageContext.setAttribute("usertypestring", "");
				pageContext.setAttribute("userlanguage", new Integer(1));
				pageContext.setAttribute("userstreetaddress", "");
				pageContext.setAttribute("usercity", "");
				pageContext.setAttribute("usercountry", "");
				pageContext.setAttribute("userareaofexpertise", "");
				pageContext.setAttribute("userdisabled", new Integer(0));
			} else {
				if (infoOnly) {
					pageContext.setAttribute("username", user.getName());
				} else {
					pageContext.setAttribute("userid",user.getId());
					pageContext.setAttribute("userloginname",user.getLoginname());
					pageContext.setAttribute("username",user.getName());
					pageContext.setAttribute("usercompany",user.getCompany());
					pageContext.setAttribute("usertype",user.getType());
					/* User type 1 is administrator. */
					if (user.getType().intValue() == 1)
						pageContext.setAttribute("usertypestring", "Administrator");
					else
						pageContext.setAttribute("usertypestring", "Normal user");
					pageContext.setAttribute("userlanguage",user.getLanguage());
					pageContext.setAttribute("userstreetaddress",user.getStreetaddress());
					pageContext.setAttribute("usercity",user.getCity());
					pageContext.setAttribute("usercountry",user.getCountry());
					pageContext.setAttribute("userareaofexpertise",user.getAreaofexpertise());
					pageContext.setAttribute("userdisabled", user.getDisabled());
				}
			}
			removeApi(db);
		} catch (Exception e) {
		}
		return EVAL_BODY_INCLUDE;
	}
}
