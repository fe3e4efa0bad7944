/*
 * Creates bug-task rows and finds them by id, by bug, by task, or all at once. findByPrimaryKey
 * returns one Bugrelatedtask and throws FinderException on a miss; the others return a Collection
 * that may be empty.
 */
package com.jalterix.sirid.dbapi.eb;

public interface BugrelatedtaskHome extends javax.ejb.EJBHome
{
    public Bugrelatedtask create(Integer id, Integer bugid,
                                 Integer taskid) throws javax.ejb.CreateException, 
                          java.rmi.RemoteException; 

    public Bugrelatedtask findByPrimaryKey(Integer id)
        throws javax.ejb.FinderException, 
               java.rmi.RemoteException;
    public java.util.Collection findById(Integer id)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    /**
     * Returns a Collection because one bug id can appear in several rows.
     */
    public java.util.Collection findByBugid(Integer bugid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByTaskid(Integer taskid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findAll()
        throws java.rmi.RemoteException, javax.ejb.FinderException;
}
