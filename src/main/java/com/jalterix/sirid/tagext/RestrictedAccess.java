/*
 * Static helpers that decide whether a user may see a bug, a task or a feature request. The
 * three-argument checks resolve the project through the item's project version and pass it to the
 * four-argument checks. Those grant access to type 1 users outright and otherwise defer to the
 * non-admin checks. The non-admin checks read the user's project access-right bits; one bit grants
 * every item, and another grants only items whose submitter or a responsible is among the user's
 * group co-members. Every method catches its exceptions, prints to standard error and answers
 * false.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Groupmember;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Users;

import java.util.Vector;

public class RestrictedAccess
{
/**
 * Gathers the distinct ids of all members of every group the user belongs to, in order of first
 * appearance. For example, a user in groups {5,7} and {7,9} gets [5,7,9]. A user with no group
 * associations gets just their own id.
 */
public static Integer[] getUserRelatedUsers(DbApi api, Integer userId)
{
    try {
        Vector uguid = new Vector();
        Groupmember groupmembers[] = api.getUserGroupAssociations(userId);

        if (groupmembers == null || groupmembers.length == 0) {
            return new Integer[] {userId};
        }

        for (int i = 0; i < groupmembers.length; i++) {
            Groupmember m[] = api.getGroupMembers(groupmembers[i].getGroupid());

            for (int j = 0; j < m.length; j++) {
                Integer user = m[j].getUserid();
                if (uguid.contains(user) == false) {
                    uguid.add(user);
                }
            }
        }

        return (Integer[]) uguid.toArray(new Integer[] {});
    } catch (Exception e) {
        System.err.println("Couldn't get user related users: " + e.getMessage());
    }
    
    // After any failure the user alone is treated as related.
    return new Integer[] {userId};
}

/**
 * True when any related id equals the bug's submitter or one of its responsibles. The submitter is
 * compared first, so responsibles are only fetched when it does not match.
 */
public static boolean isUserRelatedToBug(DbApi api, Integer relatedIds[], Integer bugId)
{
    try {
        Bug bug = api.getBug(bugId);

        Integer submitter = bug.getUserid();

        for (int i = 0; i < relatedIds.length; i++) {
            Integer user = relatedIds[i];
            if (user.equals(submitter)) {
                return true;
            }
        }

        Users responsibles[] = api.getBugResponsibles(bugId);

        for (int i = 0; i < responsibles.length; i++) {
            Integer responsible = responsibles[i].getId();
            for (int j = 0; j < relatedIds.length; j++) {
                Integer relatedUser = relatedIds[j];
                if (relatedUser.equals(responsible)) {
                    return true;
                }
            }
        }

        return false;

    } catch (Exception e) {
        System.err.println("Couldn't verify user access: " + e.getMessage());
    }

    return false;
}

/**
 * Bit value 4 alone admits the bug. Failing that, bit 0x20000 admits it only when
 * isUserRelatedToBug finds a match, so rights of 0x20000 with no related submitter or responsible
 * give false.
 */
public static boolean isNonAdminUserAllowedToSeeBug(DbApi api, Integer currentUserId, Integer projectId, Integer bugId)
{
    try {
        int rights = api.getAccessRight(currentUserId, projectId);
        if ((rights & 4) != 0) {
            return true;
        }
        if ((rights & 0x20000) != 0) {
            Integer relatedIds[] = getUserRelatedUsers(api, currentUserId);
            if (isUserRelatedToBug(api, relatedIds, bugId) == true) {
                return true;
            }
        }
        return false;
    } catch (Exception e) {
        System.err.println("Couldn't verify user access: " + e.getMessage());
    }

    return false;
}

/**
 * Type 1 users pass without any access-right lookup.
 */
public static boolean isUserAllowedToSeeBug(DbApi api, Integer currentUserId, Integer projectId, Integer bugId) 
{
   try {

        Users currentUser = api.getUser(currentUserId);
        if (currentUser.getType().intValue() == 1) {
            return true;
        }

       return isNonAdminUserAllowedToSeeBug(api, currentUserId, projectId, bugId);
   } catch (Exception e) {
        System.err.println("Couldn't verify user access: " + e.getMessage());
   }

   return false;
}

/**
 * Looks up the bug to find its project through the project version, then applies the four-argument
 * check. A missing bug or version ends in false.
 */
public static boolean isUserAllowedToSeeBug(DbApi api, Integer currentUserId, Integer bugId)
{
    try {
        Bug bug = api.getBug(bugId);
        Integer projectversionid = bug.getProjectversionid();
        Integer projectId = api.getProjectVersion(projectversionid).getProjectid();

         return isUserAllowedToSeeBug(api, currentUserId, projectId, bugId);

     } catch (Exception e) {
         System.err.println("Couldn't verify user access: " + e.getMessage());
     }

     return false;
}




/**
 * The task counterpart of isUserRelatedToBug, matching the task's submitter first and then its
 * responsibles.
 */
public static boolean isUserRelatedToTask(DbApi api, Integer relatedIds[], Integer taskId)
{
    try {
        Task task = api.getTask(taskId);

        Integer submitter = task.getUserid();

        for (int i = 0; i < relatedIds.length; i++) {
            Integer user = relatedIds[i];
            if (user.equals(submitter)) {
                return true;
            }
        }

        Users responsibles[] = api.getTaskResponsibles(taskId);

        for (int i = 0; i < responsibles.length; i++) {
            Integer responsible = responsibles[i].getId();
            for (int j = 0; j < relatedIds.length; j++) {
                Integer relatedUser = relatedIds[j];
                if (relatedUser.equals(responsible)) {
                    return true;
                }
            }
        }

        return false;

    } catch (Exception e) {
        System.err.println("Couldn't verify user access: " + e.getMessage());
    }

    return false;
}

/**
 * The same two-step rule as for bugs, with bit 2 admitting every task and bit 0x10000 admitting
 * only related ones.
 */
public static boolean isNonAdminUserAllowedToSeeTask(DbApi api, Integer currentUserId, Integer projectId, Integer taskId)
{
    try {
        int rights = api.getAccessRight(currentUserId, projectId);
        if ((rights & 2) != 0) {
            return true;
        }
        if ((rights & 0x10000) != 0) {
            Integer relatedIds[] = getUserRelatedUsers(api, currentUserId);
            if (isUserRelatedToTask(api, relatedIds, taskId) == true) {
                return true;
            }
        }
        return false;
    } catch (Exception e) {
        System.err.println("Couldn't verify user access: " + e.getMessage());
    }

    return false;
}

/**
 * Type 1 users see every task; others go through the bit checks.
 */
public static boolean isUserAllowedToSeeTask(DbApi api, Integer currentUserId, Integer projectId, Integer taskId) 
{
   try {

        Users currentUser = api.getUser(currentUserId);
        if (currentUser.getType().intValue() == 1) {
            return true;
        }

       return isNonAdminUserAllowedToSeeTask(api, currentUserId, projectId, taskId);
   } catch (Exception e) {
        System.err.println("Couldn't verify user access: " + e.getMessage());
   }

   return false;
}

/**
 * Resolves the task's project through its project version, then applies the four-argument check.
 */
public static boolean isUserAllowedToSeeTask(DbApi api, Integer currentUserId, Integer taskId)
{
    try {
        Task task = api.getTask(taskId);
        Integer projectversionid = task.getProjectversionid();
        Integer projectId = api.getProjectVersion(projectversionid).getProjectid();

         return isUserAllowedToSeeTask(api, currentUserId, projectId, taskId);

     } catch (Exception e) {
         System.err.println("Couldn't verify user access: " + e.getMessage());
     }

     return false;
}




/**
 * Requests use a single project-wide bit, 0x800, with no related-user path and no check for type 1
 * users.
 */
public static boolean isNonAdminUserAllowedToSeeRequest(DbApi api, Integer currentUserId, Integer projectId)
{
    try {
        int accessRights = api.getAccessRight(currentUserId, projectId);
        if ((accessRights & 0x800) != 0) {
            return true;
        }
        return false;
    } catch (Exception e) {
        System.err.println("Couldn't verify user access: " + e.getMessage());
    }

    return false;
}

}
