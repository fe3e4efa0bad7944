/*
 * Creates feature requests and looks them up by primary key, by any one column, by project and
 * status together, or all at once. findByPrimaryKey returns one Featurerequest and throws
 * FinderException on a miss; every other finder returns a Collection that is empty when nothing
 * matches.
 */
package com.jalterix.sirid.dbapi.eb;

public interface FeaturerequestHome extends javax.ejb.EJBHome
{
    /**
     * Takes nine arguments in the order id, title, description, adddate, status, taskid,
     * responsibleid, projectid, userid. Six of them are Integer, so a swap among those compiles
     * and stores wrong values.
     */
    public Featurerequest create(Integer id, String title, String description,
                                 String adddate, Integer status, Integer taskid,
                                 Integer responsibleid, Integer projectid, Integer userid) 
                                 throws javax.ejb.CreateException, 
                          java.rmi.RemoteException; 

    public Featurerequest findByPrimaryKey(Integer id)
        throws javax.ejb.FinderException, 
               java.rmi.RemoteException;
    public java.util.Collection findById(Integer id)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByTitle(String title)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByDescription(String description)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByAdddate(String adddate)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByStatus(Integer status)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByTaskid(Integer taskid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByResponsibleid(Integer responsibleid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByProjectid(Integer projectid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByUserid(Integer userid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    /**
     * Returns a request only when both its projectid and its status match the arguments.
     */
    public java.util.Collection findByProjectidAndStatus(Integer projectid, Integer status)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findAll()
        throws java.rmi.RemoteException, javax.ejb.FinderException;
}
