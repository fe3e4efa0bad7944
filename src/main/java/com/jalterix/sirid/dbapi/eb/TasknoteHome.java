/*
 * Lets clients create task notes and find them by primary key, by any single value, or all at
 * once. The create arguments take the same eight values, in the same order, as
 * TasknoteBean.ejbCreate. Every call is remote and may throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

public interface TasknoteHome extends javax.ejb.EJBHome 
{
		public Tasknote create( java.lang.Integer _id, java.lang.Integer _userid, java.lang.Integer _taskid, java.lang.String _adddate, java.lang.String _text, java.lang.Integer _newstatus, java.lang.Integer _effort, java.lang.Integer _workcategory)
				throws javax.ejb.CreateException, java.rmi.RemoteException;
		/**
		 * This is a single-object finder, so under the EJB rules a missing key raises
		 * ObjectNotFoundException, a kind of FinderException, instead of returning null.
		 */
		public Tasknote findByPrimaryKey(java.lang.Integer pk)
				throws javax.ejb.FinderException, java.rmi.RemoteException;
		/**
		 * From here down the finders return collections, which are empty when nothing matches;
		 * findById returns a collection even though it searches on the key value.
		 */
		public java.util.Collection findById( java.lang.Integer _id)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByUserid( java.lang.Integer _userid)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByTaskid( java.lang.Integer _taskid)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByAdddate( java.lang.String _adddate)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByText( java.lang.String _text)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByNewstatus( java.lang.Integer _newstatus)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByEffort( java.lang.Integer _effort)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findByWorkcategory( java.lang.Integer _workcategory)
				throws java.rmi.RemoteException, javax.ejb.FinderException;
		public java.util.Collection findAll()
				throws java.rmi.RemoteException, javax.ejb.FinderException;
};
