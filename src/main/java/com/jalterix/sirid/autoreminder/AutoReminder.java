package com.jalterix.sirid.autoreminder;

/**
 * Interface definition for 'AutoReminder'.
 * 
 */
public interface AutoReminder
    extends javax.ejb.EJBObject
{

   /**
    * Processes the database for entires that haven't had notification sent out yet
    * and are within the deadline warning range.
    */
   public void processRemindables(java.util.Hashtable inLanguages, java.lang.Integer inDefaultLanguageId)
      throws java.rmi.RemoteException;

}
