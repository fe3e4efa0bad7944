/*
 * Remote view of one feature request: title, description and add-date strings, plus Integer
 * status, task, responsible, project and user ids. Each is read or written through a remote call
 * that can throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Featurerequest extends javax.ejb.EJBObject
{
    public Integer getId()
        throws java.rmi.RemoteException;
    public void setId(Integer id)
        throws java.rmi.RemoteException;
    public String getTitle()
        throws java.rmi.RemoteException;
    public void setTitle(String title)
        throws java.rmi.RemoteException;
    public String getDescription()
        throws java.rmi.RemoteException;
    public void setDescription(String description)
        throws java.rmi.RemoteException;
    public String getAdddate()
        throws java.rmi.RemoteException;
    public void setAdddate(String adddate)
        throws java.rmi.RemoteException;
    public Integer getStatus()
        throws java.rmi.RemoteException;
    public void setStatus(Integer status)
        throws java.rmi.RemoteException;
    /**
     * Links the request to a task id, which FeaturerequestHome.findByTaskid searches on.
     */
    public Integer getTaskid()
        throws java.rmi.RemoteException;
    public void setTaskid(Integer taskid)
        throws java.rmi.RemoteException;
    public Integer getResponsibleid()
        throws java.rmi.RemoteException;
    public void setResponsibleid(Integer responsibleid)
        throws java.rmi.RemoteException;
    /**
     * A bug stores a project version id, but a feature request stores its project id directly, so
     * FeaturerequestHome can filter by project without going through versions.
     */
    public Integer getProjectid()
        throws java.rmi.RemoteException;
    public void setProjectid(Integer projectid)
        throws java.rmi.RemoteException;
    public Integer getUserid()
        throws java.rmi.RemoteException;
    public void setUserid(Integer userid)
        throws java.rmi.RemoteException;
}
