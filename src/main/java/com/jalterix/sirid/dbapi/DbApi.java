/*
 * Declares the remote EJB interface through which clients add, read and remove the tracker's
 * records: users, groups, projects, folders, bugs, tasks, feature requests, notes, settings,
 * effort and statistics. A client gets an instance by calling create() on DbApiHome and then calls
 * these methods over RMI, so each Integer, String, Date and Vector argument is serialized into the
 * call rather than shared with the server. Every method declares RemoteException, as the EJB
 * remote contract requires, and most also declare DbApiException for failures reported by the
 * layer itself. Records come back as the eb types, singly or as arrays, and most groups follow the
 * same add, get and remove pattern keyed by Integer ids, with audit entries keyed by String
 * instead.
 */
package com.jalterix.sirid.dbapi;

import com.jalterix.sirid.dbapi.eb.Accessright;
import com.jalterix.sirid.dbapi.eb.Attachment;
import com.jalterix.sirid.dbapi.eb.Auditentry;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.Contactinfo;
import com.jalterix.sirid.dbapi.eb.Featurerequest;
import com.jalterix.sirid.dbapi.eb.Groupmember;
import com.jalterix.sirid.dbapi.eb.Positiontemplate;
import com.jalterix.sirid.dbapi.eb.Project;
import com.jalterix.sirid.dbapi.eb.Projectfolder;
import com.jalterix.sirid.dbapi.eb.Projectgroup;
import com.jalterix.sirid.dbapi.eb.Projectnote;
import com.jalterix.sirid.dbapi.eb.Projectversion;
import com.jalterix.sirid.dbapi.eb.Requestnote;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;
import com.jalterix.sirid.dbapi.eb.Spenteffort;
import com.jalterix.sirid.dbapi.eb.Staffmember;
import com.jalterix.sirid.dbapi.eb.Statistics;
import com.jalterix.sirid.dbapi.eb.Tag;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.dbapi.eb.Typedsetting;
import com.jalterix.sirid.dbapi.eb.Usergroup;
import com.jalterix.sirid.dbapi.eb.Users;

import java.util.Date;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 *
 * Remote interface for the Database Abstraction Layer.
 *
 */
public interface DbApi extends EJBObject {

	/**
	 * Takes no arguments, so none of the values used by this call come from the caller; the
	 * boolean result and a DbApiException are the only outcomes reported back.
	 */
	public boolean createAdmin() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	/**
	 * Declares only RemoteException, unlike most methods here, so a failure inside the layer
	 * cannot surface as DbApiException; as a plain int the result is limited to 2147483647, which
	 * is about 24.8 days when counted in milliseconds.
	 */
	public int getTimeOffsetMillis() throws java.rmi.RemoteException;

	// Functions for com.jalterix.sirid.dbapi.eb.Accessright
	public Accessright getAccessRight(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Same name as the single-id lookup above, but keyed by a user and project pair, and it
	 * returns the right as a primitive int instead of an Accessright record.
	 */
	public int getAccessRight(Integer userId, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Record form of the int overload above, taking the same user and project pair.
	 */
	public Accessright getAccessRightObj(Integer userId, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Lists rights by project id; a project id passed to the one-argument getAccessRight would
	 * compile just as well, since that overload also takes a single Integer.
	 */
	public Accessright[] getAccessRights(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * The two removeAccessRight overloads differ only by arity: one Integer removes by record id,
	 * two Integers by user and project pair.
	 */
	public void removeAccessRight(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeAccessRight(Integer userId, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Writes the right for the same user and project pair that the int getter and the two-argument
	 * remove use, taking the value as a boxed Integer and returning an int.
	 */
	public int setAccessRight(Integer userId, Integer projectId, Integer accessRight) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Attachment
	public int addAttachment(Integer bugId, Integer userId, String name, String description, String thumbnail, String userFilename, String filename, Integer filesize, Integer projectId, String note) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Single lookup by id; addAttachment takes both a bug id and a project id, the same pair the
	 * two-argument getAttachments filters on.
	 */
	public Attachment getAttachment(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Looks an attachment up by the value given as the filename argument of addAttachment, which
	 * is a separate parameter from userFilename.
	 */
	public Attachment getAttachmentByFilename(String filename) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Takes no filter, and the whole array is serialized into one remote reply, so its size grows
	 * with the number of rows returned.
	 */
	public Attachment[] getAttachments() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Filters by the bug id and project id pair, the first and ninth arguments of addAttachment.
	 */
	public Attachment[] getAttachments(Integer bugId, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeAttachment(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Removes by an object id together with an Integer type rather than by bug id, so the same
	 * call addresses attachments of whichever kind the type selects.
	 */
	public void removeAttachments(Integer objectId, Integer type) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Auditentry
	public int auditGC(Integer days) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Returns a String, unlike the other add methods, and audit entries are read and removed by
	 * String rather than Integer; old and new values travel as plain strings.
	 */
	public String addAuditEntry(Integer userId, Integer projectId, Integer objectType, Integer actionType, String oldValue, String newValue) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Auditentry getAuditEntry(String id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * The three getAuditEntries overloads are told apart by arity only: one Integer selects by
	 * user, three arguments by object type and two dates, four by action type, user and two dates,
	 * so arguments put into the wrong overload are not caught by the compiler.
	 */
	public Auditentry[] getAuditEntries(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Both Date values are mutable, and each is serialized into the call, so changing them
	 * afterwards does not affect the query that was sent.
	 */
	public Auditentry[] getAuditEntries(Integer objectType, Date date, Date date2) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Auditentry[] getAuditEntries(Integer actionType, Integer userId, Date date, Date date2) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeAuditEntry(String id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Bug
	public int addBug(Integer projectId, Integer userId, String summary, String description, String reproS, String environment, String reproducibility, Integer category, String severity, Vector responsibleExps, Vector involvedExps, Integer versionId, Integer ownerId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Takes the same responsibleExps and involvedExps Vectors as addBug, so the responsible and
	 * involved lists travel with the status, note, project and resolution; the raw Vector type
	 * lets any element class through at compile time.
	 */
	public int changeBugStatus(Integer id, Integer userId, Integer status, String note, Integer projectId, Integer resolution, Vector responsibleExps, Vector involvedExps) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Bug getBug(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * No filter; the whole result comes back in one serialized array.
	 */
	public Bug[] getBugs() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Bug[] getBugsByCategory(Integer categoryId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Takes an Integer named severity, while addBug receives severity as a String, so callers pass
	 * a numeric value here.
	 */
	public Bug[] getBugsByPriority(Integer severity) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Bug[] getBugsByReporter(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * By responsible user; getUserResponsibilityBugs and getUserInvolvedBugs further down also
	 * take only a user id.
	 */
	public Bug[] getBugsByResponsible(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Bug[] getBugsByStatus(Integer status) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Adds two selectors to the user id: an Integer forAction, the same parameter name
	 * addBugHistory uses, and a boxed Boolean showResponsible, so null can be sent for either.
	 */
	public Bug[] getUserBugs(Integer userId, Integer forAction, Boolean showResponsible) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Keyed by the version id that addBug accepts as its twelfth argument.
	 */
	public Bug[] getVersionBugs(Integer versionId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeBug(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for categories and typed settings (com.jalterix.sirid.dbapi.eb.Typedsetting)
	public int addBugCategory(String name) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Project-scoped overload; the one-argument form takes no project. Categories are read back as
	 * Typedsetting records, and removeCategory takes a setting id, the same id type
	 * getTypedSetting reads.
	 */
	public int addBugCategory(String name, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Typedsetting[] getBugCategories() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Project-filtered counterpart of the no-argument list above.
	 */
	public Typedsetting[] getBugCategories(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public int addTaskCategory(String name) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public int addTaskCategory(String name, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Typedsetting[] getTaskCategories() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Project-filtered counterpart of the no-argument task category list.
	 */
	public Typedsetting[] getTaskCategories(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeCategory(Integer settingId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Work categories have no project-scoped add or get overload, unlike bug and task categories.
	 */
	public int addWorkCategory(String name) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Typedsetting[] getWorkCategories() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Typedsetting getTypedSetting(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeTypedSetting(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Bugnote
	public int addBugHistory(Integer bugId, Integer userId, String description, Integer forAction, Integer oldStatus, Integer newStatus) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * History is read back as an array of Bugnote records; addBugHistory, the writer in this
	 * group, takes forAction, oldStatus and newStatus Integers alongside the description.
	 */
	public Bugnote[] getBugHistory(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Bugnote getBugNote(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Bugnote[] getBugNotes() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Notes written by one user across bugs, keyed by user id rather than bug id.
	 */
	public Bugnote[] getUserBugNotes(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Takes a single Integer named id, as getBugHistory does, so the signature alone does not say
	 * whether a bug or a note is addressed; check the implementation before deleting.
	 */
	public void removeBugHistory(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for related bugs
	public Bug[] getBugRelatedBugs(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeBugRelatedBugs(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * The related-bug list is written as one Vector and cleared through removeBugRelatedBugs; the
	 * Vector is raw, so its element type is not checked at compile time.
	 */
	public void setBugRelatedBugs(Integer bugId, Vector relatedBugs) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for relations between bugs and tasks
	public Task[] getBugRelatedTasks(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Reverse direction of getBugRelatedTasks: a task id in, bugs out. The bug-task relation can
	 * be written from either side, through setBugRelatedTasks or setTaskRelatedBugs.
	 */
	public Bug[] getTaskRelatedBugs(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeBugRelatedTasks(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeTaskRelatedBugs(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void setBugRelatedTasks(Integer bugId, Vector relatedTasks) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Task-side counterpart of setBugRelatedTasks; both take raw Vectors whose element type the
	 * compiler does not check.
	 */
	public void setTaskRelatedBugs(Integer taskId, Vector relatedBugs) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for related tasks
	public Task[] getTaskRelatedTasks(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeTaskRelatedTasks(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Task-to-task relations follow the same get, set and remove shape as the bug-to-bug ones
	 * above.
	 */
	public void setTaskRelatedTasks(Integer taskId, Vector relatedTasks) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for bug responsibles
	public int addBugResponsible(Integer bugId, Integer userId, Integer roleId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Separate from getBugResponsibles, which takes the same bug id; both return Users records, so
	 * the roleId given to addBugResponsible is not part of the result and is read through
	 * getBugResponsibleRole.
	 */
	public Users[] getBugHeadResponsibles(Integer bugId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Users[] getBugResponsibles(Integer bugId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Takes only a bug id, so this group has no call that drops a single user from a bug.
	 */
	public void removeBugResponsibles(Integer bugId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Contactinfo
	public Contactinfo[] getUserContacts(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeUserContacts(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * contactType and contact are passed as two separate raw Vectors, and nothing in the signature
	 * ties their lengths or element types together.
	 */
	public void setUserContacts(Integer userId, Vector contactType, Vector contact) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Featurerequest
	public int addFeatureRequest(Integer projectId, Integer userId, String summary, String description, Integer importance) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Comments written here are read back as Requestnote records through
	 * getFeatureRequestComments.
	 */
	public int addFeatureRequestComment(Integer requestId, Integer userId, String note) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Featurerequest getFeatureRequest(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Looks a request up by a task id; addTask takes a requestId as its last parameter.
	 */
	public Featurerequest getFeatureRequestByTaskId(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Requestnote[] getFeatureRequestComments(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * The overloads differ by arity: no argument for the unfiltered list, one Integer for a
	 * project.
	 */
	public Featurerequest[] getFeatureRequests() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Featurerequest[] getFeatureRequests(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Featurerequest[] getFeatureRequestsByReporter(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Featurerequest[] getFeatureRequestsByResponsible(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Featurerequest[] getFeatureRequestsByStatus(Integer status) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Takes a project id, while getFeatureRequestsByStatus takes only a status and no project.
	 */
	public Featurerequest[] getOpenFeatureRequests(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Featurerequest[] getUserInvolvedFeatureRequests(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeFeatureRequest(Integer requestId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Positiontemplate
	public int addPositionTemplate(String title, Integer access) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Positiontemplate[] getPositionTemplates() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * addPositionTemplate pairs a title with an Integer access value, and addStaffMember likewise
	 * takes a title and an accessRight.
	 */
	public Positiontemplate getPositionTemplate(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removePositionTemplate(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Project
	public int addProject(String name, Integer folderId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Project getProject(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Project[] getProjects() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Takes a folder id, the kind of id addProject receives as its second argument and
	 * getSubFolders reads.
	 */
	public Project[] getProjectsInFolder(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeProject(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Stores a specification string for one project together with the id of the user who sets it.
	 */
	public void setProjectSpecification(Integer id, String specification, Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Projectgroup
	public int addProjectGroup(Integer projectId, Integer groupId, String userId, Integer accessRight, Integer perspectiveId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Projectgroup getProjectGroup(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Two lookups from either end of the project-group link: by project here, by user group on the
	 * next line.
	 */
	public Projectgroup[] getProjectGroupsByProject(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Projectgroup[] getProjectGroupsByUserGroup(Integer userGroupId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeProjectGroup(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for project lists
	public Bug[] getOutstandingBugs(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * The outstanding and all variants for bugs and tasks each take only a project id.
	 */
	public Task[] getOutstandingTasks(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Bug[] getAllBugs(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Task[] getAllTasks(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Takes only an attachment id and no user id, so the user being checked is not passed in this
	 * call.
	 */
	public boolean isUserInvolvedInAtts(Integer attachmentId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Like isUserInvolvedInAtts, takes only the specification id and no user id.
	 */
	public boolean isUserInvolvedInSpecs(Integer specId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Projectfolder
	public int addFolder(String name, Integer parent) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Child folders of one folder; addFolder takes its parent as an Integer.
	 */
	public Projectfolder[] getSubFolders(Integer folderId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Projectfolder getFolder(Integer folderId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeFolder(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Projectnote
	public int addProjectNote(Integer projectId, String name, String content, Integer authorId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Projectnote getProjectNote(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * By project; addProjectNote takes a name, the content and an author id.
	 */
	public Projectnote[] getProjectNotes(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeProjectNote(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Projectversion
	public int addProjectVersion(Integer projectId, String name, String description, String dueDate) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Projectversion getProjectVersion(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * addProjectVersion takes its due date as a String, so the date format is set by the
	 * implementation rather than by a Date type.
	 */
	public Projectversion[] getProjectVersions(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeProjectVersion(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for project settings
	public void setProjectSetting(Integer projectId, String name, String value) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Project settings are name and value strings; this reads one name, while
	 * removeProjectSettings takes only the project id.
	 */
	public String getProjectSetting(Integer projectId, String name) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeProjectSettings(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for global settings
	public String getSetting(String name) throws java.rmi.RemoteException;
	/**
	 * getSetting above declares only RemoteException, but putSetting can also throw
	 * DbApiException, so reads and writes of global settings report failures differently.
	 */
	public void putSetting(String name, String value) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Responsiblerole
	public int addRole(String name, Integer displayFlags) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Declares no DbApiException, unlike getRole, so a failed lookup can only show through
	 * RemoteException or the returned value.
	 */
	public Responsiblerole getBugResponsibleRole(Integer bugId, Integer userId) throws java.rmi.RemoteException;
	/**
	 * Task counterpart of getBugResponsibleRole, with the same RemoteException-only signature.
	 */
	public Responsiblerole getTaskResponsibleRole(Integer taskId, Integer userId) throws java.rmi.RemoteException;
	public Responsiblerole getRole(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Responsiblerole[] getRoles() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeRole(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Staffmember
	public int addStaffMember(Integer userId, Integer projectId, String title, Integer accessRight, Integer roleId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Staffmember[] getStaff(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Staffmember getStaffMember(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Second Staffmember lookup, by user and project pair instead of record id; the overloads
	 * differ by arity.
	 */
	public Staffmember getStaffMember(Integer userId, Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeStaffMember(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Tag
	public int addTag(Integer objectId, String tag, String language) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Tag getTag(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Takes an Integer named objectType, while addTag takes an objectId together with the tag text
	 * and a language.
	 */
	public Tag[] getTags(Integer objectType) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeTag(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Task
	public int addTask(Integer projectId, Integer userId, String summary, String description, Integer category, String dueDate, Integer priority, Vector responsibleExps, Vector involvedExps, Integer versionId, Integer parentId, String subject, Integer requestId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Same parameter order as changeBugStatus, including the two raw Vectors of responsible and
	 * involved entries.
	 */
	public int changeTaskStatus(Integer id, Integer userId, Integer status, String note, Integer projectid, Integer resolution, Vector responsibleExps, Vector involvedExps) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Task getTask(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Task[] getTasks() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Task[] getTasksByCategory(Integer category) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Task[] getTasksByImportance(Integer importance) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Task[] getTasksByReporter(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Task[] getTasksByResponsible(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Task[] getTasksByStatus(Integer status) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * showAll is an Integer and showResponsible a boxed Boolean, in the positions getUserBugs
	 * fills with forAction and showResponsible.
	 */
	public Task[] getUserTasks(Integer userId, Integer showAll, Boolean showResponsible) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Three version lists for tasks, deliverables, generic tasks and all version tasks, each keyed
	 * only by version id.
	 */
	public Task[] getVersionDeliverables(Integer versionId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Task[] getVersionGenericTasks(Integer versionId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Task[] getVersionTasks(Integer versionId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeTask(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Tasknote
	public int addTaskHistory(Integer taskId, Integer userId, String description, Integer forAction, Integer oldStatus, Integer newStatus) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Task history mirrors bug history: Tasknote records read back, with addTaskHistory taking
	 * forAction, oldStatus and newStatus.
	 */
	public Tasknote[] getTaskHistory(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Tasknote getTaskNote(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Tasknote[] getTaskNotes() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Tasknote[] getUserTaskNotes(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Like removeBugHistory, takes a single Integer named id.
	 */
	public void removeTaskHistory(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for task responsibles
	public int addTaskResponsible(Integer taskId, Integer userId, Integer roleId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Mirrors the bug responsible group; the role given to addTaskResponsible is read back through
	 * getTaskResponsibleRole.
	 */
	public Users[] getTaskHeadResponsibles(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Users[] getTaskResponsibles(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeTaskResponsibles(Integer taskId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Users
	public int addUser(String name, String password, Integer accessLevel, String addr, Integer address, String email, String imageURL, String telephone, String website, String userInfo, Integer userGroupId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Users getUser(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Looks a user up by name and password; isUserInfoValid takes the same pair and returns only a
	 * boolean.
	 */
	public Users getUser(String name, String password) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Users[] getUsers() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public boolean isUserInfoValid(String name, String password) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Takes only a username and no password.
	 */
	public boolean userExists(String username) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeUser(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Second removal path beside removeUser, taking the same id.
	 */
	public void softRemoveUser(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for user settings
	public String getUserSetting(Integer userId, String name) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * User settings are name and value strings keyed by user id, alongside the project and global
	 * settings above.
	 */
	public void setUserSetting(Integer userId, String name, String value) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for user responsibility lists
	public Bug[] getUserResponsibilityBugs(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Responsibility and involvement are separate lists for bugs and for tasks, each keyed only by
	 * user id.
	 */
	public Task[] getUserResponsibilityTasks(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Bug[] getUserInvolvedBugs(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Task[] getUserInvolvedTasks(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Usergroup
	public int addUserGroup(String name) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Usergroup getUserGroup(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Usergroup[] getUserGroups() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeUserGroup(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Spenteffort
	public int addSpentEffort(Integer taskId, Integer userId, String workDate, String note, Integer hours, Integer minutes) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * addSpentEffort takes the work date as a String and the duration as separate hours and
	 * minutes Integers, for example 1 and 30 for ninety minutes.
	 */
	public Spenteffort getSpentEffort(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * The no-argument overload returns an array, while the Integer overload above returns one
	 * record, so a call with an Integer picks the single-record form.
	 */
	public Spenteffort[] getSpentEffort() throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Effort is added per task but listed by project here and by user on the next line.
	 */
	public Spenteffort[] getProjectSpentEffort(Integer projectId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Spenteffort[] getUserSpentEffort(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeSpentEffort(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Groupmember
	public int addGroupMember(Integer userId, Integer groupId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Groupmember getGroupMember(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public Groupmember[] getGroupMembers(Integer groupId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Memberships by user, the reverse of getGroupMembers by group.
	 */
	public Groupmember[] getUserGroupAssociations(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	/**
	 * Three removals: one membership by its id, then by group id, then by user id.
	 */
	public void removeGroupMember(Integer id) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeGroupMembers(Integer groupId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;
	public void removeUserGroupAssociations(Integer userId) throws java.rmi.RemoteException, com.jalterix.sirid.dbapi.DbApiException;

	// Functions for com.jalterix.sirid.dbapi.eb.Statistics
	public Statistics getStatisticsForUser(Integer userId) throws java.rmi.RemoteException;
	/**
	 * None of the statistics methods declares DbApiException, so only RemoteException reports a
	 * failure.
	 */
	public void addPageRequest(Integer userId) throws java.rmi.RemoteException;
	public void addSuccessfulLogin(Integer userId) throws java.rmi.RemoteException;
	/**
	 * Takes a username String where the other counters take a user id.
	 */
	public void addUnsuccessfulLogin(String username) throws java.rmi.RemoteException;
	/**
	 * Byte counts are boxed Long, so a single increment can exceed 2147483647 bytes, the Integer
	 * limit.
	 */
	public void incrementDownloadBytes(Integer userId, Long bytes) throws java.rmi.RemoteException;
	public void incrementUploadBytes(Integer userId, Long bytes) throws java.rmi.RemoteException;

}
