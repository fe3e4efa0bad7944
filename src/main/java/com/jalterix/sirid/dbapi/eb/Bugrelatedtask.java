/*
 * Remote view of a row linking one bug id to one task id under its own id. Each accessor is a
 * remote call that can throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Bugrelatedtask extends javax.ejb.EJBObject
{
    public Integer getId()
        throws java.rmi.RemoteException;
    public void setId(Integer id)
        throws java.rmi.RemoteException;
    public Integer getBugid()
        throws java.rmi.RemoteException;
    public void setBugid(Integer bugid)
        throws java.rmi.RemoteException;
    public Integer getTaskid()
        throws java.rmi.RemoteException;
    public void setTaskid(Integer taskid)
        throws java.rmi.RemoteException;
}
