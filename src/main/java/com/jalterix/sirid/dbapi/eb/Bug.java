/*
 * Remote client view of a bug entity. It exposes an id, flags, the reporting user, a project
 * version, text fields for title, description, reproduction steps, environment and suggested fix,
 * add, modify and deadline dates as Strings, and Integer status, priority, notification marker and
 * category. Every getter and setter is a separate remote call and can throw RemoteException.
 */
package com.jalterix.sirid.dbapi.eb;

public interface Bug extends javax.ejb.EJBObject 
{
    
    /**
     * All numeric properties are Integer objects rather than int, so a missing value reaches the
     * client as null and needs a check before unboxing.
     */
    Integer getId() throws java.rmi.RemoteException;
    void setId(Integer id) throws java.rmi.RemoteException;
    
    Integer getFlags() throws java.rmi.RemoteException;
    void setFlags(Integer flags) throws java.rmi.RemoteException;
    
    Integer getUserid() throws java.rmi.RemoteException;
    void setUserid(Integer userid) throws java.rmi.RemoteException;

    Integer getProjectversionid() throws java.rmi.RemoteException;
    void setProjectversionid(Integer projectversionid) throws java.rmi.RemoteException;

    String getTitle() throws java.rmi.RemoteException;
    void setTitle(String title) throws java.rmi.RemoteException;
    
    String getDescription() throws java.rmi.RemoteException;
    void setDescription(String description) throws java.rmi.RemoteException;
    
    String getHowtorepeat() throws java.rmi.RemoteException;
    void setHowtorepeat(String infoforrepeat) throws java.rmi.RemoteException;

    String getEnvironment() throws java.rmi.RemoteException;
    void setEnvironment(String environment) throws java.rmi.RemoteException;
    
    String getSuggestedfix() throws java.rmi.RemoteException;
    void setSuggestedfix(String suggestedfix) throws java.rmi.RemoteException;
    
    /**
     * The add date, modify date and deadline are plain Strings, so their format is whatever
     * callers write.
     */
    String getAdddate() throws java.rmi.RemoteException;
    void setAdddate(String date) throws java.rmi.RemoteException;
    
    String getModifydate() throws java.rmi.RemoteException;
    void setModifydate(String modifydate) throws java.rmi.RemoteException;

    /**
     * Status, priority and category are Integer codes whose meaning is not defined in this
     * interface.
     */
    Integer getStatus() throws java.rmi.RemoteException;
    void setStatus(Integer status) throws java.rmi.RemoteException;
    
    Integer getPriority() throws java.rmi.RemoteException;
    void setPriority(Integer priority) throws java.rmi.RemoteException;
    
    String getDeadline() throws java.rmi.RemoteException;
    void setDeadline(String deadline) throws java.rmi.RemoteException;

    /**
     * Notified is an Integer marker with the same null behaviour as the other Integer properties.
     */
    Integer getNotified() throws java.rmi.RemoteException;
    void setNotified(Integer notified) throws java.rmi.RemoteException;
    
    Integer getCategory() throws java.rmi.RemoteException;
    void setCategory(Integer category) throws java.rmi.RemoteException;
    
}
