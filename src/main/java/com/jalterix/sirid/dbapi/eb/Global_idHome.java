/*
 * Creates type-and-id rows and finds them by id, by type, or all at once. create takes type before
 * id, while findByPrimaryKey looks up by the id value alone, and findByType returns every row
 * sharing a type.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Global_idHome extends javax.ejb.EJBHome
{
    public Global_id create(Integer type, Integer id) 
                            throws javax.ejb.CreateException, 
                          java.rmi.RemoteException; 

    public Global_id findByPrimaryKey(Integer id)
        throws javax.ejb.FinderException, 
               java.rmi.RemoteException;
    public java.util.Collection findByType(Integer type)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findById(Integer id)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findAll()
        throws java.rmi.RemoteException, javax.ejb.FinderException;
}
