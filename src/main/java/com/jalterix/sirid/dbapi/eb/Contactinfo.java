/*
 * Remote view of one contact entry for a user: an Integer type, a free string data value and an
 * Integer active marker, each read or written by remote call. A user can hold several entries,
 * since ContactinfoHome.findByUserid returns a Collection.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Contactinfo extends javax.ejb.EJBObject
{
    public Integer getId()
        throws java.rmi.RemoteException;
    public void setId(Integer id)
        throws java.rmi.RemoteException;
    public Integer getUserid()
        throws java.rmi.RemoteException;
    public void setUserid(Integer userid)
        throws java.rmi.RemoteException;
    public Integer getType()
        throws java.rmi.RemoteException;
    public void setType(Integer type)
        throws java.rmi.RemoteException;
    public String getData()
        throws java.rmi.RemoteException;
    public void setData(String data)
        throws java.rmi.RemoteException;
    public Integer getActive()
        throws java.rmi.RemoteException;
    public void setActive(Integer active)
        throws java.rmi.RemoteException;
}
