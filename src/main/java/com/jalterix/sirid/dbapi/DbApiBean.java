package com.jalterix.sirid.dbapi;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * The stateless session bean behind DbApi, working through the entity homes.
 */
public class DbApiBean implements SessionBean
{
	// Object types of attachments (attachment.objecttype), the audit log's codes for them.
	public static final Integer ID_TASK = new Integer(11);
	public static final Integer ID_BUG = new Integer(12);
	public static final Integer ID_FEATUREREQUEST = new Integer(13);
	public static final Integer ID_PROJECT = new Integer(15);
	// Types of typed settings (typedsetting.type): global and project categories.
	public static final Integer TYPEDSETTING_WORKCATEGORY = new Integer(1);
	public static final Integer TYPEDSETTING_BUGCATEGORY = new Integer(2);
	public static final Integer TYPEDSETTING_TASKCATEGORY = new Integer(3);
	public static final Integer TYPEDSETTING_LOCALBUGCATEGORY = new Integer(4);
	public static final Integer TYPEDSETTING_LOCALTASKCATEGORY = new Integer(5);

	public void ejbCreate() {}

	// EJB lifecycle management methods
	public void setSessionContext(SessionContext ctx) {}
	public void ejbRemove() {}
	public void ejbActivate() {}
	public void ejbPassivate() {}
}
