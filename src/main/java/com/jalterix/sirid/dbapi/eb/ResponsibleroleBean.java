package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

/**
 * CMP that models the responsiblerole table and the methods it supports.
 * 
 */
public class ResponsibleroleBean implements EntityBean {
	/**
	 * Flags are distinct powers of two, so they combine with bitwise OR. For example,
	 * FG_SHOWINMYBUGS | FG_DONENOTIFICATION stores 9 in flags.
	 */
	public final static int FG_SHOWINMYBUGS = 1; // responsible role is
												 // accessible in my bugs
	public final static int FG_NORMALNOTIFICATION = 2; // responsible role
													   // indicates the bug will
													   // be updated when others
													   // change the status
													   // (normal action)
	public final static int FG_ADDNOTIFICATION = 4; // responsible role
													// indicates the bug will be
													// added to the bug list
													// when others change the
													// status
	public final static int FG_DONENOTIFICATION = 8; // responsible role
													 // indicates the bug will
													 // be updated when the bug
													 // has been closed
	public final static int FG_ALWAYSNOTIFY = 16; // responsible role indicates
												  // the bug will be changed
												  // regardless of the users
												  // notification settings. used
												  // for reporters in
												  // accountability mode
	public final static int FG_ISDEFAULT = 32;

	/**
	 * Container-managed fields are public so the container can read and write them directly,
	 * without going through the accessors.
	 */
	public Integer id;
	/**
	 * Holds the decorated form, so that form is what gets persisted. Read it through
	 * getDescription to get it undecorated.
	 */
	public String description;
	public Integer flags;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescription() {
		return NethraHelper.undecorate(description);
	}

	public void setDescription(String description) {
		this.description = NethraHelper.decorate(description);
	}

	public Integer getFlags() {
		return flags;
	}

	public void setFlags(Integer flags) {
		this.flags = flags;
	}

	// CMP methods
	public Integer ejbCreate(Integer id, String description, Integer flags) {
		this.id = id;
		this.description = NethraHelper.decorate(description);
		this.flags = flags;
		// Container-managed persistence requires ejbCreate to return null. The container takes the
		// key from id.
		return null;
	}

	public void ejbPostCreate(Integer id, String description, Integer flags) {
	}

	// EJB lifecycle management methods
	public void setEntityContext(EntityContext ctx) {
	}

	public void unsetEntityContext() {
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}

	public void ejbLoad() {
	}

	public void ejbStore() {
	}

}
