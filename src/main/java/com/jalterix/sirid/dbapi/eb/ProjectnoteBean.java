/*
 * Entity bean implementation behind Projectnote: ProjectnoteHome.create reaches ejbCreate, the
 * remote accessors delegate here, and the container persists the public fields. Title and text are
 * stored in NethraHelper.decorate form and returned through undecorate; the ids and modifydate are
 * kept as given.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

public class ProjectnoteBean implements EntityBean {
    public Integer id;
    public Integer userid;
    public Integer projectid;
    /**
     * Kept undecorated in both ejbCreate and setModifydate, unlike title and text, so the field
     * and the getter hold the same string.
     */
    public String modifydate;
    public String title;
    public String text;
    public Integer modifierid;
    
	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public Integer getUserid() { return userid; }
	public void setUserid(Integer userid) { this.userid = userid; }
	public Integer getProjectid() { return projectid; }
	public void setProjectid(Integer projectid) { this.projectid = projectid; }
	public String getModifydate() { return modifydate; }
	public void setModifydate(String Modifydate) { this.modifydate = Modifydate; }
	public String getTitle() { return NethraHelper.undecorate(title); }
	public void setTitle(String title) { this.title = NethraHelper.decorate(title); }
	public String getText() { return NethraHelper.undecorate(text); }
	public void setText(String text) { this.text = NethraHelper.decorate(text); }
	public Integer getModifierid() { return modifierid; }
	public void setModifierid(Integer modifierid) { this.modifierid = modifierid; }

    /**
     * The fourth argument, named adddate in ProjectnoteHome.create, is stored in modifydate here.
     * Returning null lets the container derive the primary key.
     */
    public Integer ejbCreate(Integer id,
			Integer userid,
			Integer projectid,
	      String modifydate,
	      String title,
	      String text,
	      Integer modifierid) {
        this.id = id;
        this.userid = userid;
        this.projectid = projectid;
        this.modifydate = modifydate;
        // Decorated on entry so the stored form matches what setTitle and setText write.
        this.title = NethraHelper.decorate(title);
        this.text = NethraHelper.decorate(text);
        this.modifierid = modifierid;
        return null;
    }

    public void ejbPostCreate(Integer id,
			Integer userid,
			Integer projectid,
	      String modifydate,
	      String title,
	      String text,
	      Integer modifierid) {}

    public void setEntityContext(EntityContext ctx) {}
    public void unsetEntityContext() {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    public void ejbLoad() {}
    public void ejbStore() {}
    

}
