/*
 * Entity bean implementation behind Projectgroup: ProjectgroupHome.create reaches ejbCreate, which
 * copies all six values into public fields. The remote accessors read and write those fields
 * directly. Unlike ProjectBean, no value passes through NethraHelper, so grouprole is stored
 * exactly as given.
 */
package com.jalterix.sirid.dbapi.eb;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

public class ProjectgroupBean implements EntityBean {

	/**
	 * Two int codes, 0 and 1, named for grouptype values; the bean stores grouptype unchecked, so
	 * any other number, or null, is accepted.
	 */
	public static final int TYPE_STAFFGROUP = 0;
	public static final int TYPE_ACCESSGROUP = 1;

    public Integer id;
    public Integer usergroupid;
    public Integer projectid;
    public Integer grouprights;
    public String grouprole;
    public Integer grouptype;
    
	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getUsergroupid() { return usergroupid; }
	public void setUsergroupid(Integer usergroupid) { this.usergroupid = usergroupid; }
	public Integer getProjectid() { return projectid; }
	public void setProjectid(Integer projectid) { this.projectid = projectid; }
	public Integer getGrouprights() { return grouprights; }
	public void setGrouprights(Integer grouprights) { this.grouprights = grouprights; }
	public String getGrouprole() { return grouprole; }
	public void setGrouprole(String grouprole) { this.grouprole = grouprole; }
	public Integer getGrouptype() { return grouptype; }
	public void setGrouptype(Integer grouptype) { this.grouptype = grouptype; }

    /**
     * Returns null so the container forms the primary key from the persisted fields; nothing is
     * validated, so null arguments are stored as null.
     */
    public Integer ejbCreate(Integer id,
                      Integer usergroupid,
			Integer projectid,
	      Integer grouprights,
	      String grouprole,
	      Integer grouptype) {
        this.id = id;
        this.usergroupid = usergroupid; 
        this.projectid = projectid;
        this.grouprights = grouprights;
        this.grouprole = grouprole;
        this.grouptype = grouptype;
        return null;
    }

    public void ejbPostCreate(Integer id,
                       Integer usergroupid,
			Integer projectid,
	      Integer grouprights,
	      String grouprole,
	      Integer grouptype) {}

    public void setEntityContext(EntityContext ctx) {}
    public void unsetEntityContext() {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    public void ejbLoad() {}
    public void ejbStore() {}
    

}
