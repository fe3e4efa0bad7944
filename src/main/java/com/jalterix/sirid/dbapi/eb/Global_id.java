/*
 * Remote view of a row holding an Integer type and an Integer id, both readable and writable by
 * remote call.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Global_id extends javax.ejb.EJBObject
{
    public Integer getType()
        throws java.rmi.RemoteException;
    public void setType(Integer type)
        throws java.rmi.RemoteException;
    public Integer getId()
        throws java.rmi.RemoteException;
    public void setId(Integer id)
        throws java.rmi.RemoteException;
}
