package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiException;

import java.rmi.RemoteException;

/**
 * Joins a member of a user group to a project that the group is in. A staff group makes the
 * user a staff member with the group's role; every group gives its access rights. Both rows
 * are marked as coming through a group (viagrouprelation 1), and a row the user already has
 * stays as it is.
 */
public class AddOrModifyStaffMember
{
	public static void addGroupMemberToProject(DbApi api, Integer groupId, Integer projectId,
		Integer userId, boolean staff, String position, Integer access)
		throws RemoteException, DbApiException
	{
		if (staff && (api.getStaffMember(userId, projectId) == null))
		{
			api.addStaffMember(projectId, userId, (position == null) ? "" : position,
				new Integer(0), new Integer(1));
		}
		if (api.getAccessRightObj(userId, projectId) == null)
		{
			api.setAccessRight(userId, projectId, access);
			api.getAccessRightObj(userId, projectId).setViagrouprelation(new Integer(1));
		}
	}
}
