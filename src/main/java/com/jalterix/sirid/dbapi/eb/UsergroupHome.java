/*
 * Lets clients create groups from an id and then a name. findByPrimaryKey returns one group or
 * throws a FinderException, while findById, findByName and findAll return collections that are
 * empty when nothing matches.
 */
package com.jalterix.sirid.dbapi.eb;

public interface UsergroupHome extends javax.ejb.EJBHome 
{
		public Usergroup create( java.lang.Integer _id, java.lang.String _name)
				throws javax.ejb.CreateException, java.rmi.RemoteException;
		public Usergroup findByPrimaryKey(java.lang.Integer pk)
				throws javax.ejb.FinderException, java.rmi.RemoteException;
		public java.util.Collection findById( java.lang.Integer _id)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByName( java.lang.String _name)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findAll()
				throws java.rmi.RemoteException, javax.ejb.FinderException;
};
