/*
 * Entity bean implementation behind Project and ProjectHome: ProjectHome.create reaches ejbCreate,
 * and the remote accessors delegate to this instance. The string fields hold the
 * NethraHelper.decorate form and are returned through undecorate. The lifecycle callbacks are
 * empty, so loading and storing are left to the container.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

public class ProjectBean
	implements EntityBean
{
	/**
	 * Constant with value 1, meant for use with flags; nothing in this class reads or tests it.
	 */
	public static final int FG_DISABLED = 1;

    /**
     * These are public so the container can persist them directly; code that reads name,
     * specification or modifieddate from the field sees the decorated form, not what the getters
     * return.
     */
    public Integer id;
    public String name;
    public String specification;
    public String modifieddate;
    public Integer modifierid;
    public Integer defaultaccess;
    public Integer flags;
    public Integer folderid;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getDefaultaccess() { return defaultaccess; }
	public void setDefaultaccess(Integer defaultaccess) { this.defaultaccess = defaultaccess; }
	public String getName() { return NethraHelper.undecorate(name); }
	public void setName(String name) { this.name = NethraHelper.decorate(name); }
	public String getSpecification() { return NethraHelper.undecorate(specification); }
	public void setSpecification(String specification) { this.specification = NethraHelper.decorate(specification); }
	public String getModifieddate() { return NethraHelper.undecorate(modifieddate); }
	public void setModifieddate(String modifieddate) { this.modifieddate = NethraHelper.decorate(modifieddate); }
	public Integer getModifierid() { return modifierid; }
	public void setModifierid(Integer modifierid) { this.modifierid = modifierid; }
	public Integer getFlags() { return flags; }
	public void setFlags(Integer flags) { this.flags = flags; }
	public Integer getFolderid() { return folderid; }
	public void setFolderid(Integer folderid) { this.folderid = folderid; }

	/**
	 * Decorating here keeps created rows in the same form the setters write. Returning null
	 * follows the container-managed create convention: the container forms the primary key from
	 * the persisted fields.
	 */
	public Integer ejbCreate(
		Integer id,
		String name,
		String specification,
		String modifieddate,
		Integer modifierid,
		Integer defaultaccess,
		Integer flags,
		Integer folderid) {
	    this.id = id;
	    this.name = NethraHelper.decorate(name);
	    this.specification = NethraHelper.decorate(specification);
	    this.modifieddate = NethraHelper.decorate(modifieddate);
	    this.modifierid = modifierid;
	    this.defaultaccess = defaultaccess;
	    this.flags = flags;
	    this.folderid = folderid;
	    return null;
	}

	public void ejbPostCreate(
		Integer id,
		String name,
		String specification,
		String modifieddate,
		Integer modifierid,
		Integer defaultaccess,
		Integer flags,
		Integer folderid) { }

	public void setEntityContext(EntityContext context) { }
	public void unsetEntityContext() { }
	public void ejbRemove() { }
	public void ejbActivate() { }
	public void ejbPassivate() {	}
	public void ejbLoad() { }
	public void ejbStore() { }

}
