/*
 * Creates contact entries and finds them by id, by any one column, or all at once.
 * findByPrimaryKey returns one Contactinfo; the other finders return Collections.
 */
package com.jalterix.sirid.dbapi.eb;

public interface ContactinfoHome extends javax.ejb.EJBHome
{
    /**
     * The argument order is id, userid, type, data, active. Swapping the Integer arguments still
     * compiles but stores the values in the wrong columns.
     */
    public Contactinfo create(Integer id, Integer userid, Integer type,
                              String data, Integer active) 
                              throws javax.ejb.CreateException, 
                          java.rmi.RemoteException; 

    public Contactinfo findByPrimaryKey(Integer id)
        throws javax.ejb.FinderException, 
               java.rmi.RemoteException;
    public java.util.Collection findById(Integer id)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByUserid(Integer userid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByType(Integer type)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByData(String data)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    /**
     * Matches the stored active Integer exactly; the interface defines no values for it.
     */
    public java.util.Collection findByActive(Integer active)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findAll()
        throws java.rmi.RemoteException, javax.ejb.FinderException;
}
