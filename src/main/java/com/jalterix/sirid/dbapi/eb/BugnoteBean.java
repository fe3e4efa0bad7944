/*
 * Holds one note on a bug as an EJB entity bean, with a public field for each column and matching
 * accessors. Only the text goes through NethraHelper: setText and ejbCreate store the decorated
 * form and getText reverses it. The lifecycle callbacks are empty, leaving persistence to the
 * container.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

public class BugnoteBean implements EntityBean
{
    public Integer id;
    public Integer userid;
    /**
     * Id of the owning bug. Nothing here checks that such a bug exists.
     */
    public Integer bugid;
    public String adddate;
    /**
     * Holds the decorated form when written through setText or ejbCreate. A direct write to this
     * public field skips decoration but is still undecorated on read.
     */
    public String text;
    public Integer newstatus;
    public Integer fixing_time;
    public Integer workcategory;
    
    public Integer getId()
    {
        return id;
    }
    
    public void setId(Integer id)
    {
        this.id = id;
    }
    
    public Integer getUserid()
    {
        return userid;
    }
    
    public void setUserid(Integer userid)
    {
        this.userid = userid;
    }
    
    public Integer getBugid()
    {
        return bugid;
    }
    
    public void setBugid(Integer bugid)
    {
        this.bugid = bugid;
    }
    
    public String getAdddate()
    {
        return adddate;
    }
    
    public void setAdddate(String adddate)
    {
        this.adddate = adddate;
    }
    
    public String getText()
    {
        return NethraHelper.undecorate(text);
    }
    
    public void setText(String text)
    {
        this.text = NethraHelper.decorate(text);
    }
    
    public Integer getNewstatus()
    {
        return newstatus;
    }
    
    public void setNewstatus(Integer newstatus)
    {
        this.newstatus = newstatus;
    }
    
    public Integer getFixing_time()
    {
        return fixing_time;
    }
    
    public void setFixing_time(Integer fixing_time)
    {
        this.fixing_time = fixing_time;
    }
    
    public Integer getWorkcategory()
    {
        return workcategory;
    }
    
    public void setWorkcategory(Integer workcategory)
    {
        this.workcategory = workcategory;
    }
    
    /**
     * The argument order matches BugnoteHome.create, and only the text is decorated, as in
     * setText. It returns null so the container derives the key from the id field.
     */
    public Integer ejbCreate(Integer id, Integer userid,
                             Integer bugid, String adddate,
                             String text, Integer newstatus,
                             Integer fixing_time, Integer workcategory)
    {
        this.id = id;
        this.userid = userid;
        this.bugid = bugid;
        this.adddate = adddate;
        this.text = NethraHelper.decorate(text);
        this.newstatus = newstatus;
        this.fixing_time = fixing_time;
        this.workcategory = workcategory;
        return null;
    }
    
    /**
     * Mirrors ejbCreate's parameters as the EJB contract requires, and does no work after
     * creation.
     */
    public void ejbPostCreate(Integer id, Integer userid,
                              Integer bugid, String adddate,
                              String text, Integer newstatus,
                              Integer fixing_time, Integer workcategory)
    {
    }

    // Some stuff to make the J2EE container happy
    public void setEntityContext(EntityContext context) {}
    public void unsetEntityContext() {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    public void ejbLoad() {}
    public void ejbStore() {}
}
