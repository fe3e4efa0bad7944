/*
 * Holds one bug record as an EJB entity bean: public fields carry each column, the accessors read
 * and write them, and ejbCreate fills them all at once when BugHome.create is called. Six text
 * fields (title, description, howtorepeat, environment, suggestedfix, deadline) are stored as
 * NethraHelper.decorate output and returned through NethraHelper.undecorate, so values set through
 * this class sit in the fields in decorated form. The lifecycle callbacks are empty, which leaves
 * loading, storing and removal to the container.
 */
package com.jalterix.sirid.dbapi.eb;

import com.jalterix.sirid.util.NethraHelper;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;

public class BugBean implements EntityBean
{
    // This class has bitfields
    public final static int FG_NOTIFYREPORTER = 1;
    // Predefined constants for field status
    public final static int STATUS_OPEN = 1; // New report status
    public final static int STATUS_BEINGFIXED = 2; // Somebody knows that the bug is a bug, and is working on a fix
    public final static int STATUS_INTESTING = 3; // A fix is available, but is being tested
    public final static int STATUS_FIXED = 4; // The fix has been tested, status is now fixed
    public final static int STATUS_WASNOTABUG = 5; // The report turned out not to be a bug
    public final static int STATUS_CANNOTBEFIXED = 6; // The report is a bug, but it wasn't fixed
    public final static int STATUS_COULDNTREPRODUCE = 7; // Did not seem to be a bug, couln't reproduce
    public final static int STATUS_DUPLICATE = 8; // Duplicate of another bug
    // Predefined constants for field priority
    public final static int PRIORITY_CRITICAL = 1; // Critical/Blocking
    public final static int PRIORITY_HIGH = 2; // Major/Important
    public final static int PRIORITY_MEDIUM = 3; // Normal/Average
    public final static int PRIORITY_LOW = 4; // Minor/Trivial/Negligible
    /**
     * Primary key. BugHome.findByPrimaryKey takes the same Integer type, so the two must change
     * together.
     */
    public Integer id;
    public Integer userid;
    public Integer projectversionid;
    public String title;
    public String description;
    public String howtorepeat;
    public String environment;
    public String suggestedfix;
    /**
     * adddate and modifydate are plain strings stored exactly as given, with no decoration and no
     * format check, unlike the text fields above.
     */
    public String adddate;
    public String modifydate;
    public Integer status;
    public Integer priority;
    /**
     * Kept in decorated form like the text fields, even though it holds a date-like value, so
     * getDeadline and setDeadline must stay paired with undecorate and decorate.
     */
    public String deadline;
    public Integer notified;
    /**
     * Bitmask of FG_ constants. It is null when never set, and unboxing null for a bit test throws
     * NullPointerException.
     */
    public Integer flags;
    public Integer category;
    
    public Integer getId()
    {
        return id;
    }
    
    public void setId(Integer id)
    {
        this.id = id;
    }
    
    public Integer getFlags()
    {
        return flags;
    }
    
    public void setFlags(Integer flags)
    {
        this.flags = flags;
    }
    
    public Integer getUserid()
    {
        return userid;
    }
    
    public void setUserid(Integer userid)
    {
        this.userid = userid;
    }
    
    public Integer getProjectversionid()
    {
        return projectversionid;
    }
    
    public void setProjectversionid(Integer projectversionid)
    {
        this.projectversionid = projectversionid;
    }
    
    /**
     * The field is public, so a value written to it directly skips decorate but is still passed
     * through undecorate here.
     */
    public String getTitle()
    {
        return NethraHelper.undecorate(title);
    }
    
    /**
     * ejbCreate applies the same decoration, so both ways of setting the title leave the field in
     * one format.
     */
    public void setTitle(String title)
    {
        this.title = NethraHelper.decorate(title);
    }
    
    public String getDescription()
    {
        return NethraHelper.undecorate(description);
    }
    
    public void setDescription(String description)
    {
        this.description = NethraHelper.decorate(description);
    }
    
    public String getHowtorepeat()
    {
        return NethraHelper.undecorate(howtorepeat);
    }
    
    public void setHowtorepeat(String howtorepeat)
    {
        this.howtorepeat = NethraHelper.decorate(howtorepeat);
    }
    
    public String getEnvironment()
    {
        return NethraHelper.undecorate(environment);
    }
    
    public void setEnvironment(String environment)
    {
        this.environment = NethraHelper.decorate(environment);
    }
    
    public String getSuggestedfix()
    {
        return NethraHelper.undecorate(suggestedfix);
    }
    
    public void setSuggestedfix(String suggestedfix)
    {
        this.suggestedfix = NethraHelper.decorate(suggestedfix);
    }
    
    public String getAdddate()
    {
        return adddate;
    }
    
    public void setAdddate(String adddate)
    {
        this.adddate = adddate;
    }
    
    public String getModifydate()
    {
        return modifydate;
    }
    
    public void setModifydate(String modifydate)
    {
        this.modifydate = modifydate;
    }
    
    public Integer getStatus()
    {
        return status;
    }
    
    public void setStatus(Integer status)
    {
        this.status = status;
    }
    
    public Integer getPriority()
    {
        return priority;
    }
    
    public void setPriority(Integer priority)
    {
        this.priority = priority;
    }
    
    public String getDeadline()
    {
        return NethraHelper.undecorate(deadline);
    }
    
    public void setDeadline(String deadline)
    {
        this.deadline = NethraHelper.decorate(deadline);
    }
    
    public Integer getNotified()
    {
        return notified;
    }
    
    public void setNotified(Integer notified)
    {
        this.notified = notified;
    }
    
    public Integer getCategory()
    {
        return category;
    }
    
    public void setCategory(Integer category)
    {
        this.category = category;
    }
    
    /**
     * Copies the arguments in BugHome.create order and decorates exactly the six fields whose
     * setters decorate, so a bug built here reads back the same as one built through setters. It
     * returns null instead of the key; under container-managed persistence the container builds
     * the key from the id field.
     */
    public Integer ejbCreate(Integer id, Integer userid,
                             Integer projectversionid, String title,
                             String description, String howtorepeat,
                             String environment, String suggestedfix,
                             String adddate, String modifydate,
                             Integer status, Integer priority,
                             String deadline, Integer notified,
                             Integer flags, Integer category)
    {
        this.id = id;
        this.userid = userid;
        this.projectversionid = projectversionid;
        this.title = NethraHelper.decorate(title);
        this.description = NethraHelper.decorate(description);
        this.howtorepeat = NethraHelper.decorate(howtorepeat);
        this.environment = NethraHelper.decorate(environment);
        this.suggestedfix = NethraHelper.decorate(suggestedfix);
        this.adddate = adddate;
        this.modifydate = modifydate;
        this.status = status;
        this.priority = priority;
        this.deadline = NethraHelper.decorate(deadline);
        this.notified = notified;
        this.flags = flags;
        this.category = category;
        return null;
    }
    
    /**
     * Takes the same parameters as ejbCreate because the EJB contract pairs the two methods by
     * signature. It does no work after the bean gets its identity.
     */
    public void ejbPostCreate(Integer id, Integer userid,
                              Integer projectversionid, String title,
                              String description, String howtorepeat,
                              String environment, String suggestedfix,
                              String adddate,
                              String modifydate, Integer status, Integer priority,
                              String deadline, Integer notified, Integer flags,
                              Integer category)
    {
    }

    // Some stuff to make the J2EE container happy
    public void setEntityContext(EntityContext context) {}
    /**
     * setEntityContext above discards the context, so the bean cannot ask for its own primary key
     * or EJBObject, and nothing needs releasing here.
     */
    public void unsetEntityContext() {}
    public void ejbRemove() {}
    public void ejbActivate() {}
    public void ejbPassivate() {}
    /**
     * Nothing is derived after the container fills the fields or before it writes them, so the
     * stored values are exactly the decorated strings set above.
     */
    public void ejbLoad() {}
    public void ejbStore() {}
}
