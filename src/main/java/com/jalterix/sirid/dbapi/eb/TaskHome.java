/*
 * Creates task rows through TaskBean.ejbCreate with all sixteen column values, in the same order
 * as that method. Tasks can be found by key, by one column, by two columns together, or through
 * findOutstanding and findAllInAllVersions. findByPrimaryKey throws ObjectNotFoundException for an
 * unknown id, and the Collection finders return an empty Collection.
 */
package com.jalterix.sirid.dbapi.eb;

import java.rmi.RemoteException;
import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.FinderException;

/**
 * Home interface for CMP model of the task table.
 * 
 */
public interface TaskHome extends EJBHome {
	/**
	 * Arguments are positional and several share a type, such as title and description or status
	 * and importance. Swapping two of them still compiles but stores the wrong columns.
	 */
	public Task create(Integer id, Integer userid, Integer projectversionid,
			String title, String description, String adddate,
			String modifydate, Integer status, Integer importance,
			String deadline, Integer estimatedDuration, Integer notified,
			Integer flags, Integer tasktype, String implementationdate,
			Integer category) throws CreateException, RemoteException;

	public Task findByPrimaryKey(Integer id) throws FinderException,
			RemoteException;

	public Collection findById(Integer id) throws RemoteException,
			FinderException;

	public Collection findByFlags(Integer flags) throws RemoteException,
			FinderException;

	public Collection findByUserid(Integer userid) throws RemoteException,
			FinderException;

	public Collection findByProjectversionid(Integer projectversionid)
			throws RemoteException, FinderException;

	public Collection findByTitle(String title) throws RemoteException,
			FinderException;

	public Collection findByDescription(String description)
			throws RemoteException, FinderException;

	public Collection findByAdddate(String adddate) throws RemoteException,
			FinderException;

	public Collection findByModifydate(String modifydate)
			throws RemoteException, FinderException;

	public Collection findByStatus(Integer status) throws RemoteException,
			FinderException;

	public Collection findByImportance(Integer importance)
			throws RemoteException, FinderException;

	/**
	 * TaskBean stores deadline decorated, so matching here depends on how the query compares the
	 * argument with that stored form.
	 */
	public Collection findByDeadline(String deadline) throws RemoteException,
			FinderException;

	public Collection findByEstimated_duration(Integer estimated_duration)
			throws RemoteException, FinderException;

	public Collection findByNotified(Integer notified) throws RemoteException,
			FinderException;

	public Collection findByTasktype(Integer tasktype) throws RemoteException,
			FinderException;

	public Collection findByImplementationdate(String implementationdate)
			throws RemoteException, FinderException;

	public Collection findByProjectversionidAndTasktype(
			Integer projectversionid, Integer tasktype) throws RemoteException,
			FinderException;

	/**
	 * Pass a TaskBean STATUS_ value for status, for example 5 for STATUS_DONE, to list one
	 * version's tasks in that state.
	 */
	public Collection findByProjectversionidAndStatus(
			Integer projectversionid, Integer status) throws RemoteException,
			FinderException;

	public Collection findByCategory(Integer category) throws RemoteException,
			FinderException;

	public Collection findOutstanding(Integer userId) throws RemoteException,
			FinderException;

	/**
	 * Takes a project id rather than a project version id, unlike the version-scoped finders
	 * above.
	 */
	public Collection findAllInAllVersions(Integer projectId) throws RemoteException,
			FinderException;

	public Collection findAll() throws RemoteException, FinderException;
}
