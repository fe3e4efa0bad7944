/*
 * Creates bug-to-bug rows and finds them by id, by either bug id, or all at once. Only
 * findByPrimaryKey returns a single Bugrelatedbug.
 */
package com.jalterix.sirid.dbapi.eb;

public interface BugrelatedbugHome extends javax.ejb.EJBHome
{
    public Bugrelatedbug create(Integer id, Integer bugid1,
                                Integer bugid2) throws javax.ejb.CreateException, 
                          java.rmi.RemoteException; 

    public Bugrelatedbug findByPrimaryKey(Integer id)
        throws javax.ejb.FinderException, 
               java.rmi.RemoteException;
    public java.util.Collection findById(Integer id)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    /**
     * Matches only the first position; a bug stored as bugid2 is found through findByBugid2
     * instead.
     */
    public java.util.Collection findByBugid1(Integer bugid1)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByBugid2(Integer bugid2)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findAll()
        throws java.rmi.RemoteException, javax.ejb.FinderException;
}
