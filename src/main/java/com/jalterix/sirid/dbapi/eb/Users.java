/*
 * Exposes a user account to remote clients: getter and setter pairs for id, flags, the two login
 * names, password, type, profile details and the disabled value, plus isCorrect to check a
 * password. In UsersBean, also in this document, setPassword stores a checksum of its argument and
 * getPassword returns that checksum, so the plain password is not read back. isCorrect is the way
 * to test a candidate password.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Users extends javax.ejb.EJBObject 
{
		/**
		 * Hashes the candidate with the same checksum that setPassword uses and compares the
		 * result with the stored value, returning true only on an exact match.
		 */
		boolean isCorrect( java.lang.String password) throws java.rmi.RemoteException; 
			java.lang.Integer getId() throws java.rmi.RemoteException; 
			void setId( java.lang.Integer id) throws java.rmi.RemoteException;
			java.lang.Integer getFlags() throws java.rmi.RemoteException; 
			void setFlags( java.lang.Integer flags) throws java.rmi.RemoteException;
			java.lang.String getLoginname() throws java.rmi.RemoteException; 
			void setLoginname( java.lang.String loginname) throws java.rmi.RemoteException;
			java.lang.String getLoginname_upper() throws java.rmi.RemoteException; 
			void setLoginname_upper( java.lang.String loginname_upper) throws java.rmi.RemoteException;
			java.lang.String getPassword() throws java.rmi.RemoteException; 
			/**
			 * Takes plain text, so passing in the value from getPassword would store a checksum of
			 * a checksum.
			 */
			void setPassword( java.lang.String password) throws java.rmi.RemoteException;
			java.lang.Integer getType() throws java.rmi.RemoteException; 
			void setType( java.lang.Integer type) throws java.rmi.RemoteException;
			java.lang.String getName() throws java.rmi.RemoteException; 
			void setName( java.lang.String name) throws java.rmi.RemoteException;
			java.lang.Integer getLanguage() throws java.rmi.RemoteException; 
			void setLanguage( java.lang.Integer language) throws java.rmi.RemoteException;
			java.lang.String getStreetaddress() throws java.rmi.RemoteException; 
			void setStreetaddress( java.lang.String streetaddress) throws java.rmi.RemoteException;
			java.lang.String getCity() throws java.rmi.RemoteException; 
			void setCity( java.lang.String city) throws java.rmi.RemoteException;
			java.lang.String getCountry() throws java.rmi.RemoteException; 
			void setCountry( java.lang.String country) throws java.rmi.RemoteException;
			java.lang.String getCompany() throws java.rmi.RemoteException; 
			void setCompany( java.lang.String company) throws java.rmi.RemoteException;
			java.lang.String getAreaofexpertise() throws java.rmi.RemoteException; 
			void setAreaofexpertise( java.lang.String areaofexpertise) throws java.rmi.RemoteException;
			java.lang.Integer getDisabled() throws java.rmi.RemoteException; 
			void setDisabled( java.lang.Integer disabled) throws java.rmi.RemoteException;
};
