/*
 * Lets clients create user accounts from fourteen values, in the order UsersBean.ejbCreate
 * expects, and find them by primary key, by one stored value, or all at once. Every call is remote
 * and may throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

public interface UsersHome extends javax.ejb.EJBHome 
{

		/**
		 * The password argument is plain text, which ejbCreate hashes. _type, _language, _disabled
		 * and _flags are all Integer, so mixing up their positions still compiles.
		 */
		public Users create( java.lang.Integer _id, java.lang.String _loginname, java.lang.String _loginname_upper, java.lang.String _password, java.lang.Integer _type, java.lang.String _name, java.lang.Integer _language, java.lang.String _streetaddress, java.lang.String _city, java.lang.String _country, java.lang.String _company, java.lang.String _areaofexpertise, java.lang.Integer _disabled, java.lang.Integer _flags)
				throws javax.ejb.CreateException, java.rmi.RemoteException;
		
		/**
		 * Throws ObjectNotFoundException, a FinderException, when no user has the key; the
		 * collection finders below return an empty collection instead.
		 */
		public Users findByPrimaryKey(java.lang.Integer pk)
				throws javax.ejb.FinderException, java.rmi.RemoteException;
		
		public java.util.Collection findById( java.lang.Integer _id)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		public java.util.Collection findByFlags( java.lang.Integer _flags)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		/**
		 * There are finders for both loginname and loginname_upper, and the bean stores each as
		 * given, so which one to use depends on how the caller filled them.
		 */
		public java.util.Collection findByLoginname( java.lang.String _loginname)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		public java.util.Collection findByLoginname_upper( java.lang.String _loginname_upper)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		/**
		 * UsersBean keeps a checksum in the password field, not plain text.
		 */
		public java.util.Collection findByPassword( java.lang.String _password)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		public java.util.Collection findByType( java.lang.Integer _type)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		public java.util.Collection findByName( java.lang.String _name)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		public java.util.Collection findByLanguage( java.lang.Integer _language)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		public java.util.Collection findByStreetaddress( java.lang.String _streetaddress)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		public java.util.Collection findByCity( java.lang.String _city)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		public java.util.Collection findByCountry( java.lang.String _country)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		public java.util.Collection findByAreaofexpertise( java.lang.String _areaofexpertise)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		public java.util.Collection findByDisabled( java.lang.Integer _disabled)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
		public java.util.Collection findAll()
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		
	};
