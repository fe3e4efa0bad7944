/*
 * Remote view of a row pairing two bug ids. Nothing here orders the pair, so finding every
 * relation of one bug may take both findByBugid1 and findByBugid2.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Bugrelatedbug extends javax.ejb.EJBObject
{
    public Integer getId()
        throws java.rmi.RemoteException;
    public void setId(Integer id)
        throws java.rmi.RemoteException;
    public Integer getBugid1()
        throws java.rmi.RemoteException;
    public void setBugid1(Integer bugid1)
        throws java.rmi.RemoteException;
    public Integer getBugid2()
        throws java.rmi.RemoteException;
    public void setBugid2(Integer bugid2)
        throws java.rmi.RemoteException;
}
