/*
 * Remote view of a row tying a user id to a bug id with an Integer type. The setters accept any
 * Integer, and the interface defines no type values.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Bugresponsible extends javax.ejb.EJBObject
{
    public Integer getId()
        throws java.rmi.RemoteException;
    public void setId(Integer id)
        throws java.rmi.RemoteException;
    public Integer getUserid()
        throws java.rmi.RemoteException;
    public void setUserid(Integer userid)
        throws java.rmi.RemoteException;
    public Integer getBugid()
        throws java.rmi.RemoteException;
    public void setBugid(Integer bugid)
        throws java.rmi.RemoteException;
    public Integer getType()
        throws java.rmi.RemoteException;
    public void setType(Integer type)
        throws java.rmi.RemoteException;
}
