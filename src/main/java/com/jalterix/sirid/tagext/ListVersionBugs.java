package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Collections;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;

/**
 * Tag class for iterating project versions' bugs.
 */
public class ListVersionBugs extends BasicBodyTagSupport {
    /** Bugs to iterate. */
    private Bug[] bugs = null;
    /** Head responsibles for each bug, in the same order as the id's in the bugs array. */
    private String[] headResponsibles = null;
    /** Categories for each bug, in the same order as the id's in the bugs array. */
    private String[] categories = null;
    /** Flag for displaying fixed bugs or not. */
    private boolean fixed = false;
    /** Time difference from server time to user's time zone in milliseconds. */
    private int offsetMillis = 0;
    /** Date format for proper date display. */
    private String dateFormat = "";
    /** User's preferred language. */
    private Integer userLanguage;

    /** Return this.fixed as a new object. */
    public Boolean getFixed() { 
            return new Boolean(fixed); 
    }
  
    /** Set fixed. */
    public void setFixed(Boolean b) { 
            // A null argument keeps the current value. The default is false, which hides fixed
            // bugs.
            if (b!=null)
                this.fixed = b.booleanValue(); 
    }

    public ListVersionBugs() {
        super();
    }

    /**
     * Supplies the bug array as the iteration data. It is null until doStartTag loads bugs, and it
     * can be empty after filtering.
     */
    protected Object[] getData() {
        return (Object[])bugs;
    }

    /**
     * Set page context attributes corresponding to current loop index position.
     */
    protected void setLoopAttributes() {
        // With no bugs, the nested variables still get placeholder values: -1 for numbers and
        // empty text for strings.
        if (bugs == null || bugs.length == 0) {
            pageContext.setAttribute("bugid", new Integer(-1));
            pageContext.setAttribute("bugreporterid", new Integer(-1));
            pageContext.setAttribute("bugprojectversionid", new Integer(-1));
            pageContext.setAttribute("bugtitle", "");
            pageContext.setAttribute("bugcategory", "");
            pageContext.setAttribute("bugadddate", "");
            pageContext.setAttribute("bugmodifydate", "");
            pageContext.setAttribute("bugstatus", new Integer(-1));
            pageContext.setAttribute("bugstatustext", "");
            pageContext.setAttribute("bugpriority", new Integer(-1));
            pageContext.setAttribute("bugprioritytext", "");
            pageContext.setAttribute("bugdeadline", "");
            pageContext.setAttribute("bugheadresponsibles", "");
            return;
        }
        // categories and headResponsibles use the same positions as bugs, so all three must stay
        // aligned. An exception stops the update where it happened, and attributes not yet set
        // keep their earlier values.
        try {
            pageContext.setAttribute("bugid", bugs[index].getId());
            pageContext.setAttribute("bugreporterid", bugs[index].getUserid());
            pageContext.setAttribute("bugprojectversionid", bugs[index].getProjectversionid());
            String title = bugs[index].getTitle();
            String tempTitle = title;
            pageContext.setAttribute("bugtitle", title);
            String categoryText = categories[index];
            // Category names were HTML-escaped when they were collected, so this entity is emitted
            // as markup. A missing or empty name becomes a non-breaking space.
            if ((categoryText == null) || (categoryText.length() == 0)) {
                categoryText = "&nbsp;";
            }
            pageContext.setAttribute("bugcategory", categoryText);
            pageContext.setAttribute("bugshorttitle", tempTitle);
            String time = bugs[index].getAdddate();
            // dateFormat and offsetMillis are loaded in doStartTag. Before that they are "" and 0.
            pageContext.setAttribute("bugadddate", NethraHelper.adjustTime(time, dateFormat, offsetMillis, false));
            time = bugs[index].getModifydate();
            pageContext.setAttribute("bugmodifydate", NethraHelper.adjustTime(time, dateFormat, offsetMillis, false));
            Integer status = bugs[index].getStatus();
            pageContext.setAttribute("bugstatus", status);
            String statusText = NethraHelper.bugStatusToText(status, userLanguage);
            pageContext.setAttribute("bugstatustext", statusText);
            Integer priority = bugs[index].getPriority();
            pageContext.setAttribute("bugpriority", priority);
            String priorityText = NethraHelper.bugPriorityToText(priority, userLanguage);
            pageContext.setAttribute("bugprioritytext", priorityText);
            pageContext.setAttribute("bugdeadline", NethraHelper.setDateFormat(bugs[index].getDeadline(), dateFormat));
            pageContext.setAttribute("bugheadresponsibles", headResponsibles[index]);
        }
        catch (Exception e) {}
    }


    /**
     * Resolves the version id, checks access, loads and filters bugs, and builds the per-bug
     * category and responsible texts. It then sorts and publishes the current position. Returns
     * SKIP_BODY when there is no id, on any exception, or when no bugs remain.
     */
    public int doStartTag() throws JspTagException {
        // See if version id given as an option.
        Integer versionId = null;
		// The tag option takes precedence. A missing or non-numeric option leaves versionId null.
		try {
			versionId = new Integer(getOption());
		}
        catch (Exception e) {}
		
		// If no option set, try the request parameter.
		if (versionId == null) {
            String idString = pageContext.getRequest().getParameter("versionid");
            try {
				// A null or non-numeric parameter throws NumberFormatException, which is
				// swallowed, so versionId stays null.
				versionId = new Integer(idString);
            }
            catch (Exception e) {}
		}
		
		// Still nothing, return.
        if (versionId == null) {
            setLoopAttributes();
            return SKIP_BODY;
        }
        
        userLanguage = getUserLanguage();

        // Try to retrieve bugs.
        try {
            DbApi api = getDbApi();

            // Get date format for date display.
            dateFormat = api.getSetting("dateformat");
            
            // Get project.
            Integer projectId = api.getProjectVersion(versionId).getProjectid();

            // Check access rights.
            int access = 0;
            Users userData = api.getUser(getCurrentUserId());
            // User type 1 counts as administrator and bypasses the per-project rights lookup.
            boolean isAdmin = (userData.getType().intValue() == 1);
            if (isAdmin) {
                // Every bit is set, so each bit test below passes.
                access = 0xFFFFFFFF;
            }
            else {
                access = api.getAccessRight(getCurrentUserId(), projectId);
            }
            boolean generalAccess = false;
            // Bit 4 gives general access: all bugs of the version are listed unrestricted.
            if (isAdmin || ((access & 4) != 0)) {
                generalAccess = true;
            }
            // Bit 0x20000 without bit 4 still fetches the bugs, but they are later cut down to
            // those related to the user. With neither bit, no bugs are fetched here.
            bugs = null;
            if (generalAccess || ((access & 0x20000) != 0)) {
                // Get bugs.
                bugs = api.getVersionBugs(versionId);
            }
            offsetMillis = api.getTimeOffsetMillis();

            // Both filters run before categories and headResponsibles are sized, so those arrays
            // always have bugs.length entries.
            if (bugs != null) {
                // Filter by fixed status if necessary.
                if (!fixed) {
                    // Keeps only bugs whose status NethraHelper.isFixed does not report as fixed.
                    Vector vFiltered = new Vector();
                    for (int i = 0; i < bugs.length; ++i) {
                        Integer bugStatus = bugs[i].getStatus();
                        if (!NethraHelper.isFixed(bugStatus)) {
                            vFiltered.add(bugs[i]);
                        }
                    }
                    bugs = (Bug[])vFiltered.toArray(new Bug[0]);
                }

                // Take restrictions to the user's personal information. If the user
                // does not have general access and the bug is not related to the user,
                // it's not displayed.
                if (!generalAccess) {
                    // The related users are fetched once and reused for every bug check.
                    Integer[] users = RestrictedAccess.getUserRelatedUsers(api, getCurrentUserId());
                    Vector vRestricted = new Vector();
                    for (int i = 0; i < bugs.length; ++i) {
                        Integer bugId = bugs[i].getId();
                        if (RestrictedAccess.isUserRelatedToBug(api, users, bugId)) {
                            vRestricted.add(bugs[i]);
                        }
                    }
                    bugs = (Bug[])vRestricted.toArray(new Bug[0]);
                }

                // Get bug categories.
                categories = new String[bugs.length];
                for (int i = 0; i < bugs.length; ++i) {
                    String typeName = "";
                    Integer typeId = bugs[i].getCategory();
                    // Both null and -1 mean no category. These, and failed lookups, leave an empty
                    // name.
                    if ((typeId != null) && (typeId.intValue() != -1)) {
                        try {
                            typeName = escapeHtml(api.getTypedSetting(typeId).getName());
                        }
                        catch (Exception e) {}
                    }
                    categories[i] = typeName;
                }

                // Get bug head responsibles.
                headResponsibles = new String[bugs.length];
                for (int i = 0; i < bugs.length; ++i) {
                    String responsibles = "";
                    Integer bugId = bugs[i].getId();
                    try {
                        // Names are escaped and joined with <br />. For example, "A&B" and "C"
                        // give "A&amp;B<br />C". If a lookup fails midway, the names already
                        // joined are kept for that bug.
                        Users[] user = api.getBugHeadResponsibles(bugId);
                        for (int j = 0; j < user.length; ++j) {
                            // Add a break except for the first time.
                            if (responsibles.length() > 0) {
                                responsibles += "<br />";
                            }
                            responsibles += escapeHtml(user[j].getName());
                        }
                    }
                    catch (Exception e) {}

                    headResponsibles[i] = responsibles;
                }
            }

            // Sort bugs.
            sortBugs();

            removeApi(api);
        }
        catch (Exception e) {
            setLoopAttributes();
            return SKIP_BODY;
        }
        // With no bugs this sets the placeholders. Otherwise it publishes the current position
        // before the body is evaluated.
        setLoopAttributes();
        if (bugs == null || bugs.length == 0) {
            return SKIP_BODY;
        }
        else {
            return EVAL_BODY_TAG;
        }
    }



    /**
     * Sort bugs of this project based on page attribute values.
     */
    public void sortBugs() {
        // Reads categories and headResponsibles, so it must run after doStartTag has built them.
        // The defaultcolumn and columnsortorder attributes are looked up in every scope through
        // findAttribute.
        try {
            // First off, don't even try to sort if there aren't any bugs.
            if ((bugs == null) || (bugs.length == 0)) {
                return;
            }

            String columnToSortBy = (String)pageContext.findAttribute("defaultcolumn");
            if ((columnToSortBy == null) || (columnToSortBy.length() == 0)) {
                columnToSortBy = "bugid";
            }
            String sortOrder = (String)pageContext.findAttribute("columnsortorder");
            // Only the exact value "descending" reverses the order. Null or any other value sorts
            // ascending.
            boolean sortOrderAscending = !"descending".equals(sortOrder);
            Vector extBugs = new Vector(bugs.length);
            for (int i = 0; i < bugs.length; ++i) {
                String sortingObject = "";
                if (columnToSortBy.equalsIgnoreCase("bugid")) {
                    // Keys are strings, so ids are left-padded to 8 digits to make text order
                    // match numeric order. For example, 42 becomes 00000042 and sorts before
                    // 00000100. Ids longer than 8 digits get no padding.
                    sortingObject = "" + bugs[i].getId();
                    // All id's of equal length.
                    while (sortingObject.length() < 8) {
                        sortingObject = "0" + sortingObject;
                    }
                }
                else if (columnToSortBy.equalsIgnoreCase("bugpriority")) {
                    sortingObject = "" + bugs[i].getPriority();
                }
                else if (columnToSortBy.equalsIgnoreCase("bugtitle")) {
                    sortingObject = bugs[i].getTitle();
                }
                else if (columnToSortBy.equalsIgnoreCase("bugadddate")) {
                    sortingObject = NethraHelper.dateToYyyyMmDd(bugs[i].getAdddate(), true);
                }
                else if (columnToSortBy.equalsIgnoreCase("bugstatus")) {
                    sortingObject = "" + bugs[i].getStatus();
                    if (sortingObject.length() < 2) sortingObject = "0" + sortingObject;
                }
                else if (columnToSortBy.equalsIgnoreCase("bugmodifydate")) {
                    sortingObject = NethraHelper.dateToYyyyMmDd(bugs[i].getModifydate(), true);
                }
                else if (columnToSortBy.equalsIgnoreCase("bugdeadline")) {
                    sortingObject = NethraHelper.dateToYyyyMmDd(bugs[i].getDeadline(), false);
                }
                else if (columnToSortBy.equalsIgnoreCase("bugcategory")) {
                    sortingObject = categories[i];
                }
                else if (columnToSortBy.equalsIgnoreCase("bugheadresponsibles")) {
                    sortingObject = headResponsibles[i];
                }

                // Carrying each bug together with its category and responsibles keeps the three
                // arrays aligned after sorting.
                Object[] outerObjects = new Object[3];
                outerObjects[0] = bugs[i];
                outerObjects[1] = categories[i];
                outerObjects[2] = headResponsibles[i];
                extBugs.add(new EBHolder(sortingObject, outerObjects));
            }

            // Collections.sort is stable, so an unrecognized column, which leaves every key empty,
            // keeps the current order. Reversing for descending also flips the order among equal
            // keys.
            Collections.sort(extBugs);

            if (!sortOrderAscending) {
                Collections.reverse(extBugs);
            }

            for (int i = 0; i < bugs.length; ++i) {
                Object[] outerObjects = (Object[])((EBHolder)extBugs.elementAt(i)).getObject();
                bugs[i] = (Bug)outerObjects[0];
                categories[i] = (String)outerObjects[1];
                headResponsibles[i] = (String)outerObjects[2];
            }
        }
        catch (Exception e) {}
    }

    /**
     * Encode plain text for inclusion in HTML output.
     */
    private static String escapeHtml(String s) {
        // Null becomes empty text. The five markup-significant characters are replaced; for
        // example, a'b <c> becomes a&#39;b &lt;c&gt;.
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
