/*
 * Remote view of a row joining a group id with a user id under its own id. Each getter and setter
 * is a remote call that can throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Groupmember extends javax.ejb.EJBObject
{
    public Integer getId()
        throws java.rmi.RemoteException;
    public void setId(Integer id)
        throws java.rmi.RemoteException;
    public Integer getGroupid()
        throws java.rmi.RemoteException;
    public void setGroupid(Integer groupid)
        throws java.rmi.RemoteException;
    public Integer getUserid()
        throws java.rmi.RemoteException;
    public void setUserid(Integer userid)
        throws java.rmi.RemoteException;
}
