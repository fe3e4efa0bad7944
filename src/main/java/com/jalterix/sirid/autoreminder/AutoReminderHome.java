package com.jalterix.sirid.autoreminder;

/**
 * Home interface for Enterprise Bean: AutoReminder
 */
public interface AutoReminderHome
    extends javax.ejb.EJBHome
{

    /**
     * Each call gives the caller its own AutoReminder bean reference.
     */
    public com.jalterix.sirid.autoreminder.AutoReminder create()
        throws javax.ejb.CreateException,
               java.rmi.RemoteException;

}
