/*
 * Entity bean implementation behind Projectversion: ProjectversionHome.create reaches ejbCreate,
 * the remote accessors delegate to this instance, and the container persists the public fields.
 * The version, deadline and implementationdate strings are held in NethraHelper.decorate form and
 * returned through undecorate, while id and projectid are stored plain.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

public class ProjectversionBean implements EntityBean {
    public Integer id;
    public Integer projectid;
    public String version;
    /**
     * The dates are plain strings, so no format or ordering is enforced here.
     */
    public String deadline;
    public String implementationdate;
    
	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getProjectid() { return projectid; }
	public void setProjectid(Integer projectid) { this.projectid = projectid; }
	public String getVersion() { return NethraHelper.undecorate(version); }
	public void setVersion(String version) { this.version = NethraHelper.decorate(version); }
	public String getDeadline() { return NethraHelper.undecorate(deadline); }
	public void setDeadline(String deadline) { this.deadline = NethraHelper.decorate(deadline); }
	public String getImplementationdate() { return NethraHelper.undecorate(implementationdate); }
	public void setImplementationdate(String implementationdate) { this.implementationdate = NethraHelper.decorate(implementationdate); }

    /**
     * Returns null so the container supplies the primary key from the persisted state; decorating
     * here keeps created rows in the same form the setters write.
     */
    public Integer ejbCreate(Integer id,
			Integer projectid,
	      String version,
	      String deadline,
	      String implementationdate) {
        this.id = id;
        this.projectid = projectid;
        this.version = NethraHelper.decorate(version);
        this.deadline = NethraHelper.decorate(deadline);
        this.implementationdate = NethraHelper.decorate(implementationdate);
        return null;
    }

    public void ejbPostCreate(Integer id,
			Integer projectid,
	      String version,
	      String deadline,
	      String implementationdate) {}

    public void setEntityContext(EntityContext ctx) {}
    public void unsetEntityContext() {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    public void ejbLoad() {}
    public void ejbStore() {}
    

}
