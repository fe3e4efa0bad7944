/*
 * Factory and lookup interface for audit entries. create returns a remote Auditentry for a new
 * row. The finders select rows by single fields, by entry type combined with relation type, and by
 * date bounds, with dates passed as Strings like the audittime field.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

public interface AuditentryHome extends EJBHome {
    Auditentry create(String id,
	    Integer userid,
	    String audittime,
	    Integer entrytype,
	    Integer relationtype,
	    Integer relationid,
	    String entrydata,
	    String entrydata2)
	    throws CreateException,RemoteException;
    /**
     * The key type is String, matching AuditentryBean's id. When no entry has that key, a
     * FinderException is thrown.
     */
    Auditentry findByPrimaryKey(String id) throws FinderException, RemoteException;
    Collection findById(String id) throws RemoteException, FinderException;
    Collection findByUserid(Integer userid) throws RemoteException, FinderException;
    Collection findByAudittime(String audittime) throws RemoteException, FinderException;
    Collection findByEntrytype(Integer entrytype) throws RemoteException, FinderException;
    Collection findByRelationtype(Integer relationtype) throws RemoteException, FinderException;
    Collection findByRelationid(Integer relationid) throws RemoteException, FinderException;
    Collection findByEntrydata(String entrydata) throws RemoteException, FinderException;
    Collection findByEntrydata2(String entrydata2) throws RemoteException, FinderException;
    /**
     * The date argument is a String, so its format has to match what is stored in audittime for
     * the comparison to select the intended rows.
     */
    Collection findBeforeDate(String date) throws RemoteException, FinderException;
    /**
     * The entrytype and relationtype arguments take the TYPE_ codes defined in AuditentryBean.
     */
    Collection findByEntrytypeAndRelationtype(Integer entrytype,Integer relationtype) throws RemoteException, FinderException; 
    /**
     * The start date comes before the end date. Both are Strings compared against the stored
     * audittime text.
     */
    Collection findByEntrytypeAndInterval(Integer entrytype,String startdate,String enddate) throws RemoteException, FinderException;     
    Collection findByEntrytypeAndBeforeDate(Integer entrytype,String date) throws RemoteException, FinderException;    
    Collection findByEntrytypeAndAfterDate(Integer entrytype,String date) throws RemoteException, FinderException;
    /**
     * Narrows by both type codes and a date range in one query. The methods below do the same with
     * a single date bound.
     */
    Collection findByEntrytypeAndRelationtypeAndInterval(Integer entrytype,Integer relationtype, String startdate,String enddate) throws RemoteException, FinderException;     
    Collection findByEntrytypeAndRelationtypeAndBeforeDate(Integer entrytype,Integer relationtype,String date) throws RemoteException, FinderException;    
    Collection findByEntrytypeAndRelationtypeAndAfterDate(Integer entrytype,Integer relationtype,String date) throws RemoteException, FinderException;
    /**
     * Returns every audit row. An empty table gives an empty collection, not an exception.
     */
    Collection findAll() throws RemoteException, FinderException;
}
