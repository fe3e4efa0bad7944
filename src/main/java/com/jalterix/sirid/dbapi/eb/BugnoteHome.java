/*
 * Creates bug notes and finds them by id, by any one column, or all at once. Only findByPrimaryKey
 * returns a single Bugnote; the others return Collections. BugnoteBean has no ejbFind bodies, so
 * the container runs the finders.
 */
package com.jalterix.sirid.dbapi.eb;

public interface BugnoteHome extends javax.ejb.EJBHome
{
    /**
     * Must keep the same parameter types and order as BugnoteBean.ejbCreate and ejbPostCreate.
     */
    public Bugnote create(Integer id, Integer userid, Integer bugid,
                          String adddate, String text, Integer newstatus,
                          Integer fixing_time, Integer workcategory) 
                          throws javax.ejb.CreateException, 
                          java.rmi.RemoteException; 

    public Bugnote findByPrimaryKey(Integer id)
        throws javax.ejb.FinderException, 
               java.rmi.RemoteException;
    public java.util.Collection findById(Integer id)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByUserid(Integer userid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    /**
     * Returns every note for one bug, in an order this interface does not fix, or an empty
     * Collection if there are none.
     */
    public java.util.Collection findByBugid(Integer bugid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByAdddate(String adddate)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    /**
     * The stored text is decorated, so an exact-match lookup with plain text succeeds only where
     * decorate leaves that text unchanged.
     */
    public java.util.Collection findByText(String text)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByNewstatus(Integer newstatus)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByFixing_time(Integer fixing_time)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByWorkcategory(Integer workcategory)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findAll()
        throws java.rmi.RemoteException, javax.ejb.FinderException;
}
