/*
 * Lets clients create these records and find them by key, by any one value, by type with name or
 * data, or all at once. The create arguments are id, type, name and data, in that order.
 */
package com.jalterix.sirid.dbapi.eb;

public interface TypedsettingHome extends javax.ejb.EJBHome 
{
		public Typedsetting create( java.lang.Integer _id, java.lang.Integer _type, java.lang.String _name, java.lang.String _data)
				throws javax.ejb.CreateException, java.rmi.RemoteException;
		public Typedsetting findByPrimaryKey(java.lang.Integer pk)
				throws javax.ejb.FinderException, java.rmi.RemoteException;
		public java.util.Collection findById( java.lang.Integer _id)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByType( java.lang.Integer _type)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByName( java.lang.String _name)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByData( java.lang.String _data)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		/**
		 * In both paired finders the type argument comes first; an Integer and a String cannot be
		 * swapped without a compile error.
		 */
		public java.util.Collection findByTypeAndName( java.lang.Integer _type, java.lang.String _name)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByTypeAndData( java.lang.Integer _type, java.lang.String _data)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findAll()
				throws java.rmi.RemoteException, javax.ejb.FinderException;
};
