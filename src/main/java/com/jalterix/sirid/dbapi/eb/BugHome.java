/*
 * Lets clients create Bug objects and find them by any single column, by version and status
 * together, or by two project-wide queries. findByPrimaryKey returns one Bug; every other finder
 * returns a Collection of Bug references. BugBean defines no ejbFind methods, so the container
 * supplies all of the finder logic.
 */
package com.jalterix.sirid.dbapi.eb;

public interface BugHome extends javax.ejb.EJBHome
{
    /**
     * The parameter list must match BugBean.ejbCreate and ejbPostCreate in type and order, because
     * the container dispatches by signature. Text arguments are passed in plain form and the bean
     * decorates them.
     */
    public Bug create(Integer id, Integer userid, 
                      Integer projectversionid, String title,
                      String description, String howtorepeat,
                      String environment, String suggestedfix,
                      String adddate, String modifydate,
                      Integer status, Integer priority,
                      String deadline, Integer notified,
                      Integer flags, Integer category) 
         throws javax.ejb.CreateException, java.rmi.RemoteException; 

    /**
     * Under EJB rules this throws ObjectNotFoundException, a FinderException, when no bug has the
     * id. findById returns an empty Collection for the same miss instead.
     */
    public Bug findByPrimaryKey(Integer id)
        throws javax.ejb.FinderException, 
               java.rmi.RemoteException;
    public java.util.Collection findById(Integer id)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByFlags(Integer flags)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByUserid(Integer userid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByProjectversionid(Integer projectversionid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    /**
     * The stored title is NethraHelper.decorate output, so under an equality query a plain title
     * matches only if decorate leaves it unchanged. The same holds for the other decorated
     * columns.
     */
    public java.util.Collection findByTitle(String title)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByDescription(String description)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByHowtorepeat(String howtorepeat)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByEnvironment(String environment)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findBySuggestedfix(String suggestedfix)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByAdddate(String adddate)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByModifydate(String modifydate)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByStatus(Integer status)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByPriority(Integer priority)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByDeadline(String deadline)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByNotified(Integer notified)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByCategory(Integer category)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findByProjectversionidAndStatus(Integer projectversionid, Integer status)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    /**
     * A bug stores a project version id, not a project id, so this query and findAllInAllVersions
     * have to reach the project through its versions.
     */
    public java.util.Collection findOutstanding(Integer projectid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findAllInAllVersions(Integer projectid)
        throws java.rmi.RemoteException,
               javax.ejb.FinderException;
    public java.util.Collection findAll()
        throws java.rmi.RemoteException, javax.ejb.FinderException;
}
