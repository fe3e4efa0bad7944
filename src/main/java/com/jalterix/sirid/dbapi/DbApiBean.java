/*
 * Serves the database API as a layer over entity-bean homes. Most public methods fetch a cached
 * home, call one finder or create, and turn FinderException, CreateException and RemoveException
 * into DbApiException through fail. New rows get ids from nextId, a per-table counter seeded once
 * from SELECT MAX(id) and advanced under the class lock, and text timestamps from now() in GMT.
 * Many lists go through sortById so they come oldest first. Removals cascade by hand: a project
 * removes its versions, each version its bugs and tasks, and each of those its notes,
 * responsibles, links and attachments.
 */
package com.jalterix.sirid.dbapi;

import com.jalterix.sirid.dbapi.eb.*;
import com.jalterix.sirid.util.NethraHelper;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBObject;
import javax.ejb.FinderException;
import javax.ejb.ObjectNotFoundException;
import javax.ejb.RemoveException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * The stateless session bean behind DbApi. It works through the remote homes of the entity
 * beans and hands out the references they give, so that the callers' setters and remove()
 * reach the database. Ids are allocated here, as the homes take them explicitly.
 */
public class DbApiBean implements SessionBean
{
	// Object types of attachments (attachment.objecttype), the audit log's codes for them.
	public static final Integer ID_TASK = new Integer(11);
	/**
	 * removeBug compares each found attachment's objecttype with this code before removing it.
	 */
	public static final Integer ID_BUG = new Integer(12);
	/**
	 * removeFeatureRequest removes the attachments stored with this object type.
	 */
	public static final Integer ID_FEATUREREQUEST = new Integer(13);
	/**
	 * removeProject passes this code to removeAttachments, so files attached to the project itself
	 * go with it.
	 */
	public static final Integer ID_PROJECT = new Integer(15);
	// Types of typed settings (typedsetting.type): global and project categories.
	public static final Integer TYPEDSETTING_WORKCATEGORY = new Integer(1);
	/**
	 * Global bug categories are stored under this type with empty data.
	 */
	public static final Integer TYPEDSETTING_BUGCATEGORY = new Integer(2);
	/**
	 * Global task categories, empty data like the other global kinds.
	 */
	public static final Integer TYPEDSETTING_TASKCATEGORY = new Integer(3);
	/**
	 * Local categories carry the project id as decimal text in their data, e.g. project 7 gives
	 * "7"; removeProject deletes them by that text.
	 */
	public static final Integer TYPEDSETTING_LOCALBUGCATEGORY = new Integer(4);
	/**
	 * Same data rule as the local bug categories.
	 */
	public static final Integer TYPEDSETTING_LOCALTASKCATEGORY = new Integer(5);

	/**
	 * Homes looked up by JNDI name, kept for the life of the class and shared by every bean
	 * instance.
	 */
	private static final Hashtable homes = new Hashtable();
	/**
	 * Last id handed out per table name; read and written only inside the synchronized nextId.
	 */
	private static final Hashtable lastIds = new Hashtable();

	/**
	 * The home of an entity bean, bound under the entity's name.
	 */
	private static Object home(String name) throws DbApiException
	{
		// Two callers racing here at most repeat the lookup; the later put replaces the entry.
		Object home = homes.get(name);
		if (home == null)
		{
			try
			{
				// Names are the plain entity names such as "bug"; NethraHelper supplies the naming
				// context.
				home = NethraHelper.getInitialContext().lookup(name);
			}
			catch (Exception e)
			{
				// Any naming failure becomes a DbApiException, so the typed accessors below
				// declare only that.
				throw fail(e);
			}
			// Only successful lookups are cached, so a name that failed is tried again on the next
			// call.
			homes.put(name, home);
		}
		return home;
	}

	private static AccessrightHome accessrightHome() throws DbApiException
	{
		// Each accessor below casts the cached home to its interface, so a home bound under
		// another name would fail here with ClassCastException.
		return (AccessrightHome) home("accessright");
	}

	private static AttachmentHome attachmentHome() throws DbApiException
	{
		return (AttachmentHome) home("attachment");
	}

	private static AuditentryHome auditentryHome() throws DbApiException
	{
		return (AuditentryHome) home("auditentry");
	}

	private static BugHome bugHome() throws DbApiException
	{
		return (BugHome) home("bug");
	}

	private static BugnoteHome bugnoteHome() throws DbApiException
	{
		return (BugnoteHome) home("bugnote");
	}

	private static BugrelatedbugHome bugrelatedbugHome() throws DbApiException
	{
		return (BugrelatedbugHome) home("bugrelatedbug");
	}

	private static BugrelatedtaskHome bugrelatedtaskHome() throws DbApiException
	{
		return (BugrelatedtaskHome) home("bugrelatedtask");
	}

	private static BugresponsibleHome bugresponsibleHome() throws DbApiException
	{
		return (BugresponsibleHome) home("bugresponsible");
	}

	private static ContactinfoHome contactinfoHome() throws DbApiException
	{
		return (ContactinfoHome) home("contactinfo");
	}

	private static FeaturerequestHome featurerequestHome() throws DbApiException
	{
		return (FeaturerequestHome) home("featurerequest");
	}

	private static Global_idHome global_idHome() throws DbApiException
	{
		return (Global_idHome) home("global_id");
	}

	private static GroupmemberHome groupmemberHome() throws DbApiException
	{
		return (GroupmemberHome) home("groupmember");
	}

	private static PositiontemplateHome positiontemplateHome() throws DbApiException
	{
		return (PositiontemplateHome) home("positiontemplate");
	}

	private static ProjectHome projectHome() throws DbApiException
	{
		return (ProjectHome) home("project");
	}

	private static ProjectfolderHome projectfolderHome() throws DbApiException
	{
		return (ProjectfolderHome) home("projectfolder");
	}

	private static ProjectgroupHome projectgroupHome() throws DbApiException
	{
		return (ProjectgroupHome) home("projectgroup");
	}

	private static ProjectnoteHome projectnoteHome() throws DbApiException
	{
		return (ProjectnoteHome) home("projectnote");
	}

	private static ProjectsettingHome projectsettingHome() throws DbApiException
	{
		return (ProjectsettingHome) home("projectsetting");
	}

	private static ProjectversionHome projectversionHome() throws DbApiException
	{
		return (ProjectversionHome) home("projectversion");
	}

	private static RequestnoteHome requestnoteHome() throws DbApiException
	{
		return (RequestnoteHome) home("requestnote");
	}

	private static ResponsibleroleHome responsibleroleHome() throws DbApiException
	{
		return (ResponsibleroleHome) home("responsiblerole");
	}

	private static SettingHome settingHome() throws DbApiException
	{
		return (SettingHome) home("setting");
	}

	private static SpenteffortHome spenteffortHome() throws DbApiException
	{
		return (SpenteffortHome) home("spenteffort");
	}

	private static StaffmemberHome staffmemberHome() throws DbApiException
	{
		return (StaffmemberHome) home("staffmember");
	}

	private static StatisticsHome statisticsHome() throws DbApiException
	{
		return (StatisticsHome) home("statistics");
	}

	private static TagHome tagHome() throws DbApiException
	{
		return (TagHome) home("tag");
	}

	private static TaskHome taskHome() throws DbApiException
	{
		return (TaskHome) home("task");
	}

	private static TasknoteHome tasknoteHome() throws DbApiException
	{
		return (TasknoteHome) home("tasknote");
	}

	private static TaskrelatedtaskHome taskrelatedtaskHome() throws DbApiException
	{
		return (TaskrelatedtaskHome) home("taskrelatedtask");
	}

	private static TaskresponsibleHome taskresponsibleHome() throws DbApiException
	{
		return (TaskresponsibleHome) home("taskresponsible");
	}

	private static TypedsettingHome typedsettingHome() throws DbApiException
	{
		return (TypedsettingHome) home("typedsetting");
	}

	private static UsergroupHome usergroupHome() throws DbApiException
	{
		return (UsergroupHome) home("usergroup");
	}

	private static UsersHome usersHome() throws DbApiException
	{
		return (UsersHome) home("users");
	}

	private static UsersettingHome usersettingHome() throws DbApiException
	{
		return (UsersettingHome) home("usersetting");
	}

	/**
	 * The next id of a table: one more than the largest stored id at the first call, then
	 * counting up.
	 */
	private static synchronized Integer nextId(String table) throws DbApiException
	{
		// A table seen before continues from its cached last id without touching the database.
		Integer last = (Integer) lastIds.get(table);
		try
		{
			// The first request for a table seeds the counter from the database: with a stored
			// maximum of 41 this call returns 42, the next 43.
			if (last == null)
			{
				try
				{
					// An empty table gives MAX(id) as SQL NULL, which getInt reads as 0, so its
					// first id is 1.
					last = maxId(table);
				}
				catch (SQLException e)
				{
					// The container creates the tables when an entity is first used.
					settingHome().findByName("#");
					// The second query runs after a finder on the setting home has touched the
					// entity layer; if it throws again, the outer catch wraps that failure.
					last = maxId(table);
				}
			}
		}
		catch (Exception e)
		{
			// A failure leaves before the counter changes, so no id is used up.
			throw fail(e);
		}
		// The database is read only once per table per class loading; after that ids come from the
		// counter alone, so rows stored by other means are not seen.
		last = new Integer(last.intValue() + 1);
		// Stored before the caller creates the entity, so a failed create leaves a gap in the
		// sequence rather than reusing the id.
		lastIds.put(table, last);
		return last;
	}

	private static Integer maxId(String table) throws Exception
	{
		// Goes straight to the DataSource bound as jdbc/sirid rather than through an entity home.
		DataSource ds = (DataSource) new InitialContext().lookup("java:comp/env/jdbc/sirid");
		Connection con = ds.getConnection();
		try
		{
			// The table name is pasted into the SQL, so callers pass the fixed table names used
			// with nextId.
			ResultSet rs = con.createStatement().executeQuery("SELECT MAX(id) FROM " + table);
			// A result without a row counts as 0 too.
			return new Integer(rs.next() ? rs.getInt(1) : 0);
		}
		finally
		{
			// The connection is closed even when the query throws, before nextId tries again.
			con.close();
		}
	}

	/**
	 * The current time in GMT, as the database keeps it: MM/dd/yyyy HH:mm.
	 */
	private static String now()
	{
		// A new formatter per call, since a SimpleDateFormat must not be shared between threads
		// without locking.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		// GMT rather than the server's zone; getTimeOffsetMillis reports the configured zone's
		// offset separately.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		// For four-digit years the text is 16 characters with the date first, so addSpentEffort
		// can keep just the first 10.
		return sdf.format(new Date());
	}

	/**
	 * Removes every entity of a finder's result.
	 */
	private static void removeAll(Collection entities) throws RemoteException, RemoveException
	{
		// Each remove is its own call; an exception stops the loop with the earlier entities
		// already removed.
		for (Iterator i = entities.iterator(); i.hasNext();)
		{
			((EJBObject) i.next()).remove();
		}
	}

	/**
	 * The entities of a finder's result in a typed array, in the order of their primary keys
	 * (Integer ids), so the oldest comes first.
	 */
	private static Object[] sortById(Collection entities, Object[] array) throws RemoteException
	{
		// toArray with a zero-length typed array returns an array of that runtime type, so callers
		// may cast the result to Bug[], Users[] and so on.
		Object[] result = entities.toArray(array);
		// Keys are read once up front, one getPrimaryKey call per entity, and then move together
		// with the entities.
		int[] keys = new int[result.length];
		for (int i = 0; i < result.length; i++)
		{
			// Works only for Integer primary keys; audit entries, keyed by padded strings, are
			// never passed here.
			keys[i] = ((Integer) ((EJBObject) result[i]).getPrimaryKey()).intValue();
		}
		// Insertion sort, stable and quadratic: keys 5, 2, 9 become 2, 5, 9 after a single swap,
		// and the entities move with their keys.
		for (int i = 1; i < result.length; i++)
		{
			// Each pass shifts the new element left while the key before it is larger.
			for (int j = i; (j > 0) && (keys[j - 1] > keys[j]); j--)
			{
				int key = keys[j];
				keys[j] = keys[j - 1];
				keys[j - 1] = key;
				Object entity = result[j];
				result[j] = result[j - 1];
				result[j - 1] = entity;
			}
		}
		// An empty collection gives an empty array of the requested type.
		return result;
	}

	private static DbApiException fail(Exception e)
	{
		// Only the cause's class name and message travel on; the cause object itself is not
		// attached.
		return new DbApiException(e.getClass().getName() + ": " + e.getMessage());
	}

	/**
	 * No instance fields, so creation and the lifecycle callbacks below have nothing to do; the
	 * shared tables are static.
	 */
	public void ejbCreate() {}

	// EJB lifecycle management methods
	public void setSessionContext(SessionContext ctx) {}
	public void ejbRemove() {}
	public void ejbActivate() {}
	public void ejbPassivate() {}


	public boolean createAdmin() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// An existing ADMIN login in any letter case means nothing is created.
			if (!usersHome().findByLoginname_upper(NethraHelper.decorate("ADMIN")).isEmpty())
			{
				return false;
			}
			// UsersBean stores the MD5 of the plain password it is given.
			usersHome().create(nextId("users"), "Admin", "ADMIN", "Admin", new Integer(1), "Admin", new Integer(1),
				"", "", "", "", "", new Integer(0), new Integer(0));
			// true tells the caller a new admin was created, with type 1, language 1, empty
			// address fields and disabled 0.
			return true;
		}
		catch (FinderException e)
		{
			// Failures of the check or of the create are wrapped; a failed create after nextId
			// leaves that id unused.
			throw fail(e);
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public int getTimeOffsetMillis() throws java.rmi.RemoteException
	{
		try
		{
			// The zone id comes from the global setting timezone; getSetting gives null when it is
			// missing or unreadable.
			String zone = getSetting("timezone");
			if ((zone == null) || (zone.length() == 0))
			{
				return 0;
			}
			// The offset at the current instant, so daylight saving is included: a zone two hours
			// ahead of GMT gives 7200000. An unknown id makes TimeZone fall back to GMT, which
			// gives 0.
			return TimeZone.getTimeZone(zone).getOffset(System.currentTimeMillis());
		}
		catch (Exception e)
		{
			// Any failure counts as no offset instead of reaching the caller.
			return 0;
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Accessright

	public Accessright getAccessRight(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Lookup by row id; a missing row is null, other finder failures are wrapped.
			return accessrightHome().findByPrimaryKey(id);
		}
		catch (ObjectNotFoundException e)
		{
			return null;
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The explicit row's access; without one the project's default access (the "all users"
	 * row) unless the user has the setting notmemberofall; 0 = no access.
	 */
	public int getAccessRight(Integer userId, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// An explicit row wins even when it grants 0, so it can take away a project's default
		// access.
		Accessright right = getAccessRightObj(userId, projectId);
		if (right != null)
		{
			Integer access = right.getAccess();
			// A row with null access means no access.
			return (access == null) ? 0 : access.intValue();
		}
		// Without an explicit row, a user whose notmemberofall setting is "1" gets nothing from
		// the project default.
		if ("1".equals(getUserSetting(userId, "notmemberofall")))
		{
			return 0;
		}
		try
		{
			// Falls back to the project's defaultaccess; null or negative values mean no access,
			// e.g. -1 gives 0.
			Integer access = projectHome().findByPrimaryKey(projectId).getDefaultaccess();
			return ((access == null) || (access.intValue() < 0)) ? 0 : access.intValue();
		}
		catch (ObjectNotFoundException e)
		{
			// A project that no longer exists grants nothing.
			return 0;
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Accessright getAccessRightObj(Integer userId, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Several rows for the same user and project may exist; the oldest (lowest id) is
			// taken.
			Object[] rights = sortById(accessrightHome().findByUseridAndProjectid(userId, projectId), new Accessright[0]);
			return (rights.length == 0) ? null : (Accessright) rights[0];
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Accessright[] getAccessRights(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Sorted by id, so rows come in the order they were added.
			return (Accessright[]) sortById(accessrightHome().findByProjectid(projectId), new Accessright[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeAccessRight(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing id raises ObjectNotFoundException, a FinderException, so it is wrapped.
			accessrightHome().findByPrimaryKey(id).remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	public void removeAccessRight(Integer userId, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Removes every row for the pair, not only the oldest one that getAccessRightObj
			// returns.
			removeAll(accessrightHome().findByUseridAndProjectid(userId, projectId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Updates the user's row for the project, or adds a direct one; returns the row id.
	 */
	public int setAccessRight(Integer userId, Integer projectId, Integer accessRight) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// The same row getAccessRight reads, so the update is what later reads see.
		Accessright right = getAccessRightObj(userId, projectId);
		if (right != null)
		{
			// Only the oldest matching row changes; younger duplicates keep their old value.
			right.setAccess(accessRight);
			return right.getId().intValue();
		}
		try
		{
			// Drawn before the create so it can be returned; if the create fails this id stays
			// unused.
			Integer id = nextId("accessright");
			accessrightHome().create(id, userId, projectId, accessRight, new Integer(0));
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Contactinfo

	public Contactinfo[] getUserContacts(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Emails and GSM numbers come back together by id; after setUserContacts the emails
			// come first, as they are created first.
			return (Contactinfo[]) sortById(contactinfoHome().findByUserid(userId), new Contactinfo[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeUserContacts(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Removes contacts of both types.
			removeAll(contactinfoHome().findByUserid(userId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Replaces the user's contacts. Elements are Object[] {String address, Boolean inactive}.
	 */
	public void setUserContacts(Integer userId, Vector emails, Vector gsms) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Replacement is remove-all then add, so every contact gets a new id on each save,
		// unchanged ones included.
		removeUserContacts(userId);
		// emails and gsms are iterated directly, so neither may be null.
		addContactsOfType(userId, emails, ContactinfoBean.TYPE_EMAIL);
		addContactsOfType(userId, gsms, ContactinfoBean.TYPE_GSM);
	}

	private static void addContactsOfType(Integer userId, Vector contacts, Integer type) throws RemoteException, DbApiException
	{
		try
		{
			for (Iterator i = contacts.iterator(); i.hasNext();)
			{
				Object[] contact = (Object[]) i.next();
				// Element 1 must be a Boolean; element 0 is stored as the address.
				boolean inactive = ((Boolean) contact[1]).booleanValue();
				// The stored flag is the inverse of inactive: {address, FALSE} stores 1 and
				// {address, TRUE} stores 0. Each contact draws its own id.
				contactinfoHome().create(nextId("contactinfo"), userId, type, (String) contact[0], new Integer(inactive ? 0 : 1));
			}
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Positiontemplate

	public int addPositionTemplate(String position, Integer access) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("positiontemplate");
			// Position text and access are stored as given; nothing here checks for a duplicate
			// position.
			positiontemplateHome().create(id, position, access);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Positiontemplate[] getPositionTemplates() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// All templates, oldest first.
			return (Positiontemplate[]) sortById(positiontemplateHome().findAll(), new Positiontemplate[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Positiontemplate getPositionTemplate(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Unlike getRole or getUserGroup, a missing template is not null here: the
			// ObjectNotFoundException is wrapped and thrown.
			return positiontemplateHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removePositionTemplate(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Removes only the template row; staff members keep whatever position text they hold.
			positiontemplateHome().findByPrimaryKey(id).remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Responsiblerole

	public int addRole(String description, Integer flags) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// flags is a bit set; bit 1 decides whether the role's responsibles show in the user's
			// own bug and task lists (isBugRoleInMyBugs, getUserTasks).
			Integer id = nextId("responsiblerole");
			responsibleroleHome().create(id, description, flags);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The role of the user's responsibility for the bug; null for the head responsible.
	 */
	public Responsiblerole getBugResponsibleRole(Integer bugId, Integer userId) throws java.rmi.RemoteException
	{
		try
		{
			// Several rows for the same bug and user may exist; the oldest decides the role.
			Object[] rows = sortById(bugresponsibleHome().findByBugidAndUserid(bugId, userId), new Bugresponsible[0]);
			// No row also gives null, as does any failure caught below, so null alone does not
			// prove head responsibility.
			return (rows.length == 0) ? null : getRoleOfType(((Bugresponsible) rows[0]).getType());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public Responsiblerole getTaskResponsibleRole(Integer taskId, Integer userId) throws java.rmi.RemoteException
	{
		try
		{
			// Same rules as getBugResponsibleRole, on the task responsibility rows.
			Object[] rows = sortById(taskresponsibleHome().findByTaskidAndUserid(taskId, userId), new Taskresponsible[0]);
			return (rows.length == 0) ? null : getRoleOfType(((Taskresponsible) rows[0]).getType());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * The role named by a responsible row's type; null for the head responsible (type <= 0).
	 */
	private Responsiblerole getRoleOfType(Integer type) throws RemoteException, DbApiException
	{
		// Type null, 0 or below means head; type 3 looks up role 3, and a role removed since then
		// gives null through getRole.
		return ((type == null) || (type.intValue() <= 0)) ? null : getRole(type);
	}

	public Responsiblerole getRole(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing role is null; other finder failures are wrapped.
			return responsibleroleHome().findByPrimaryKey(id);
		}
		catch (ObjectNotFoundException e)
		{
			return null;
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Responsiblerole[] getRoles() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// All roles, oldest first.
			return (Responsiblerole[]) sortById(responsibleroleHome().findAll(), new Responsiblerole[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Refuses (throws) while any bug or task responsible still has the role.
	 */
	public void removeRole(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Both bug and task responsibility rows are checked, so a role stays while any row of
			// either kind refers to it.
			if (!bugresponsibleHome().findByType(id).isEmpty() || !taskresponsibleHome().findByType(id).isEmpty())
			{
				// Thrown inside the try but neither a FinderException nor a RemoveException, so it
				// reaches the caller unwrapped, with role_in_use as its message.
				throw new DbApiException("role_in_use");
			}
			// An unknown role id fails here, after the in-use check found nothing.
			responsibleroleHome().findByPrimaryKey(id).remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Staffmember

	/**
	 * The callers pass the project first, then the user.
	 */
	public int addStaffMember(Integer projectId, Integer userId, String position, Integer flags, Integer viagrouprelation) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("staffmember");
			// The home takes the user before the project, the reverse of this method's parameters.
			staffmemberHome().create(id, userId, projectId, position, flags, viagrouprelation);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Staffmember[] getStaff(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The project's staff in the order they were added.
			return (Staffmember[]) sortById(staffmemberHome().findByProjectid(projectId), new Staffmember[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Staffmember getStaffMember(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing id is wrapped and thrown, not returned as null.
			return staffmemberHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Staffmember getStaffMember(Integer userId, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// For a user listed twice on a project the oldest row is returned; no row gives null.
			Object[] members = sortById(staffmemberHome().findByUseridAndProjectid(userId, projectId), new Staffmember[0]);
			return (members.length == 0) ? null : (Staffmember) members[0];
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeStaffMember(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Removes just this staff row; access rights are separate rows and are not touched
			// here.
			staffmemberHome().findByPrimaryKey(id).remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Users

	/**
	 * The password is given plain; UsersBean stores its MD5.
	 */
	public int addUser(String loginname, String password, Integer type, String name, Integer language, String streetaddress, String city, String country, String company, String areaofexpertise, Integer disabled) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Drawn before the create, so a null loginname, which throws at toUpperCase, leaves
			// this id unused.
			Integer id = nextId("users");
			// loginname_upper holds the upper-cased login so findUsersByLoginname can match any
			// letter case; the trailing 0 is fixed for new users.
			usersHome().create(id, loginname, loginname.toUpperCase(), password, type, name, language,
				streetaddress, city, country, company, areaofexpertise, disabled, new Integer(0));
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Users getUser(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing user is wrapped and thrown, so softRemoveUser fails the same way for an
			// unknown id.
			return usersHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The user with this login name (case-insensitive) and password; throws when there is none.
	 */
	public Users getUser(String name, String password) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Tries every user whose login matches in upper case and returns the first whose password
		// check passes.
		for (Iterator i = findUsersByLoginname(name).iterator(); i.hasNext();)
		{
			Users user = (Users) i.next();
			if (user.isCorrect(password))
			{
				return user;
			}
		}
		// The message is the same whether the name or the password was wrong.
		throw new DbApiException("Invalid login name or password");
	}

	/**
	 * The users whose login name equals name, ignoring case (through loginname_upper).
	 */
	private static Collection findUsersByLoginname(String name) throws RemoteException, DbApiException
	{
		try
		{
			// Upper-casing here pairs with addUser storing the upper-cased login: "admin" and
			// "Admin" both look up ADMIN. A null name throws NullPointerException.
			return usersHome().findByLoginname_upper(NethraHelper.decorate(name.toUpperCase()));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Every user, soft-removed ones (disabled 2) included.
	 */
	public Users[] getUsers() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Oldest first, disabled users included.
			return (Users[]) sortById(usersHome().findAll(), new Users[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public boolean isUserInfoValid(String name, String password) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Same matching as getUser(String, String), but a boolean instead of an exception.
		for (Iterator i = findUsersByLoginname(name).iterator(); i.hasNext();)
		{
			if (((Users) i.next()).isCorrect(password))
			{
				return true;
			}
		}
		return false;
	}

	public boolean userExists(String loginname) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// For a non-empty name, true when any user in any letter case holds it; soft-removed users
		// have an empty login and do not match.
		return !findUsersByLoginname(loginname).isEmpty();
	}

	/**
	 * Deletes the user with the rows that only describe them: settings, contacts, statistics,
	 * group memberships, staff memberships and access rights.
	 */
	public void removeUser(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Looked up first so a missing user fails before anything is deleted.
			Users user = usersHome().findByPrimaryKey(id);
			// Dependent rows go first and the user row last; bugs, tasks, notes and audit entries
			// written by the user are not touched.
			removeAll(usersettingHome().findByUserid(id));
			removeAll(contactinfoHome().findByUserid(id));
			removeAll(statisticsHome().findByUserid(id));
			removeAll(groupmemberHome().findByUserid(id));
			removeAll(staffmemberHome().findByUserid(id));
			removeAll(accessrightHome().findByUserid(id));
			// Reached only when every removal above succeeded.
			user.remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Keeps the row for the records that refer to the user, marks it removed (disabled 2) and
	 * frees the login name.
	 */
	public void softRemoveUser(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Throws through getUser when the id is unknown.
		Users user = getUser(id);
		// Disabled value 2 marks the soft removal; getUsers still returns such users.
		user.setDisabled(new Integer(2));
		// Both login columns are cleared, so the old name no longer matches findUsersByLoginname
		// and can be given to a new user.
		user.setLoginname("");
		user.setLoginname_upper("");
	}

	// Functions for user settings

	public String getUserSetting(Integer userId, String name) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		Usersetting setting = findUsersetting(userId, name);
		// null means the user has no such setting; an empty stored value comes back as is.
		return (setting == null) ? null : setting.getData();
	}

	public void setUserSetting(Integer userId, String name, String value) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Updates the oldest matching row or creates one when there is none, so repeated calls add
		// no rows.
		Usersetting setting = findUsersetting(userId, name);
		if (setting != null)
		{
			setting.setData(value);
			return;
		}
		try
		{
			// The name is stored as given, while the lookup passes it through
			// NethraHelper.decorate.
			usersettingHome().create(nextId("usersetting"), userId, name, value);
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	private static Usersetting findUsersetting(Integer userId, String name) throws RemoteException, DbApiException
	{
		try
		{
			// The oldest row wins when duplicates exist.
			Object[] settings = sortById(usersettingHome().findByUseridAndName(userId, NethraHelper.decorate(name)), new Usersetting[0]);
			return (settings.length == 0) ? null : (Usersetting) settings[0];
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	// Functions for user responsibility lists

	public Bug[] getUserResponsibilityBugs(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Same list as getBugsByResponsible: every role, head or not.
		return getBugsByResponsible(userId);
	}

	public Task[] getUserResponsibilityTasks(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Same list as getTasksByResponsible: every type of responsibility.
		return getTasksByResponsible(userId);
	}

	/**
	 * Bugs the user reported, is responsible for or wrote a note on.
	 */
	public Bug[] getUserInvolvedBugs(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Keyed by bug id, so a bug reached through several paths is kept once.
		Hashtable bugs = new Hashtable();
		addUserInvolved(bugs, getBugsByReporter(userId));
		addUserInvolved(bugs, getBugsByResponsible(userId));
		Bugnote[] notes = getUserBugNotes(userId);
		for (int i = 0; i < notes.length; i++)
		{
			// Notes only give ids; bugs not already found through the first two lists are fetched
			// one by one.
			Integer bugId = notes[i].getBugid();
			if (!bugs.containsKey(bugId))
			{
				// getBug throws when a note's bug is gone, which fails the whole call.
				bugs.put(bugId, getBug(bugId));
			}
		}
		// The final order is by bug id, oldest first, whatever path found each bug.
		return (Bug[]) sortById(bugs.values(), new Bug[0]);
	}

	/**
	 * Tasks the user reported, is responsible for or wrote a note on.
	 */
	public Task[] getUserInvolvedTasks(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Keyed by task id, so each task is kept once.
		Hashtable tasks = new Hashtable();
		addUserInvolved(tasks, getTasksByReporter(userId));
		addUserInvolved(tasks, getTasksByResponsible(userId));
		Tasknote[] notes = getUserTaskNotes(userId);
		for (int i = 0; i < notes.length; i++)
		{
			Integer taskId = notes[i].getTaskid();
			if (!tasks.containsKey(taskId))
			{
				// getTask throws when a note's task is gone, failing the whole call.
				tasks.put(taskId, getTask(taskId));
			}
		}
		// Sorted by task id, as in the bug variant.
		return (Task[]) sortById(tasks.values(), new Task[0]);
	}

	/**
	 * Puts entities into a table keyed by primary key, so each is kept once.
	 */
	private static void addUserInvolved(Hashtable entities, Object[] found) throws RemoteException
	{
		for (int i = 0; i < found.length; i++)
		{
			// Primary keys are the Integer ids, the same keys the note loops test with
			// containsKey.
			entities.put(((EJBObject) found[i]).getPrimaryKey(), found[i]);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Usergroup

	public int addUserGroup(String name) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("usergroup");
			// Group names are not checked for duplicates.
			usergroupHome().create(id, name);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Usergroup getUserGroup(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing group is null; other failures are wrapped.
			return usergroupHome().findByPrimaryKey(id);
		}
		catch (ObjectNotFoundException e)
		{
			return null;
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Usergroup[] getUserGroups() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Usergroup[]) sortById(usergroupHome().findAll(), new Usergroup[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Removes the group and its memberships; the caller removes its project groups first.
	 */
	public void removeUserGroup(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Found first so a missing group fails before its memberships are touched.
			Usergroup group = usergroupHome().findByPrimaryKey(id);
			// Memberships go before the group row.
			removeAll(groupmemberHome().findByGroupid(id));
			group.remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Groupmember

	/**
	 * The caller passes the group first, then the user.
	 */
	public int addGroupMember(Integer groupId, Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("groupmember");
			// The home takes group then user, the same order as the parameters.
			groupmemberHome().create(id, groupId, userId);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Groupmember getGroupMember(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing membership is wrapped and thrown, not null.
			return groupmemberHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Groupmember[] getGroupMembers(Integer groupId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Groupmember[]) sortById(groupmemberHome().findByGroupid(groupId), new Groupmember[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Groupmember[] getUserGroupAssociations(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// One row per membership, oldest first; a user added twice to a group shows twice.
			return (Groupmember[]) sortById(groupmemberHome().findByUserid(userId), new Groupmember[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeGroupMember(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			groupmemberHome().findByPrimaryKey(id).remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	public void removeGroupMembers(Integer groupId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// All memberships of the group; the group row stays.
			removeAll(groupmemberHome().findByGroupid(groupId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	public void removeUserGroupAssociations(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// All memberships of the user across every group.
			removeAll(groupmemberHome().findByUserid(userId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Statistics (failures are swallowed)

	public Statistics getStatisticsForUser(Integer userId) throws java.rmi.RemoteException
	{
		try
		{
			// Creates the row on first use, so a user without statistics gets zero counters; null
			// comes back only on failure.
			return findOrCreateStatistics(userId);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public void addPageRequest(Integer userId) throws java.rmi.RemoteException
	{
		try
		{
			Statistics stats = findOrCreateStatistics(userId);
			// A null counter counts as 0; a stored 41 becomes 42.
			stats.setPagesrequested(new Integer(statisticsValue(stats.getPagesrequested()) + 1));
		}
		catch (Exception e)
		{
		}
	}

	public void addSuccessfulLogin(Integer userId) throws java.rmi.RemoteException
	{
		try
		{
			Statistics stats = findOrCreateStatistics(userId);
			// Login count and last-login time change together; lastlogin is the GMT text from
			// now().
			stats.setLogins(new Integer(statisticsValue(stats.getLogins()) + 1));
			stats.setLastlogin(now());
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Counts a failed login for the user with this login name; unknown names are ignored.
	 */
	public void addUnsuccessfulLogin(String loginname) throws java.rmi.RemoteException
	{
		try
		{
			// Every user matching the login in any case gets a failed login counted; an unknown
			// name finds nothing and changes nothing.
			for (Iterator i = findUsersByLoginname(loginname).iterator(); i.hasNext();)
			{
				Statistics stats = findOrCreateStatistics(((Users) i.next()).getId());
				stats.setFailedlogins(new Integer(statisticsValue(stats.getFailedlogins()) + 1));
			}
		}
		catch (Exception e)
		{
		}
	}

	public void incrementDownloadBytes(Integer userId, Long bytes) throws java.rmi.RemoteException
	{
		try
		{
			Statistics stats = findOrCreateStatistics(userId);
			// Bytes become KB per call by integer division: 1500 bytes add 1 and 500 add 0, so a
			// transfer under 1024 bytes adds nothing. The sum is cast to int.
			stats.setDownloadedkb(new Integer((int) (statisticsValue(stats.getDownloadedkb()) + bytes.longValue() / 1024)));
		}
		catch (Exception e)
		{
		}
	}

	public void incrementUploadBytes(Integer userId, Long bytes) throws java.rmi.RemoteException
	{
		try
		{
			Statistics stats = findOrCreateStatistics(userId);
			// Same per-call rounding down as downloads.
			stats.setUploadedkb(new Integer((int) (statisticsValue(stats.getUploadedkb()) + bytes.longValue() / 1024)));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * The user's statistics row, created with zero counters when it is missing.
	 */
	private static Statistics findOrCreateStatistics(Integer userId) throws Exception
	{
		// The oldest row is used when several exist.
		Object[] rows = sortById(statisticsHome().findByUserid(userId), new Statistics[0]);
		if (rows.length > 0)
		{
			return (Statistics) rows[0];
		}
		Integer zero = new Integer(0);
		// New rows start with every counter at 0 and an empty text field.
		return statisticsHome().create(nextId("statistics"), userId, zero, zero, "", zero, zero, zero);
	}

	private static int statisticsValue(Integer value)
	{
		// Null counters count as 0, so the increments above never start from null.
		return (value == null) ? 0 : value.intValue();
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Bug

	/**
	 * Callers pass the Bug fields in BugHome.create order; respIds and roleIds are parallel
	 * Vectors of Integer (role 0 = head responsible). No initial Bugnote is created.
	 */
	public int addBug(Integer userId, Integer versionId, String title, String description, String howToRepeat, String environment, String suggestedFix, Integer priority, String deadline, Vector respIds, Vector roleIds, Integer flags, Integer category) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The bug id is drawn first and also keys the responsible rows added below.
			Integer id = nextId("bug");
			// One timestamp fills both date arguments, so they are equal on a new bug.
			String date = now();
			bugHome().create(id, userId, versionId, title, description, howToRepeat, environment, suggestedFix, date, date, new Integer(1), priority, deadline, new Integer(0), flags, category);
			// Runs after the create so the rows refer to an existing bug; respIds must not be null
			// and roleIds must have at least as many elements.
			addBugResponsibleList(id, respIds, roleIds);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Adds a Bugnote (newstatus = status, 0 = comment only), sets the status when it is not 0 and
	 * replaces the responsibles when some are given. Returns the new note's id.
	 */
	public int changeBugStatus(Integer bugId, Integer userId, Integer status, String text, Integer fixingTime, Integer workCategory, Vector respIds, Vector roleIds) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Looked up first so an unknown bug fails before any note is written.
			Bug bug = bugHome().findByPrimaryKey(bugId);
			// The note is written even for status 0, recording a plain comment with its time,
			// fixing time and work category.
			int noteId = addBugHistory(bugId, userId, text, status, fixingTime, workCategory);
			if ((status != null) && (status.intValue() != 0))
			{
				// Status null or 0 leaves the bug's status as it was; status 3 sets 3.
				bug.setStatus(status);
			}
			// The modify date changes on every call, comments included.
			bug.setModifydate(now());
			// A null or empty respIds keeps the current responsibles, whereas changeTaskStatus
			// clears them for an empty Vector.
			if ((respIds != null) && (respIds.size() > 0))
			{
				// Old rows go first so the new list replaces them instead of adding to them.
				removeBugResponsibles(bugId);
				addBugResponsibleList(bugId, respIds, roleIds);
			}
			return noteId;
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Bug getBug(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing bug is wrapped and thrown.
			return bugHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Bug[] getBugs() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Finder order, not sorted through sortById.
			return (Bug[]) bugHome().findAll().toArray(new Bug[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Bug[] getBugsByCategory(Integer categoryId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Bug[]) bugHome().findByCategory(categoryId).toArray(new Bug[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Bug[] getBugsByPriority(Integer priority) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Bug[]) bugHome().findByPriority(priority).toArray(new Bug[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Bug[] getBugsByReporter(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Bugs the user reported, in finder order.
			return (Bug[]) bugHome().findByUserid(userId).toArray(new Bug[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The distinct bugs the user is responsible for, in any role.
	 */
	public Bug[] getBugsByResponsible(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Vector ids = new Vector();
			// Vector.contains makes this quadratic in the number of rows; ids keep the finder's
			// first-seen order.
			for (Iterator i = bugresponsibleHome().findByUserid(userId).iterator(); i.hasNext();)
			{
				Integer bugId = ((Bugresponsible) i.next()).getBugid();
				if (!ids.contains(bugId))
				{
					ids.add(bugId);
				}
			}
			// Bugs removed since the rows were written are skipped.
			return bugsOfIdList(ids);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Bug[] getBugsByStatus(Integer status) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Bug[]) bugHome().findByStatus(status).toArray(new Bug[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The bugs the user is responsible for as head or in a role shown in "my bugs" (flag 1),
	 * limited to the project's versions when projectId is not null. Closed (fixed) bugs are
	 * left out unless showClosed is true.
	 */
	public Bug[] getUserBugs(Integer userId, Integer projectId, Boolean showClosed) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// null versions means no project filter below.
			Vector versions = null;
			if (projectId != null)
			{
				versions = new Vector();
				for (Iterator i = projectversionHome().findByProjectid(projectId).iterator(); i.hasNext();)
				{
					// The project's version ids, tested against each bug's projectversionid.
					versions.add(((Projectversion) i.next()).getId());
				}
			}
			Vector ids = new Vector();
			for (Iterator i = bugresponsibleHome().findByUserid(userId).iterator(); i.hasNext();)
			{
				Bugresponsible resp = (Bugresponsible) i.next();
				// A bug is kept when any one of the user's rows for it qualifies, and only once.
				if (!ids.contains(resp.getBugid()) && isBugRoleInMyBugs(resp.getType()))
				{
					ids.add(resp.getBugid());
				}
			}
			Bug[] bugs = bugsOfIdList(ids);
			Vector result = new Vector();
			for (int i = 0; i < bugs.length; i++)
			{
				// The version filter applies only when a project was given.
				if ((versions != null) && !versions.contains(bugs[i].getProjectversionid()))
				{
					continue;
				}
				// showClosed null counts as false; NethraHelper.isFixed decides which statuses are
				// closed.
				if (!Boolean.TRUE.equals(showClosed) && NethraHelper.isFixed(bugs[i].getStatus()))
				{
					continue;
				}
				result.add(bugs[i]);
			}
			// The order follows the responsibility rows, not the bug ids.
			return (Bug[]) result.toArray(new Bug[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Bug[] getVersionBugs(Integer versionId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// All bugs of one version, in finder order.
			return (Bug[]) bugHome().findByProjectversionid(versionId).toArray(new Bug[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Removes the bug with its notes, responsibles, links to bugs and tasks and its attachments
	 * (all versions).
	 */
	public void removeBug(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Found first so an unknown bug fails before anything else is removed.
			Bug bug = bugHome().findByPrimaryKey(id);
			removeAll(bugnoteHome().findByBugid(id));
			removeBugResponsibles(id);
			removeBugRelatedBugs(id);
			removeBugRelatedTasks(id);
			// Attachments are found by object id alone, so rows of other object types with the
			// same id number come back too.
			for (Iterator i = attachmentHome().findByObjectid(id).iterator(); i.hasNext();)
			{
				Attachment attachment = (Attachment) i.next();
				// Task 5's files share object id 5 with bug 5; the type check keeps them when bug
				// 5 is removed.
				if (ID_BUG.equals(attachment.getObjecttype()))
				{
					attachment.remove();
				}
			}
			// The bug row goes last, after everything that refers to it.
			bug.remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	/**
	 * One Bugresponsible per respIds[i] with the role roleIds[i] (0 = head).
	 */
	private void addBugResponsibleList(Integer bugId, Vector respIds, Vector roleIds) throws RemoteException, DbApiException
	{
		// roleIds is read at the same index, so it must be at least as long as respIds: respIds
		// [3, 5] with roleIds [0, 2] make user 3 head and user 5 role 2.
		for (int i = 0; i < respIds.size(); i++)
		{
			addBugResponsible(bugId, (Integer) respIds.elementAt(i), (Integer) roleIds.elementAt(i));
		}
	}

	/**
	 * Whether a bug responsible of this type shows in "my bugs": the head (0), or a role with
	 * flag 1. A role that no longer exists counts as head, as in getBugResponsibleRole.
	 */
	private static boolean isBugRoleInMyBugs(Integer type) throws RemoteException, DbApiException, FinderException
	{
		// Head rows always show.
		if ((type == null) || (type.intValue() <= 0))
		{
			return true;
		}
		try
		{
			// Bit 1 of the role's flags: flags 3 shows the row, flags 2 hides it, and null flags
			// hide it too.
			Integer flags = responsibleroleHome().findByPrimaryKey(type).getFlags();
			return (flags != null) && ((flags.intValue() & 1) == 1);
		}
		catch (ObjectNotFoundException e)
		{
			return true;
		}
	}

	/**
	 * The bugs of the given ids, in their order, skipping ids whose bug no longer exists.
	 */
	private static Bug[] bugsOfIdList(Vector ids) throws RemoteException, DbApiException, FinderException
	{
		Vector result = new Vector();
		for (Iterator i = ids.iterator(); i.hasNext();)
		{
			try
			{
				// Finder failures other than a missing bug leave the loop and reach the caller.
				result.add(bugHome().findByPrimaryKey((Integer) i.next()));
			}
			catch (ObjectNotFoundException e)
			{
				// dangling link
			}
		}
		return (Bug[]) result.toArray(new Bug[0]);
	}

	/**
	 * The tasks of the given ids, in their order, skipping ids whose task no longer exists.
	 */
	private static Task[] tasksOfIdList(Vector ids) throws RemoteException, DbApiException, FinderException
	{
		Vector result = new Vector();
		for (Iterator i = ids.iterator(); i.hasNext();)
		{
			try
			{
				// Same pattern as bugsOfIdList, on task ids.
				result.add(taskHome().findByPrimaryKey((Integer) i.next()));
			}
			catch (ObjectNotFoundException e)
			{
				// dangling link
			}
		}
		return (Task[]) result.toArray(new Task[0]);
	}

	// Functions for categories and typed settings (com.jalterix.sirid.dbapi.eb.Typedsetting)

	/**
	 * Creates a category: global ones have data "", project ones the project id.
	 */
	private static int addCategoryOfType(Integer type, String name, String data) throws RemoteException, DbApiException
	{
		try
		{
			// Every category kind shares the typedsetting id sequence.
			Integer id = nextId("typedsetting");
			// type tells the five kinds apart; data is "" for global ones and the project id text
			// for local ones.
			typedsettingHome().create(id, type, name, data);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The categories of a type, oldest first; data null means any data.
	 */
	private static Typedsetting[] getCategoriesOfType(Integer type, String data) throws RemoteException, DbApiException
	{
		try
		{
			Collection found;
			if (data == null)
			{
				// All rows of the type, whatever their data.
				found = typedsettingHome().findByType(type);
			}
			else
			{
				// data goes through NethraHelper.decorate, the same form removeProject uses when
				// deleting local categories.
				found = typedsettingHome().findByTypeAndData(type, NethraHelper.decorate(data));
			}
			return (Typedsetting[]) sortById(found, new Typedsetting[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public int addBugCategory(String name) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Empty data marks a global category.
		return addCategoryOfType(TYPEDSETTING_BUGCATEGORY, name, "");
	}

	public int addBugCategory(String name, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// The project id becomes its decimal text, e.g. 7 gives "7"; a null project gives the text
		// null.
		return addCategoryOfType(TYPEDSETTING_LOCALBUGCATEGORY, name, "" + projectId);
	}

	public Typedsetting[] getBugCategories() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// All global bug categories; null data skips the data filter.
		return getCategoriesOfType(TYPEDSETTING_BUGCATEGORY, null);
	}

	/**
	 * The project's own bug categories only; ListCategories merges in the global ones.
	 */
	public Typedsetting[] getBugCategories(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		return getCategoriesOfType(TYPEDSETTING_LOCALBUGCATEGORY, "" + projectId);
	}

	public int addTaskCategory(String name) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		return addCategoryOfType(TYPEDSETTING_TASKCATEGORY, name, "");
	}

	public int addTaskCategory(String name, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Local task categories follow the same data rule as local bug categories.
		return addCategoryOfType(TYPEDSETTING_LOCALTASKCATEGORY, name, "" + projectId);
	}

	public Typedsetting[] getTaskCategories() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		return getCategoriesOfType(TYPEDSETTING_TASKCATEGORY, null);
	}

	public Typedsetting[] getTaskCategories(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		return getCategoriesOfType(TYPEDSETTING_LOCALTASKCATEGORY, "" + projectId);
	}

	public void removeCategory(Integer settingId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// A category is just a typed setting row, so any typed setting id is removed here without
		// a type check.
		removeTypedSetting(settingId);
	}

	public int addWorkCategory(String name) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		return addCategoryOfType(TYPEDSETTING_WORKCATEGORY, name, "");
	}

	public Typedsetting[] getWorkCategories() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Work categories are global only.
		return getCategoriesOfType(TYPEDSETTING_WORKCATEGORY, null);
	}

	public Typedsetting getTypedSetting(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing row is wrapped and thrown.
			return typedsettingHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeTypedSetting(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Removes only the row; bugs or tasks whose category field holds this id keep that
			// value.
			typedsettingHome().findByPrimaryKey(id).remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Bugnote

	/**
	 * No caller; the Integers follow the Bugnote fields after text: newstatus (0 = no status
	 * change, never stored as null), fixing_time, workcategory.
	 */
	public int addBugHistory(Integer bugId, Integer userId, String text, Integer newStatus, Integer fixingTime, Integer workCategory) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Notes of all bugs share one id sequence.
			Integer id = nextId("bugnote");
			// newstatus null is stored as 0 and the time is GMT from now(); the bug row itself is
			// not touched, unlike in changeBugStatus.
			bugnoteHome().create(id, userId, bugId, now(), text, (newStatus == null) ? new Integer(0) : newStatus, fixingTime, workCategory);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The bug's notes, oldest first.
	 */
	public Bugnote[] getBugHistory(Integer bugId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Bugnote[]) sortById(bugnoteHome().findByBugid(bugId), new Bugnote[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Bugnote getBugNote(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing note is wrapped and thrown.
			return bugnoteHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Bugnote[] getBugNotes() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Every bug note, in finder order.
			return (Bugnote[]) bugnoteHome().findAll().toArray(new Bugnote[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Bugnote[] getUserBugNotes(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The user's notes on any bug, in finder order; getUserInvolvedBugs uses their bug
			// ids.
			return (Bugnote[]) bugnoteHome().findByUserid(userId).toArray(new Bugnote[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * No caller; like getBugHistory it takes a bug id, and removes all the bug's notes.
	 */
	public void removeBugHistory(Integer bugId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Only the notes; the bug stays.
			removeAll(bugnoteHome().findByBugid(bugId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for related bugs

	/**
	 * The bugs linked to the bug through either column, distinct.
	 */
	public Bug[] getBugRelatedBugs(Integer bugId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Vector ids = new Vector();
			// Links are stored once per pair, so both columns are read: a link (4, 7) makes 7
			// related to 4 and 4 related to 7.
			for (Iterator i = bugrelatedbugHome().findByBugid1(bugId).iterator(); i.hasNext();)
			{
				Integer other = ((Bugrelatedbug) i.next()).getBugid2();
				// Self links and repeats are dropped; ids keep the order found.
				if (!other.equals(bugId) && !ids.contains(other))
				{
					ids.add(other);
				}
			}
			for (Iterator i = bugrelatedbugHome().findByBugid2(bugId).iterator(); i.hasNext();)
			{
				Integer other = ((Bugrelatedbug) i.next()).getBugid1();
				if (!other.equals(bugId) && !ids.contains(other))
				{
					ids.add(other);
				}
			}
			// Bugs removed since are skipped.
			return bugsOfIdList(ids);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeBugRelatedBugs(Integer bugId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Both columns, so links stored from the other bug's side go too.
			removeAll(bugrelatedbugHome().findByBugid1(bugId));
			removeAll(bugrelatedbugHome().findByBugid2(bugId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Replaces all links of the bug (both columns) by links to the given bug ids (Integer).
	 */
	public void setBugRelatedBugs(Integer bugId, Vector relatedBugs) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// All old links go first, those stored from the other side included, so re-adding cannot
		// duplicate a pair.
		removeBugRelatedBugs(bugId);
		Vector done = new Vector();
		try
		{
			for (Iterator i = relatedBugs.iterator(); i.hasNext();)
			{
				Integer other = (Integer) i.next();
				// For bug 4, [7, 4, 7, 9] creates the links (4, 7) and (4, 9).
				if (!other.equals(bugId) && !done.contains(other))
				{
					// The edited bug always goes into the first column.
					bugrelatedbugHome().create(nextId("bugrelatedbug"), bugId, other);
					done.add(other);
				}
			}
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	// Functions for relations between bugs and tasks

	public Task[] getBugRelatedTasks(Integer bugId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Vector ids = new Vector();
			// Distinct task ids in finder order; tasks removed since are skipped.
			for (Iterator i = bugrelatedtaskHome().findByBugid(bugId).iterator(); i.hasNext();)
			{
				Integer taskId = ((Bugrelatedtask) i.next()).getTaskid();
				if (!ids.contains(taskId))
				{
					ids.add(taskId);
				}
			}
			return tasksOfIdList(ids);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Bug[] getTaskRelatedBugs(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Vector ids = new Vector();
			// The reverse view of the same link rows.
			for (Iterator i = bugrelatedtaskHome().findByTaskid(taskId).iterator(); i.hasNext();)
			{
				Integer bugId = ((Bugrelatedtask) i.next()).getBugid();
				if (!ids.contains(bugId))
				{
					ids.add(bugId);
				}
			}
			return bugsOfIdList(ids);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeBugRelatedTasks(Integer bugId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Only this bug's task links; its links to other bugs stay.
			removeAll(bugrelatedtaskHome().findByBugid(bugId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	public void removeTaskRelatedBugs(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Only this task's bug links; its links to other tasks stay.
			removeAll(bugrelatedtaskHome().findByTaskid(taskId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Replaces the bug's task links by links to the given task ids (Integer).
	 */
	public void setBugRelatedTasks(Integer bugId, Vector relatedTasks) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Clears links from the bug's side only; setTaskRelatedBugs replaces them from the task's
		// side.
		removeBugRelatedTasks(bugId);
		Vector done = new Vector();
		try
		{
			for (Iterator i = relatedTasks.iterator(); i.hasNext();)
			{
				Integer taskId = (Integer) i.next();
				// Duplicates in the input are created once.
				if (!done.contains(taskId))
				{
					// Each link row is (bug, task), whichever side edits it.
					bugrelatedtaskHome().create(nextId("bugrelatedtask"), bugId, taskId);
					done.add(taskId);
				}
			}
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Replaces the task's bug links by links to the given bug ids (Integer).
	 */
	public void setTaskRelatedBugs(Integer taskId, Vector relatedBugs) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Clears every bug link of the task, whatever bug it points to.
		removeTaskRelatedBugs(taskId);
		Vector done = new Vector();
		try
		{
			for (Iterator i = relatedBugs.iterator(); i.hasNext();)
			{
				Integer bugId = (Integer) i.next();
				if (!done.contains(bugId))
				{
					// Same row shape as setBugRelatedTasks, with the bug first.
					bugrelatedtaskHome().create(nextId("bugrelatedtask"), bugId, taskId);
					done.add(bugId);
				}
			}
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	// Functions for related tasks

	/**
	 * The tasks linked to the task through either column, distinct.
	 */
	public Task[] getTaskRelatedTasks(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Vector ids = new Vector();
			// Task links are read like bug links: both columns, self links and repeats dropped.
			for (Iterator i = taskrelatedtaskHome().findByTaskid1(taskId).iterator(); i.hasNext();)
			{
				Integer other = ((Taskrelatedtask) i.next()).getTaskid2();
				if (!other.equals(taskId) && !ids.contains(other))
				{
					ids.add(other);
				}
			}
			for (Iterator i = taskrelatedtaskHome().findByTaskid2(taskId).iterator(); i.hasNext();)
			{
				Integer other = ((Taskrelatedtask) i.next()).getTaskid1();
				if (!other.equals(taskId) && !ids.contains(other))
				{
					ids.add(other);
				}
			}
			return tasksOfIdList(ids);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeTaskRelatedTasks(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Both columns, so links stored from the other task's side go too.
			removeAll(taskrelatedtaskHome().findByTaskid1(taskId));
			removeAll(taskrelatedtaskHome().findByTaskid2(taskId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Replaces all links of the task (both columns) by links to the given task ids (Integer).
	 */
	public void setTaskRelatedTasks(Integer taskId, Vector relatedTasks) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// All old links first, from either side.
		removeTaskRelatedTasks(taskId);
		Vector done = new Vector();
		try
		{
			for (Iterator i = relatedTasks.iterator(); i.hasNext();)
			{
				Integer other = (Integer) i.next();
				if (!other.equals(taskId) && !done.contains(other))
				{
					// Task 2 with [5, 2, 5] gets the single link (2, 5).
					taskrelatedtaskHome().create(nextId("taskrelatedtask"), taskId, other);
					done.add(other);
				}
			}
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	// Functions for bug responsibles

	/**
	 * roleId is the responsible's type: 0 = head, > 0 a Responsiblerole id.
	 */
	public int addBugResponsible(Integer bugId, Integer userId, Integer roleId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// roleId is stored as given, null included; addTaskResponsible instead maps null to 0.
			Integer id = nextId("bugresponsible");
			bugresponsibleHome().create(id, userId, bugId, roleId);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Users[] getBugHeadResponsibles(Integer bugId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Type 0 rows only, so users who hold a role are left out.
			return usersOfBugResponsibles(bugresponsibleHome().findByBugidAndType(bugId, new Integer(0)));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Users[] getBugResponsibles(Integer bugId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Every responsible, head or role, each user once.
			return usersOfBugResponsibles(bugresponsibleHome().findByBugid(bugId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeBugResponsibles(Integer bugId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// All rows of the bug, of any type.
			removeAll(bugresponsibleHome().findByBugid(bugId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The distinct users of Bugresponsible rows, in the order the rows were added, skipping
	 * users that no longer exist.
	 */
	private static Users[] usersOfBugResponsibles(Collection responsibles) throws RemoteException, DbApiException, FinderException
	{
		// Rows in id order, so users come back in the order they were added.
		Object[] rows = sortById(responsibles, new Bugresponsible[0]);
		Vector ids = new Vector();
		Vector result = new Vector();
		for (int i = 0; i < rows.length; i++)
		{
			Integer userId = ((Bugresponsible) rows[i]).getUserid();
			// A user with several rows, say head and a role, is listed once, at the first row.
			if (ids.contains(userId))
			{
				continue;
			}
			ids.add(userId);
			try
			{
				// Finder failures other than a missing user reach the caller.
				result.add(usersHome().findByPrimaryKey(userId));
			}
			catch (ObjectNotFoundException e)
			{
				// removed user
			}
		}
		return (Users[]) result.toArray(new Users[0]);
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Task

	/**
	 * Arguments in the callers' order (AddTask, SetDefaultSettings). The responsibles come as
	 * parallel Vectors of user ids and types (0 = head, else a role id).
	 */
	public int addTask(Integer userId, Integer versionId, String title, String description, Integer importance, String deadline, Integer estimatedDuration, Vector responsibleIds, Vector responsibleTypes, Integer flags, Integer tasktype, String implementationdate, Integer category) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The task id also keys the responsible rows added below.
			Integer id = nextId("task");
			// One timestamp fills both date arguments.
			String date = now();
			taskHome().create(id, userId, versionId, title, description, date, date, new Integer(1),
				importance, deadline, estimatedDuration, new Integer(0), flags, tasktype,
				implementationdate, category);
			// Accepts null or short vectors, unlike addBug: a missing type means head.
			addTaskResponsibleVectors(id, responsibleIds, responsibleTypes);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Adds a Tasknote (status 0 = comment only), sets the task's status when it changes,
	 * updates modifydate, replaces the responsibles and returns the note id.
	 */
	public int changeTaskStatus(Integer taskId, Integer userId, Integer status, String text, Integer effort, Integer workcategory, Vector responsibleIds, Vector responsibleTypes) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Looked up first so an unknown task fails before a note id is drawn.
		Task task = getTask(taskId);
		// A null status is treated and stored as 0, a plain comment.
		Integer newstatus = (status == null) ? new Integer(0) : status;
		// One timestamp serves the note and the task's modify date, so they match.
		String date = now();
		// Drawn before the create; a failed create leaves this id unused.
		Integer noteId = nextId("tasknote");
		try
		{
			tasknoteHome().create(noteId, userId, taskId, date, text, newstatus, effort, workcategory);
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
		if (newstatus.intValue() != 0)
		{
			// Status 0 leaves the task as it is; any other value replaces its status.
			task.setStatus(newstatus);
		}
		task.setModifydate(date);
		// null keeps the responsibles, while an empty Vector removes them all and adds none.
		if (responsibleIds != null)
		{
			removeTaskResponsibles(taskId);
			addTaskResponsibleVectors(taskId, responsibleIds, responsibleTypes);
		}
		return noteId.intValue();
	}

	public Task getTask(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing task is wrapped and thrown.
			return taskHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Task[] getTasks() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Finder order, not sorted.
			return (Task[]) taskHome().findAll().toArray(new Task[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Task[] getTasksByCategory(Integer category) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Task[]) taskHome().findByCategory(category).toArray(new Task[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Task[] getTasksByImportance(Integer importance) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Task[]) taskHome().findByImportance(importance).toArray(new Task[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Task[] getTasksByReporter(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Task[]) taskHome().findByUserid(userId).toArray(new Task[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The distinct tasks with a Taskresponsible row (any type) for the user.
	 */
	public Task[] getTasksByResponsible(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Vector tasks = new Vector();
			Hashtable seen = new Hashtable();
			// Rows in finder order; seen keeps each task once and also skips tasks that are gone.
			for (Iterator i = taskresponsibleHome().findByUserid(userId).iterator(); i.hasNext();)
			{
				Task task = taskOfResponsible((Taskresponsible) i.next(), seen);
				if (task != null)
				{
					tasks.add(task);
				}
			}
			return (Task[]) tasks.toArray(new Task[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Task[] getTasksByStatus(Integer status) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Task[]) taskHome().findByStatus(status).toArray(new Task[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The tasks the user is responsible for (head, or a role shown in "my bugs"), in the
	 * project's versions when projectId is not null, closed ones only if showClosed.
	 */
	public Task[] getUserTasks(Integer userId, Integer projectId, Boolean showClosed) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// showClosed null counts as false.
		boolean closed = (showClosed != null) && showClosed.booleanValue();
		try
		{
			Hashtable versions = null;
			if (projectId != null)
			{
				// Keyed by version primary key and tested against each task's projectversionid.
				versions = new Hashtable();
				for (Iterator i = projectversionHome().findByProjectid(projectId).iterator(); i.hasNext();)
				{
					Object key = ((EJBObject) i.next()).getPrimaryKey();
					versions.put(key, key);
				}
			}
			Vector tasks = new Vector();
			Hashtable seen = new Hashtable();
			for (Iterator i = taskresponsibleHome().findByUserid(userId).iterator(); i.hasNext();)
			{
				Taskresponsible responsible = (Taskresponsible) i.next();
				Integer type = responsible.getType();
				// Head rows (type null or 0 and below) skip the role check.
				if ((type != null) && (type.intValue() > 0))
				{
					try
					{
						Integer flags = responsibleroleHome().findByPrimaryKey(type).getFlags();
						// A role hides its rows only when its flags are set and bit 1 is clear:
						// flags 2 hides, flags 3 or null keeps; a missing role keeps the row.
						if ((flags != null) && ((flags.intValue() & 1) == 0))
						{
							continue;
						}
					}
					catch (ObjectNotFoundException e) {}
				}
				// Marks the task seen before the filters below, so a task dropped by them is not
				// examined again through another row.
				Task task = taskOfResponsible(responsible, seen);
				if (task == null)
				{
					continue;
				}
				// With a project given, tasks without a version or in a version of another project
				// are dropped.
				if ((versions != null) && ((task.getProjectversionid() == null) || !versions.containsKey(task.getProjectversionid())))
				{
					continue;
				}
				// A null status is kept; NethraHelper.isDone decides which statuses are closed.
				if (!closed && (task.getStatus() != null) && NethraHelper.isDone(task.getStatus()))
				{
					continue;
				}
				tasks.add(task);
			}
			return (Task[]) tasks.toArray(new Task[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Task[] getVersionDeliverables(Integer versionId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Tasktype 1 marks deliverables.
			return (Task[]) taskHome().findByProjectversionidAndTasktype(versionId, new Integer(1)).toArray(new Task[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The version's tasks that are not deliverables (tasktype 0 or null).
	 */
	public Task[] getVersionGenericTasks(Integer versionId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Vector tasks = new Vector();
			for (Iterator i = taskHome().findByProjectversionid(versionId).iterator(); i.hasNext();)
			{
				Task task = (Task) i.next();
				Integer type = task.getTasktype();
				// Every tasktype other than 1, null included.
				if ((type == null) || (type.intValue() != 1))
				{
					tasks.add(task);
				}
			}
			return (Task[]) tasks.toArray(new Task[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Task[] getVersionTasks(Integer versionId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Task[]) taskHome().findByProjectversionid(versionId).toArray(new Task[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Removes the task with its notes, responsibles, task and bug links and attachments, and
	 * unlinks the feature requests made into it.
	 */
	public void removeTask(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Outside the try, so an unknown task fails through getTask before anything is removed.
		Task task = getTask(id);
		try
		{
			removeAll(tasknoteHome().findByTaskid(id));
			removeAll(taskresponsibleHome().findByTaskid(id));
			// Both link columns, so links from either side go.
			removeAll(taskrelatedtaskHome().findByTaskid1(id));
			removeAll(taskrelatedtaskHome().findByTaskid2(id));
			removeAll(bugrelatedtaskHome().findByTaskid(id));
			// Attachments of type ID_TASK with this object id, every version.
			removeAttachments(id, ID_TASK);
			// Requests made into the task stay, with their task link cleared.
			for (Iterator i = featurerequestHome().findByTaskid(id).iterator(); i.hasNext();)
			{
				((Featurerequest) i.next()).setTaskid(null);
			}
			// The task row goes last.
			task.remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Creates a Taskresponsible for each user id, with the type at the same index (0 if none).
	 */
	private void addTaskResponsibleVectors(Integer taskId, Vector userIds, Vector types) throws RemoteException, DbApiException
	{
		// No user ids means no rows.
		if (userIds == null)
		{
			return;
		}
		for (int i = 0; i < userIds.size(); i++)
		{
			Integer type = null;
			// Users [3, 5] with types [2] make user 3 role 2 and user 5 head, since a missing type
			// stays null and addTaskResponsible stores null as 0.
			if ((types != null) && (i < types.size()))
			{
				type = (Integer) types.elementAt(i);
			}
			addTaskResponsible(taskId, (Integer) userIds.elementAt(i), type);
		}
	}

	/**
	 * The task of a responsible row, or null if it is gone or already in seen (keyed by id).
	 */
	private Task taskOfResponsible(Taskresponsible responsible, Hashtable seen) throws RemoteException, DbApiException
	{
		Integer taskId = responsible.getTaskid();
		// A null task id, or one already handled, gives null.
		if ((taskId == null) || seen.containsKey(taskId))
		{
			return null;
		}
		// Marked before the lookup, so a task that is gone is looked up only once.
		seen.put(taskId, taskId);
		try
		{
			return taskHome().findByPrimaryKey(taskId);
		}
		catch (ObjectNotFoundException e)
		{
			return null;
		}
		catch (FinderException e)
		{
			// Finder failures other than a missing task are wrapped.
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Tasknote

	/**
	 * No caller: the three Integers are taken in the entity's order (newstatus, effort,
	 * workcategory); the task itself is not changed.
	 */
	public int addTaskHistory(Integer taskId, Integer userId, String text, Integer newstatus, Integer effort, Integer workcategory) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Same id sequence as the notes of changeTaskStatus.
			Integer id = nextId("tasknote");
			// The time is GMT from now(); a null newstatus is stored as 0.
			tasknoteHome().create(id, userId, taskId, now(), text,
				(newstatus == null) ? new Integer(0) : newstatus, effort, workcategory);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The task's notes, oldest first.
	 */
	public Tasknote[] getTaskHistory(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Tasknote[]) sortById(tasknoteHome().findByTaskid(taskId), new Tasknote[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Tasknote getTaskNote(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing note is wrapped and thrown.
			return tasknoteHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Tasknote[] getTaskNotes() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Every task note, in finder order.
			return (Tasknote[]) tasknoteHome().findAll().toArray(new Tasknote[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Tasknote[] getUserTaskNotes(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The user's notes on any task, in finder order; getUserInvolvedTasks uses their task
			// ids.
			return (Tasknote[]) tasknoteHome().findByUserid(userId).toArray(new Tasknote[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * No caller: removes all notes of the task, as getTaskHistory takes a task id.
	 */
	public void removeTaskHistory(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Only the notes; the task stays.
			removeAll(tasknoteHome().findByTaskid(taskId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for task responsibles

	/**
	 * roleId is the responsible's type: 0 (or null) = head, else a Responsiblerole id.
	 */
	public int addTaskResponsible(Integer taskId, Integer userId, Integer roleId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("taskresponsible");
			// A null roleId is stored as 0, head.
			taskresponsibleHome().create(id, userId, taskId, (roleId == null) ? new Integer(0) : roleId);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Users[] getTaskHeadResponsibles(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Type 0 rows only.
			return usersOfTaskResponsibles(taskresponsibleHome().findByTaskidAndType(taskId, new Integer(0)));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Users[] getTaskResponsibles(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return usersOfTaskResponsibles(taskresponsibleHome().findByTaskid(taskId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeTaskResponsibles(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// All rows of the task, of any type.
			removeAll(taskresponsibleHome().findByTaskid(taskId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The distinct users of Taskresponsible rows, in the order the rows were added; users that
	 * no longer exist are skipped.
	 */
	private Users[] usersOfTaskResponsibles(Collection responsibles) throws RemoteException, DbApiException
	{
		// The cast holds because sortById returns an array of the Taskresponsible[] runtime type.
		Taskresponsible[] rows = (Taskresponsible[]) sortById(responsibles, new Taskresponsible[0]);
		Vector users = new Vector();
		Hashtable seen = new Hashtable();
		for (int i = 0; i < rows.length; i++)
		{
			Integer userId = rows[i].getUserid();
			// Rows without a user, or for a user already listed, are skipped, so each user appears
			// once, at the oldest row.
			if ((userId == null) || seen.containsKey(userId))
			{
				continue;
			}
			seen.put(userId, userId);
			try
			{
				users.add(usersHome().findByPrimaryKey(userId));
			}
			catch (ObjectNotFoundException e) {}
			catch (FinderException e)
			{
				// Other finder failures are wrapped; missing users were skipped above.
				throw fail(e);
			}
		}
		return (Users[]) users.toArray(new Users[0]);
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Spenteffort

	/**
	 * Arguments in the caller's order (AddSpentEffort); adddate is today (GMT), MM/dd/yyyy.
	 */
	public int addSpentEffort(Integer userId, Integer projectId, String title, String description, Integer effort, Integer categoryid) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("spenteffort");
			// The first 10 characters of now() are the GMT date, MM/dd/yyyy; the time of day is
			// dropped.
			spenteffortHome().create(id, userId, projectId, now().substring(0, 10), effort, categoryid,
				title, description);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Spenteffort getSpentEffort(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing row is wrapped and thrown.
			return spenteffortHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Spenteffort[] getSpentEffort() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Every row, in finder order.
			return (Spenteffort[]) spenteffortHome().findAll().toArray(new Spenteffort[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Spenteffort[] getProjectSpentEffort(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The project's rows in finder order.
			return (Spenteffort[]) spenteffortHome().findByProjectid(projectId).toArray(new Spenteffort[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Spenteffort[] getUserSpentEffort(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Spenteffort[]) spenteffortHome().findByUserid(userId).toArray(new Spenteffort[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeSpentEffort(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// getSpentEffort wraps a missing id, so only the removal's own failure is caught here.
			getSpentEffort(id).remove();
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Featurerequest

	/**
	 * Arguments in the caller's order (AddFeatureRequest): an open request with no task and no
	 * comment.
	 */
	public int addFeatureRequest(Integer userId, Integer projectId, String title, String description, Integer responsibleId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("featurerequest");
			// Status 1 (open, as getOpenFeatureRequests reads it) and a null task; responsibleId
			// is stored as given.
			featurerequestHome().create(id, title, description, now(), new Integer(1), null,
				responsibleId, projectId, userId);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public int addFeatureRequestComment(Integer requestId, Integer userId, String text) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("requestnote");
			// Comments are Requestnote rows with the GMT time from now().
			requestnoteHome().create(id, userId, requestId, now(), text);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Featurerequest getFeatureRequest(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing request is wrapped and thrown.
			return featurerequestHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The request made into the task, or null.
	 */
	public Featurerequest getFeatureRequestByTaskId(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Only the first request found is returned when several point at the task.
			Iterator i = featurerequestHome().findByTaskid(taskId).iterator();
			return i.hasNext() ? (Featurerequest) i.next() : null;
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The request's comments (Requestnote rows), oldest first.
	 */
	public Requestnote[] getFeatureRequestComments(Integer requestId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Requestnote[]) sortById(requestnoteHome().findByRequestid(requestId), new Requestnote[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Featurerequest[] getFeatureRequests() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Every request, in finder order.
			return (Featurerequest[]) featurerequestHome().findAll().toArray(new Featurerequest[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Featurerequest[] getFeatureRequests(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The project's requests of every status.
			return (Featurerequest[]) featurerequestHome().findByProjectid(projectId).toArray(new Featurerequest[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Featurerequest[] getFeatureRequestsByReporter(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Featurerequest[]) featurerequestHome().findByUserid(userId).toArray(new Featurerequest[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Featurerequest[] getFeatureRequestsByResponsible(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Featurerequest[]) featurerequestHome().findByResponsibleid(userId).toArray(new Featurerequest[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Featurerequest[] getFeatureRequestsByStatus(Integer status) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Featurerequest[]) featurerequestHome().findByStatus(status).toArray(new Featurerequest[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The project's requests with status 1 (open), as the ListProjects SQL counts them.
	 */
	public Featurerequest[] getOpenFeatureRequests(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Featurerequest[]) featurerequestHome().findByProjectidAndStatus(projectId, new Integer(1)).toArray(new Featurerequest[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * The distinct requests the user reported, is responsible for or commented on.
	 */
	public Featurerequest[] getUserInvolvedFeatureRequests(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Vector requests = new Vector();
			Hashtable seen = new Hashtable();
			// Reported first, then responsible, then commented; seen keeps each request once, at
			// its first source.
			addFeatureRequestsOnce(featurerequestHome().findByUserid(userId), requests, seen);
			addFeatureRequestsOnce(featurerequestHome().findByResponsibleid(userId), requests, seen);
			for (Iterator i = requestnoteHome().findByUserid(userId).iterator(); i.hasNext();)
			{
				Integer requestId = ((Requestnote) i.next()).getRequestid();
				// Comment rows without a request id, or for a request already listed, are skipped.
				if ((requestId == null) || seen.containsKey(requestId))
				{
					continue;
				}
				seen.put(requestId, requestId);
				try
				{
					// Requests removed since are skipped through the empty catch below.
					requests.add(featurerequestHome().findByPrimaryKey(requestId));
				}
				catch (ObjectNotFoundException e) {}
			}
			// The order is by source, not by id.
			return (Featurerequest[]) requests.toArray(new Featurerequest[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Removes the request with its comments and attachments.
	 */
	public void removeFeatureRequest(Integer requestId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Outside the try so an unknown request fails before its comments are touched.
		Featurerequest request = getFeatureRequest(requestId);
		try
		{
			removeAll(requestnoteHome().findByRequestid(requestId));
			// Attachments of object type ID_FEATUREREQUEST, every version.
			removeAttachments(requestId, ID_FEATUREREQUEST);
			// The request goes last.
			request.remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	/**
	 * Appends the requests of a finder result that are not in seen (keyed by id) yet.
	 */
	private void addFeatureRequestsOnce(Collection found, Vector requests, Hashtable seen) throws RemoteException
	{
		for (Iterator i = found.iterator(); i.hasNext();)
		{
			Featurerequest request = (Featurerequest) i.next();
			// The primary key is the request id.
			Object key = request.getPrimaryKey();
			if (!seen.containsKey(key))
			{
				seen.put(key, key);
				requests.add(request);
			}
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Attachment

	public int addAttachment(Integer objectid, Integer objecttype, String description, String filename, String downloadname, String contenttype, String contentdisposition, Integer userid, Integer predecessorid, String version) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Attachment predecessor = null;
			// A predecessor id of 0 or below means a first version; the id is still stored as
			// given.
			if ((predecessorid != null) && (predecessorid.intValue() > 0))
			{
				// Looked up before an id is drawn, so an unknown predecessor fails without using
				// up an id.
				predecessor = attachmentHome().findByPrimaryKey(predecessorid);
			}
			Integer id = nextId("attachment");
			// New rows start listed (invalidated 0), with the GMT time from now().
			attachmentHome().create(id, objectid, objecttype, filename, downloadname, now(), description,
				contenttype, contentdisposition, userid, predecessorid, version, new Integer(0));
			// Only the newest version of an attachment is listed
			if (predecessor != null)
			{
				// Uploading 8 with predecessor 5 leaves 8 listed and marks 5 invalidated 1;
				// getAttachments then shows only 8.
				predecessor.setInvalidated(new Integer(1));
			}
			return id.intValue();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Attachment getAttachment(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing attachment is wrapped and thrown.
			return attachmentHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Attachment getAttachmentByFilename(String filename) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Only the first match is returned; null when no attachment has that file name.
			Collection found = attachmentHome().findByFilename(NethraHelper.decorate(filename));
			return found.isEmpty() ? null : (Attachment) found.iterator().next();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Attachment[] getAttachments() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Every attachment of every object, invalidated versions included, oldest first.
			return (Attachment[]) sortById(attachmentHome().findAll(), new Attachment[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Attachment[] getAttachments(Integer objectId, Integer objectType) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Listed versions (invalidated 0) of one object, oldest first; objectType keeps ids of
			// different kinds apart.
			return (Attachment[]) sortById(attachmentHome().findByObjectidAndObjecttypeAndInvalidated(objectId,
				objectType, new Integer(0)), new Attachment[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeAttachment(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Attachment att = attachmentHome().findByPrimaryKey(id);
			Integer predecessorid = att.getPredecessorid();
			// Read before the removal: only a listed version hands the listing back to its
			// predecessor.
			boolean listed = new Integer(0).equals(att.getInvalidated());
			att.remove();
			// The version before the listed one is listed again
			if (listed && (predecessorid != null) && (predecessorid.intValue() > 0))
			{
				try
				{
					// In the chain 5 then 8, removing 8 lists 5 again, while removing 5 first
					// leaves 8 listed and changes nothing else.
					attachmentHome().findByPrimaryKey(predecessorid).setInvalidated(new Integer(0));
				}
				catch (ObjectNotFoundException removed)
				{
					// that version was removed before
				}
			}
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	public void removeAttachments(Integer objectId, Integer type) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// All versions, the invalidated ones included
			for (Iterator i = attachmentHome().findByObjectid(objectId).iterator(); i.hasNext();)
			{
				Attachment att = (Attachment) i.next();
				// Object id alone also matches rows of other kinds, so the type is compared; a
				// null type throws NullPointerException at the first row.
				if (type.equals(att.getObjecttype()))
				{
					att.remove();
				}
			}
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Auditentry

	/**
	 * Audit times (epoch milliseconds) and audit entry ids as zero-padded decimal strings of one
	 * width, so that comparing the strings compares the numbers.
	 */
	private static String auditPad(long value)
	{
		// 1234 gives 16 zeros then 1234; a non-negative long has at most 19 digits, so every such
		// value fits in 20.
		String digits = "" + value;
		StringBuffer padded = new StringBuffer();
		// Left padding only; longer text is kept as is.
		for (int i = digits.length(); i < 20; i++)
		{
			padded.append('0');
		}
		return padded.append(digits).toString();
	}

	private static String auditPad(Date date)
	{
		// Dates are padded by their epoch milliseconds, the same form as the stored entry times.
		return auditPad(date.getTime());
	}

	public int auditGC(Integer days) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// 24L makes the product long: 30 days is 2592000000 ms, beyond the int range, and
			// would overflow in int arithmetic.
			long limit = System.currentTimeMillis() - days.intValue() * 24L * 60L * 60L * 1000L;
			// Padded strings compare like the numbers, so the string finder selects the entries
			// older than the limit.
			Collection old = auditentryHome().findBeforeDate(auditPad(limit));
			removeAll(old);
			// The count of entries found, all of them removed by the time this line is reached.
			return old.size();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	public String addAuditEntry(Integer userId, Integer entrytype, Integer relationtype, Integer relationid, String entrydata, String entrydata2) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The id comes from the auditentry counter and is padded like the times, so string
			// order equals numeric order.
			String id = auditPad(nextId("auditentry").intValue());
			// The entry time is padded epoch milliseconds, not the MM/dd/yyyy text other entities
			// store.
			auditentryHome().create(id, userId, auditPad(System.currentTimeMillis()), entrytype, relationtype,
				relationid, entrydata, entrydata2);
			return id;
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Auditentry getAuditEntry(String id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing entry is wrapped and thrown.
			return auditentryHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Auditentry[] getAuditEntries(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The user's entries in finder order, not sorted.
			return (Auditentry[]) auditentryHome().findByUserid(userId).toArray(new Auditentry[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Auditentry[] getAuditEntries(Integer entrytype, Date from, Date to) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			AuditentryHome home = auditentryHome();
			Collection found;
			// Picks the finder by which bounds are given; with both null, every entry of the type
			// comes back.
			if ((from != null) && (to != null))
			{
				// Both bounds are padded the same way as the stored times, so the string
				// comparison follows the numbers.
				found = home.findByEntrytypeAndInterval(entrytype, auditPad(from), auditPad(to));
			}
			else if (from != null)
			{
				found = home.findByEntrytypeAndAfterDate(entrytype, auditPad(from));
			}
			else if (to != null)
			{
				found = home.findByEntrytypeAndBeforeDate(entrytype, auditPad(to));
			}
			else
			{
				found = home.findByEntrytype(entrytype);
			}
			return (Auditentry[]) found.toArray(new Auditentry[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Auditentry[] getAuditEntries(Integer entrytype, Integer relationtype, Date from, Date to) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			AuditentryHome home = auditentryHome();
			Collection found;
			// Same choice of finder, with the relation type as a further filter.
			if ((from != null) && (to != null))
			{
				found = home.findByEntrytypeAndRelationtypeAndInterval(entrytype, relationtype, auditPad(from), auditPad(to));
			}
			else if (from != null)
			{
				found = home.findByEntrytypeAndRelationtypeAndAfterDate(entrytype, relationtype, auditPad(from));
			}
			else if (to != null)
			{
				found = home.findByEntrytypeAndRelationtypeAndBeforeDate(entrytype, relationtype, auditPad(to));
			}
			else
			{
				found = home.findByEntrytypeAndRelationtype(entrytype, relationtype);
			}
			return (Auditentry[]) found.toArray(new Auditentry[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeAuditEntry(String id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			auditentryHome().findByPrimaryKey(id).remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Project

	public int addProject(String name, Integer folderId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Projects draw ids from their own counter; folderId is stored as given.
			Integer id = nextId("project");
			projectHome().create(id, name, "", null, null, new Integer(-1), new Integer(0), folderId);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Project getProject(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing project is wrapped and thrown.
			return projectHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Project[] getProjects() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// All projects, oldest first.
			return (Project[]) sortById(projectHome().findAll(), new Project[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Project[] getProjectsInFolder(Integer folderId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Projects whose folder is folderId, oldest first.
			return (Project[]) sortById(projectHome().findByFolderid(folderId), new Project[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeProject(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Outside the try so an unknown project fails before anything is removed.
		Project project = getProject(id);
		try
		{
			// Versions with their bugs and tasks
			Projectversion[] versions = getProjectVersions(id);
			for (int i = 0; i < versions.length; i++)
			{
				// Each version removes its bugs and tasks, with their notes, links and
				// attachments.
				removeProjectVersion(versions[i].getId());
			}
			// Collected into an array first; each request is then removed with its comments and
			// attachments.
			Featurerequest[] requests = (Featurerequest[]) featurerequestHome().findByProjectid(id).toArray(new Featurerequest[0]);
			for (int i = 0; i < requests.length; i++)
			{
				removeFeatureRequest(requests[i].getId());
			}
			// Files attached to the project itself, type ID_PROJECT.
			removeAttachments(id, ID_PROJECT);
			removeProjectSettings(id);
			removeAll(projectnoteHome().findByProjectid(id));
			removeAll(tagHome().findByProjectid(id));
			removeAll(staffmemberHome().findByProjectid(id));
			removeAll(accessrightHome().findByProjectid(id));
			removeAll(projectgroupHome().findByProjectid(id));
			removeAll(spenteffortHome().findByProjectid(id));
			// Local categories are matched by the project id text, the form addBugCategory(String,
			// Integer) writes.
			removeAll(typedsettingHome().findByTypeAndData(TYPEDSETTING_LOCALBUGCATEGORY, NethraHelper.decorate("" + id)));
			removeAll(typedsettingHome().findByTypeAndData(TYPEDSETTING_LOCALTASKCATEGORY, NethraHelper.decorate("" + id)));
			// The project row goes last; user groups and users stay, only their rows for this
			// project are removed.
			project.remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	public void setProjectSpecification(Integer id, String specification, Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		Project project = getProject(id);
		// Specification, modifier and modify time change together; isUserInvolvedInSpecs looks at
		// the modifier.
		project.setSpecification(specification);
		project.setModifierid(userId);
		// The GMT text from now().
		project.setModifieddate(now());
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Projectgroup

	public int addProjectGroup(Integer projectId, Integer usergroupId, String grouprole, Integer grouprights, Integer grouptype) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("projectgroup");
			// The home takes the user group before the project and the rights before the role,
			// unlike the parameter order.
			projectgroupHome().create(id, usergroupId, projectId, grouprights, grouprole, grouptype);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Projectgroup getProjectGroup(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing row is wrapped and thrown.
			return projectgroupHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Projectgroup[] getProjectGroupsByProject(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The project's groups, oldest first.
			return (Projectgroup[]) sortById(projectgroupHome().findByProjectid(projectId), new Projectgroup[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Projectgroup[] getProjectGroupsByUserGroup(Integer userGroupId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Projectgroup[]) sortById(projectgroupHome().findByUsergroupid(userGroupId), new Projectgroup[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeProjectGroup(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Removes the link only; the project and the user group stay.
			projectgroupHome().findByPrimaryKey(id).remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for project lists

	public Bug[] getOutstandingBugs(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Which bugs count as outstanding is up to the findOutstanding finder; the result
			// comes oldest first.
			return (Bug[]) sortById(bugHome().findOutstanding(projectId), new Bug[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Task[] getOutstandingTasks(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Task[]) sortById(taskHome().findOutstanding(projectId), new Task[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Bug[] getAllBugs(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Every bug in every version of the project, oldest first.
			return (Bug[]) sortById(bugHome().findAllInAllVersions(projectId), new Bug[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Task[] getAllTasks(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return (Task[]) sortById(taskHome().findAllInAllVersions(projectId), new Task[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public boolean isUserInvolvedInAtts(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// True when the user uploaded any attachment, listed or not.
			return !attachmentHome().findByUserid(userId).isEmpty();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public boolean isUserInvolvedInSpecs(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Stops at the first finder that finds something: modified specifications, then notes
			// written, then notes modified.
			return !projectHome().findByModifierid(userId).isEmpty()
				|| !projectnoteHome().findByUserid(userId).isEmpty()
				|| !projectnoteHome().findByModifierid(userId).isEmpty();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Projectfolder

	public int addFolder(String name, Integer parent) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("projectfolder");
			// parent is stored as given.
			projectfolderHome().create(id, name, parent);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Projectfolder[] getSubFolders(Integer folderId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Direct children only, oldest first.
			return (Projectfolder[]) sortById(projectfolderHome().findByParentid(folderId), new Projectfolder[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Projectfolder getFolder(Integer folderId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing folder is wrapped and thrown.
			return projectfolderHome().findByPrimaryKey(folderId);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeFolder(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Removes only this folder row; its subfolders and projects keep their folder ids.
			projectfolderHome().findByPrimaryKey(id).remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Projectnote

	public int addProjectNote(Integer projectId, String title, String text, Integer authorId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("projectnote");
			// authorId goes into two of the create arguments; the time is GMT from now().
			projectnoteHome().create(id, authorId, projectId, now(), title, text, authorId);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Projectnote getProjectNote(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			return projectnoteHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Projectnote[] getProjectNotes(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The project's notes, oldest first.
			return (Projectnote[]) sortById(projectnoteHome().findByProjectid(projectId), new Projectnote[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeProjectNote(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Removes only the note row.
			projectnoteHome().findByPrimaryKey(id).remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Projectversion

	public int addProjectVersion(Integer projectId, String version, String deadline, String startDate) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("projectversion");
			// deadline and startDate are stored as the strings given, with no format check here.
			projectversionHome().create(id, projectId, version, deadline, startDate);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Projectversion getProjectVersion(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing version is wrapped and thrown.
			return projectversionHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Projectversion[] getProjectVersions(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Oldest first; removeProject walks this list.
			return (Projectversion[]) sortById(projectversionHome().findByProjectid(projectId), new Projectversion[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeProjectVersion(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		// Outside the try so an unknown version fails before its bugs are removed.
		Projectversion version = getProjectVersion(id);
		try
		{
			// The version's bugs and tasks go with it
			Bug[] bugs = (Bug[]) bugHome().findByProjectversionid(id).toArray(new Bug[0]);
			for (int i = 0; i < bugs.length; i++)
			{
				// removeBug takes each bug's notes, responsibles, links and attachments with it.
				removeBug(bugs[i].getId());
			}
			Task[] tasks = (Task[]) taskHome().findByProjectversionid(id).toArray(new Task[0]);
			for (int i = 0; i < tasks.length; i++)
			{
				// removeTask also unlinks the feature requests made into each task.
				removeTask(tasks[i].getId());
			}
			// The version row goes last.
			version.remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for project settings

	public void setProjectSetting(Integer projectId, String name, String value) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The lookup passes the name through NethraHelper.decorate; the create below stores it
			// as given.
			Collection found = projectsettingHome().findByProjectidAndName(projectId, NethraHelper.decorate(name));
			if (found.isEmpty())
			{
				// The first write of a name creates the row; later writes update the first match.
				projectsettingHome().create(nextId("projectsetting"), projectId, name, value);
			}
			else
			{
				((Projectsetting) found.iterator().next()).setValue(value);
			}
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public String getProjectSetting(Integer projectId, String name) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Collection found = projectsettingHome().findByProjectidAndName(projectId, NethraHelper.decorate(name));
			// null when the project has no such setting.
			return found.isEmpty() ? null : ((Projectsetting) found.iterator().next()).getValue();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeProjectSettings(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// All settings of the project; removeProject calls this.
			removeAll(projectsettingHome().findByProjectid(projectId));
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for com.jalterix.sirid.dbapi.eb.Tag

	public int addTag(Integer projectId, String name, String refdate) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			Integer id = nextId("tag");
			// refdate is stored as given.
			tagHome().create(id, projectId, name, refdate);
			return id.intValue();
		}
		catch (CreateException e)
		{
			throw fail(e);
		}
	}

	public Tag getTag(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// A missing tag is wrapped and thrown.
			return tagHome().findByPrimaryKey(id);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public Tag[] getTags(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// The project's tags, oldest first.
			return (Tag[]) sortById(tagHome().findByProjectid(projectId), new Tag[0]);
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
	}

	public void removeTag(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			tagHome().findByPrimaryKey(id).remove();
		}
		catch (FinderException e)
		{
			throw fail(e);
		}
		catch (RemoveException e)
		{
			throw fail(e);
		}
	}

	// Functions for global settings
	public String getSetting(String name) throws java.rmi.RemoteException
	{
		try
		{
			// Settings are found by primary key, the decorated name.
			return settingHome().findByPrimaryKey(NethraHelper.decorate(name)).getData();
		}
		catch (Exception e)
		{
			// Any failure, not only a missing row, gives null, so callers cannot tell the two
			// apart.
			return null; // Not set
		}
	}

	public void putSetting(String name, String value) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException
	{
		try
		{
			// Found through the name finder; create below keys the new row by the plain name,
			// while getSetting looks it up decorated.
			Collection found = settingHome().findByName(NethraHelper.decorate(name));
			if (found.isEmpty())
			{
				// The first write of a name creates the row; later writes update the first match.
				settingHome().create(name, value);
			}
			else
			{
				((Setting) found.iterator().next()).setData(value);
			}
		}
		catch (RemoteException e)
		{
			// Remote failures pass through unwrapped, as the throws clause allows; everything else
			// becomes a DbApiException.
			throw e;
		}
		catch (Exception e)
		{
			throw fail(e);
		}
	}
}
