/*
 * Entity bean holding one pair of bug ids under its own id, filled by ejbCreate or the setters. It
 * applies no decoration, and its empty lifecycle methods leave persistence to the container.
 */
package com.jalterix.sirid.dbapi.eb;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

public class BugrelatedbugBean implements EntityBean
{
    public Integer id;
    public Integer bugid1;
    public Integer bugid2;
    
    public Integer getId()
    {
        return id;
    }
    
    public void setId(Integer id)
    {
        this.id = id;
    }
    
    public Integer getBugid1()
    {
        return bugid1;
    }
    
    public void setBugid1(Integer bugid1)
    {
        this.bugid1 = bugid1;
    }
    
    public Integer getBugid2()
    {
        return bugid2;
    }
    
    public void setBugid2(Integer bugid2)
    {
        this.bugid2 = bugid2;
    }
    
    /**
     * Stores the ids without checks, so bugid1 may equal bugid2 and the same pair may be stored
     * twice. It returns null so the container takes the key from id.
     */
    public Integer ejbCreate(Integer id, Integer bugid1,
                             Integer bugid2)
    {
        this.id = id;
        this.bugid1 = bugid1;
        this.bugid2 = bugid2;
        return null;
    }
    
    public void ejbPostCreate(Integer id, Integer bugid1,
                              Integer bugid2)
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
