/*
 * Creates user-to-bug rows and finds them by id, by user, by bug, by type, or by bug combined with
 * user or type. Only findByPrimaryKey returns a single Bugresponsible.
 */
package com.jalterix.sirid.dbapi.eb;

public interface BugresponsibleHome extends javax.ejb.EJBHome
{
    public Bugresponsible create(Integer id, Integer userid, Integer bugid,
                                 Integer type) 
                                 throws javax.ejb.CreateException, 
                          java.rmi.RemoteException; 

    public Bugresponsible findByPrimaryKey(Integer id)
        throws javax.ejb.FinderException, 
               java.rmi.RemoteException;
    public java.util.Collection findById(Integer id)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByUserid(Integer userid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByBugid(Integer bugid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    /**
     * Returns a Collection, so a caller checking whether one user holds a bug should test it for
     * emptiness rather than expect exactly one row. Nothing stops the same user and bug from
     * appearing under different types.
     */
    public java.util.Collection findByBugidAndUserid(Integer bugid, Integer userid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByBugidAndType(Integer bugid, Integer type)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByType(Integer type)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findAll()
        throws java.rmi.RemoteException, javax.ejb.FinderException;
}
