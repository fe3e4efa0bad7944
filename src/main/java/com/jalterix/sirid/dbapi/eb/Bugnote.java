/*
 * Remote view of one bug note, where every accessor is a network call that can throw
 * RemoteException. BugnoteBean implements these methods, decorating the text on write and
 * undecorating it on read.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Bugnote extends javax.ejb.EJBObject
{
    public Integer getId()
        throws java.rmi.RemoteException;
    public void setId(Integer id)
        throws java.rmi.RemoteException;
    public Integer getUserid()
        throws java.rmi.RemoteException;
    public void setUserid(Integer userid)
        throws java.rmi.RemoteException;
    /**
     * Id of the bug the note belongs to, which is the value BugnoteHome.findByBugid matches on.
     */
    public Integer getBugid()
        throws java.rmi.RemoteException;
    public void setBugid(Integer bugid)
        throws java.rmi.RemoteException;
    public String getAdddate()
        throws java.rmi.RemoteException;
    public void setAdddate(String adddate)
        throws java.rmi.RemoteException;
    /**
     * Returns NethraHelper.undecorate of the stored value.
     */
    public String getText()
        throws java.rmi.RemoteException;
    public void setText(String text)
        throws java.rmi.RemoteException;
    public Integer getNewstatus()
        throws java.rmi.RemoteException;
    public void setNewstatus(Integer newstatus)
        throws java.rmi.RemoteException;
    public Integer getFixing_time()
        throws java.rmi.RemoteException;
    public void setFixing_time(Integer fixing_time)
        throws java.rmi.RemoteException;
    public Integer getWorkcategory()
        throws java.rmi.RemoteException;
    public void setWorkcategory(Integer workcategory)
        throws java.rmi.RemoteException;
}
