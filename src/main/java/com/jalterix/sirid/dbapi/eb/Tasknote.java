/*
 * Exposes one task note record to remote clients through getter and setter pairs for its eight
 * values. Each call is remote and may throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Tasknote extends javax.ejb.EJBObject 
{
			java.lang.Integer getId() throws java.rmi.RemoteException; 
			void setId( java.lang.Integer id) throws java.rmi.RemoteException;
			java.lang.Integer getUserid() throws java.rmi.RemoteException; 
			void setUserid( java.lang.Integer userid) throws java.rmi.RemoteException;
			java.lang.Integer getTaskid() throws java.rmi.RemoteException; 
			void setTaskid( java.lang.Integer taskid) throws java.rmi.RemoteException;
			java.lang.String getAdddate() throws java.rmi.RemoteException; 
			void setAdddate( java.lang.String adddate) throws java.rmi.RemoteException;
			/**
			 * In TasknoteBean, also in this document, text passes through NethraHelper on both set
			 * and get, so the stored form can differ from what callers pass and read back.
			 */
			java.lang.String getText() throws java.rmi.RemoteException; 
			void setText( java.lang.String text) throws java.rmi.RemoteException;
			java.lang.Integer getNewstatus() throws java.rmi.RemoteException; 
			void setNewstatus( java.lang.Integer newstatus) throws java.rmi.RemoteException;
			java.lang.Integer getEffort() throws java.rmi.RemoteException; 
			void setEffort( java.lang.Integer effort) throws java.rmi.RemoteException;
			java.lang.Integer getWorkcategory() throws java.rmi.RemoteException; 
			void setWorkcategory( java.lang.Integer workcategory) throws java.rmi.RemoteException;
};
