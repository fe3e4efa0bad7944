/*
 * Renders a list of audit entries as a JSP body tag, with deletion, searching and replay of
 * earlier results. doStartTag first applies any requested deletions. It then either reuses a
 * cached result set picked by the searchid parameter, or runs a new query from the category, user
 * and date parameters. Each entry becomes a Vector of name/value Hashtables built by getHashProps,
 * with column headings from getData1Head and getData2Head. The row array is stored in the static
 * oldSearches list under a new search id. setLoopAttributes exposes one row at a time to the tag
 * body as columnData, together with searchId.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiException;
import com.jalterix.sirid.dbapi.eb.Auditentry;
import com.jalterix.sirid.util.NethraHelper;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * doStartTag resets the displayed rows and search id on each call, but userNames keeps names
 * cached across calls on the same instance.
 */
public class ListAuditEntries extends BasicBodyTagSupport {

    /**
     * One row per displayed entry; each row is a Vector of Hashtables with name, value and
     * optional expandable keys. When the array is non-empty, index 0 holds the same Vector as
     * index 1.
     */
    private Vector[] entries = null;

    /**
     * Maps user id to name for getUserName, so each user is looked up in the database at most once
     * per tag instance.
     */
    private Hashtable userNames = new Hashtable();

    /**
     * Shared by every instance and request of this tag; each element is a Hashtable with searchid,
     * userid and searchresults keys. It is cleared on any deletion and trimmed so it never holds
     * more than 16 searches.
     */
    private static Vector oldSearches = new Vector();
    /**
     * Millisecond shift read from the DbApi; it is subtracted from search bounds and added to
     * stored times for display.
     */
    private int offsetMillis = 0;
    /**
     * Pattern from the dateformat setting, used to check the input dates and, with HH:mm:ss
     * appended, to format entry times.
     */
    private String dateFormat = "";
    private Integer userLanguage;
    /**
     * Id of the result set currently shown; it stays empty when no search was run or reused.
     */
    private String searchid = "";

    /**
     * Returns the row array including the duplicated first row, or null when no search produced
     * rows.
     */
    protected Object[] getData() {
        return entries;
    }

    protected void setLoopAttributes() {
        // With no rows an empty Vector is exposed, so the body still sees a non-null columnData.
        if (entries == null || entries.length == 0) {
            pageContext.setAttribute("columnData", (new Vector()));
            pageContext.setAttribute("searchId", searchid);
        }
        else {
            // Picks the row at the current index; the same searchId goes with every row, so the
            // body can refer back to this result set.
            pageContext.setAttribute("columnData", entries[index]);
            pageContext.setAttribute("searchId", searchid);
        }
    }
    
    /**
     * Reads a request parameter as an Integer; a missing parameter or one that is not a whole
     * number, such as "abc" or "", gives null.
     */
    private Integer getInteger(String s) {
        Integer result = null;
        try {
            result = new Integer(pageContext.getRequest().getParameter(s));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Parses s with the fixed MM/dd/yyyy pattern and returns null if it cannot, so a bad bound is
     * dropped instead of failing the search.
     */
    private Date verifyDateFormat(String s) {
        Date result = null;
        DateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        try {
            result = sdf.parse(s);
        }
        catch (Exception e) {
        }
        return result;
    }

    public int doStartTag() throws JspTagException {
        // Reset on every call so rows from an earlier use of this instance are never shown.
        this.entries = null;
        searchid = "";
        String[] deleteIds = pageContext.getRequest().getParameterValues("delete");
        String removeAll = pageContext.getRequest().getParameter("removeall");
        // Either a delete list or a non-empty removeall parameter starts deletion; removeall wins
        // when both are present.
        if (deleteIds != null || (removeAll != null && removeAll.length() > 0)) {
            // Cached searches are dropped before deleting, since any of them may still hold the
            // removed entries.
            oldSearches.clear();
            try {
                DbApi api = getDbApi();
                if (removeAll != null && removeAll.length() > 0) {
                    Integer mainCategoryId = getInteger("maincategoryid");
                    Integer subCategoryId = getInteger("subcategoryid");
                    // Without both category ids the whole tag ends here, so a bulk removal request
                    // that lacks them shows no list.
                    if (mainCategoryId == null || subCategoryId == null) {
                        return SKIP_BODY;
                    }
                    // Bulk removal passes no date bounds and is not narrowed by user, so every
                    // entry the category query returns is removed.
                    Auditentry[] toRemove = getEntries(api, mainCategoryId.intValue(), 
                        subCategoryId.intValue(), null, null);
                    for (int i = 0; i < toRemove.length; i++) {
                        try {
                            // A failure on one entry is ignored so the remaining entries are still
                            // removed.
                            api.removeAuditEntry(toRemove[i].getId());
                        } catch (Exception e) {
                        }
                    }
                }
                else {
                    for (int i = 0; i < deleteIds.length; i++) {
                        try {
                            // Ids come straight from the delete parameters; each removal that
                            // fails is skipped.
                            api.removeAuditEntry(deleteIds[i]);
                        } catch (Exception e) {
                        }
                    }
                }
                removeApi(api);
            } catch (Exception e) {}
        }
        try {
            String searchIdParam = pageContext.getRequest().getParameter("searchid");
            // A non-empty searchid asks to replay a cached result set instead of querying again.
            if (searchIdParam != null && searchIdParam.length() > 0) {
                Hashtable oldSearch;
                for (int i = 0; i < oldSearches.size(); i++) {
                    oldSearch = (Hashtable)oldSearches.elementAt(i);
                    // The first cached search with this id decides the outcome; the loop stops
                    // there whether or not the owner matches.
                    if (((String)oldSearch.get("searchid")).equals(searchIdParam)) {
                        // Results are reused only for the user who ran the search; otherwise
                        // entries stays null and a fresh query runs below.
                        if (((Integer)oldSearch.get("userid")).equals(getCurrentUserId())) {
                            // Get the old search results from the old search
                            this.entries = (Vector[])oldSearch.get("searchresults");
                            searchid = searchIdParam;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {}

        // entries is non-null here only when a cached search was reused; an empty cached array
        // skips the body.
        if (this.entries != null) {
            setLoopAttributes();
            if (this.entries.length == 0) {
                return SKIP_BODY;
            }
            else {
                return EVAL_BODY_BUFFERED;
            }
        }
        Integer userId = getCurrentUserId();
        Integer mainCategoryId = getInteger("maincategoryid");
        Integer subCategoryId = getInteger("subcategoryid");
        // A fresh search needs both category ids; without them nothing is listed.
        if (mainCategoryId == null || subCategoryId == null) {
            return SKIP_BODY;
        }
        int mainCategory = mainCategoryId.intValue();
        int subCategory = subCategoryId.intValue();
        // The userid parameter, not the logged-in user, selects whose entries are kept; a missing
        // or non-positive value keeps every user's entries.
        userId = getInteger("userid");
        String startText;
        String endText;
        Date startDate;
        Date endDate;
        String auditStartDate = pageContext.getRequest().getParameter("auditstartdate");
        String auditEndDate = pageContext.getRequest().getParameter("auditenddate");
        userLanguage = getUserLanguage();
        
        try {
            DbApi api = getDbApi();
            dateFormat = api.getSetting("dateformat");
            // Each input date is checked against the dateformat setting; an empty result or one
            // starting with error: means that bound is not used.
            startText = NethraHelper.checkDateFormat(auditStartDate, dateFormat, userLanguage);
            endText = NethraHelper.checkDateFormat(auditEndDate, dateFormat, userLanguage);
            startDate = null;
            endDate = null;
            if (startText.startsWith("error:") || startText.length() == 0) {
                startText = null;
            }
            else {
                // The checked text is parsed as MM/dd/yyyy; an unparsable value leaves that bound
                // null.
                startDate = verifyDateFormat(startText);
            }
            if (endText.startsWith("error:") || endText.length() == 0) {
                endText = null;
            }
            else {
                endDate = verifyDateFormat(endText);
            }
            offsetMillis = api.getTimeOffsetMillis();
            // Bounds move by the offset in the opposite direction to ticksToDateString; for
            // example, with offsetMillis 3600000 a bound becomes one hour earlier.
            if (startDate != null) {
                startDate = new Date(startDate.getTime() - offsetMillis);
            }
            if (endDate != null) {
                endDate = new Date(endDate.getTime() - offsetMillis);
            }


            Auditentry[] entries = getEntries(api, mainCategory, subCategory, 
                startDate, endDate);
            // getEntries can pass on a null from the DbApi, so it is turned into an empty array
            // before filtering.
            if (entries == null) {
                entries = new Auditentry[0];
            }

            entries = filterByUser(entries, userId);
            int length = entries.length;
            // One extra slot: the first row is repeated at index 0
            if (entries.length > 0) {
                length++;
            }
            // For example, three matching entries give an array of four, with the rows at 1 to 3
            // and index 0 sharing row 1; no matches give an empty array.
            this.entries = new Vector[length];

            for (int i = 0; i < entries.length; i++) {
                Auditentry auditentry = entries[i];
                String userName = getUserName(auditentry, api);;
                Vector props = new Vector();

                props.add(getHashProps("ID", auditentry.getId()));
                // The user column is left out for failed log-ins (category 4, subcategory 2),
                // which show the attempted user name instead; an empty name from a failed lookup
                // is still added.
                if (userName != null && (mainCategory != 4 || subCategory != 2)) {
                    props.add(getHashProps("Username", userName));
                }
                // audittime is a tick string, turned into date and time text in the configured
                // pattern and shifted by offsetMillis.
                props.add(getHashProps("Time", ticksToDateString(
                    auditentry.getAudittime(), dateFormat, offsetMillis)));

                // Security entries have fixed columns read straight from entrydata and entrydata2;
                // subcategories other than 1 to 4 get no extra columns.
                if (mainCategory == 4) { // Security
                    if (subCategory == 1) { // Log in
                        props.add(getHashProps("IP", auditentry.getEntrydata()));
                        props.add(getHashProps("Session ID", auditentry.getEntrydata2()));
                    }
                    else if (subCategory == 2) { // Log in failed
                        props.add(getHashProps("IP", auditentry.getEntrydata()));
                        props.add(getHashProps("Username (attempted)", auditentry.getEntrydata2()));
                    }
                    else if (subCategory == 3) { // Log out
                        props.add(getHashProps("IP", auditentry.getEntrydata()));
                        props.add(getHashProps("Session ID", auditentry.getEntrydata2()));
                    }
                    else if (subCategory == 4) { // Timeout
                        props.add(getHashProps("Session ID", auditentry.getEntrydata2()));
                    }
                }
                else {
                    // Headings come from the category pair; a null heading means that data field
                    // is not shown.
                    String data1Head = getData1Head(mainCategory, subCategory);
                    String data2Head = getData2Head(mainCategory, subCategory);
    
                    if (data1Head != null) {
                        String snipped = auditentry.getEntrydata();
                        // Values over 42 characters are cut to 40 plus an ellipsis, so a
                        // 50-character text is shown as 43 characters, while a 42-character text
                        // is kept whole.
                        if (snipped.length() > 42) {
                            snipped = snipped.substring(0, 40) + "...";
                        }
                        props.add(getHashProps(data1Head, snipped));
                        // The full value is added again as an expandable cell, so the row carries
                        // both the short form and the whole text.
                        props.add(getHashProps(data1Head, auditentry.getEntrydata(), true));
                    }
                    if (data2Head != null) {
                        props.add(getHashProps(data2Head, auditentry.getEntrydata2(), true));
                    }
                    
                    Integer relationid = auditentry.getRelationid();
                    // A null relation id is mapped to -1, and -1 means no relation cell is added.
                    if (relationid == null) {
                        relationid = new Integer(-1);
                    }
                    if (relationid.intValue() != -1) {
                        props.add(getHashProps("Relation id", relationid, true));
                    }
                    
                    // The lf cell comes after the expandable cells and is added exactly when at
                    // least one of them was added.
                    if (data1Head != null || data2Head != null || relationid.intValue() != -1) {
                        props.add(getHashProps("lf", "", true));
                    }

                }

                // Rows are stored one slot to the right so that index 0 can hold the first row as
                // well.
                this.entries[i + 1] = props;
                if (i == 0) {
                    this.entries[0] = props;
                }
            }
            // Trimming to 15 before the add keeps the shared cache at no more than 16 searches;
            // the oldest are removed first.
            while (oldSearches.size() > 15) {
                oldSearches.remove(0);
            }
            // The id is the current user id followed by the clock in milliseconds; for example,
            // user 12 at 345 ms gives 12345.
            searchid = "" + getCurrentUserId() + "" + System.currentTimeMillis();
            Hashtable newSearch = new Hashtable();
            newSearch.put("searchid", searchid);
            newSearch.put("userid", getCurrentUserId());
            // The same array is cached and displayed, so a later replay shows exactly these rows.
            newSearch.put("searchresults", this.entries);
            oldSearches.add(newSearch);
            removeApi(api);
        }
        catch (Exception e) {
            // Any failure in the query or while building rows ends the tag without a body, and
            // this search is not cached.
            System.out.println("Exception in search: " + e.getMessage());
            setLoopAttributes();
            return SKIP_BODY;
        }
        setLoopAttributes();
        if (this.entries == null || this.entries.length == 0) {
            return SKIP_BODY;
        }
        else {
            return EVAL_BODY_BUFFERED;
        }
    }

    /**
     * Maps the page's category numbers to DbApi audit queries. Categories 1 to 3 pass the
     * subcategory through with a second code, while security, administration and error entries use
     * a single code. Category 7, any unknown category, and security subcategories outside 1 to 4
     * return an empty array without querying.
     */
    private Auditentry[] getEntries(DbApi api, int mainCategory, int subCategory, 
    		Date startTime, Date endTime) throws RemoteException, DbApiException {

        Auditentry[] entries = null;
        if (mainCategory == 1) { // Group
            entries = api.getAuditEntries(new Integer(5), new Integer(subCategory),
                startTime, endTime);
        }
        else if (mainCategory == 2) { // User
            entries = api.getAuditEntries(new Integer(6), new Integer(subCategory),
                startTime, endTime);
        }
        else if (mainCategory == 3) { // Project
            entries = api.getAuditEntries(new Integer(7), new Integer(subCategory),
                startTime, endTime);
        }
        else if (mainCategory == 4) { // Security
            if (subCategory == 1) { // Log in
                entries = api.getAuditEntries(new Integer(1), startTime, endTime);
            }
            else if (subCategory == 2) { // Log in failed
                entries = api.getAuditEntries(new Integer(2), startTime, endTime);
            }
            else if (subCategory == 3) { // Log out
                entries = api.getAuditEntries(new Integer(3), startTime, endTime);
            }
            else if (subCategory == 4) { // Time out
                entries = api.getAuditEntries(new Integer(32), startTime, endTime);
            }
            else {
                entries = new Auditentry[0];
            }
        }
        else if (mainCategory == 5) { // Administration
            entries = api.getAuditEntries(new Integer(4), startTime, endTime);
        }
        else if (mainCategory == 6) { // Error
            entries = api.getAuditEntries(new Integer(9), startTime, endTime);
        }
        else if (mainCategory == 7) { // Custom
            entries = new Auditentry[0];
        }
        else {
            entries = new Auditentry[0];
        }
        return entries;

    }

    /**
     * Returns the heading for an entry's first data field; main categories other than 1, 2, 3, 5
     * and 6 get the generic Data 1.
     */
    private String getData1Head(int mainCategory, int subCategory) {
        switch (mainCategory) {
            case 1:
            case 2:
            case 3:
                switch (subCategory) {
                    case 10: return "Description";
                    case 11: return "Title";
                    case 12: return "Title";
                    case 13: return "Title";
                    case 14: return "Title";
                    case 15: return "Name";
                    case 16: return "Name";
                    case 17: return "Name";
                    case 18: return "Name";
                    case 19: return "Name";
                    case 20: return "Name";
                    case 21: return "User id;Project id";
                    case 22: return "User id;Project id";
                    case 23: return "Name";
                    case 26: return "Name";
                    case 27: return "Description";
                    case 28: return "Description";
                    case 29: return "Description";
                    case 30: return "Title";
                    case 31: return "Title";
                }
            case 5: // Administration
                return "Subject";
            case 6: // Errors
                return "Error message";
        }
        return "Data 1";
    }

    /**
     * Returns the heading for an entry's second data field, or null when that category pair shows
     * no second field; main categories other than 1, 2, 3, 5 and 6 get the generic Data 2.
     */
    private String getData2Head(int mainCategory, int subCategory) {
        switch (mainCategory) {
            case 1:
            case 3:
                switch (subCategory) {
                    case 10: return "File name";
                    case 11: return null;
                    case 12: return null;
                    case 13: return null;
                    case 14: return null;
                    case 15: return null;
                    case 16: return null;
                    case 17: return null;
                    case 18: return null;
                    case 19: return null;
                    case 20: return null;
                    case 21: return null;
                    case 22: return null;
                    case 23: return null;
                    case 26: return null;
                    case 27: return "Effort minutes";
                    case 28: return "Effort minutes";
                    case 29: return null;
                    case 30: return "Effort minutes";
                    case 31: return null;
                }
            case 2: // Users
                switch (subCategory) {
                    case 10: return null;
                    case 11: return "Modified attributes";
                    case 12: return "Modified attributes";
                    case 13: return "Modified attributes";
                    case 14: return null;
                    case 15: return null;
                    case 16: return null;
                    case 17: return null;
                    case 18: return null;
                    case 19: return "Modified attributes";
                    case 20: return "Modified attributes";
                    case 21: return "Modified attributes";
                    case 22: return null;
                    case 23: return "Modified attributes";
                    case 26: return "Modified attributes";
                    case 27: return "Effort minutes";
                    case 28: return "Modified attributes";
                    case 29: return null;
                    case 30: return "Modified attributes";
                    case 31: return "Modified attributes";
                }
            case 5: // Administration
                return "Recipients";
            case 6: // Errors
                return "Related data";
        }
        return "Data 2";
    }
    
    private Hashtable getHashProps(String name, Object value) {
        return getHashProps(name, value, false);
    }

    /**
     * Builds one cell of a row. The value is stored as text, so null becomes the string null and
     * an Integer becomes its digits, and the expandable key is present only for expandable cells.
     */
    private Hashtable getHashProps(String name, Object value, boolean expandable) {
        Hashtable props = new Hashtable();
        props.put("name", name);
        props.put("value", (value + ""));
        if (expandable) {
            props.put("expandable", new Boolean(true));
        }
        return props;
    }

    /**
     * Turns a millisecond tick string into date and time text, adding offsetMillis for display.
     */
    private String ticksToDateString(String ticks, String dateFormat, long offsetMillis) {
        if (ticks == null) {
            return "";
        }
        // Leading zeros are stripped so an all-zero value such as 000 counts as no time and is
        // shown as an empty string.
        while (ticks.length() > 0 && ticks.charAt(0) == '0') {
            ticks = ticks.substring(1);
        }
        if (ticks.length() == 0) {
            return "";
        }
        String result;
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(dateFormat + " HH:mm:ss");
            // An invalid pattern or non-numeric ticks both land in the catch and give an empty
            // string.
            result = sdf.format(new Date(Long.parseLong(ticks) + offsetMillis));
        } catch (Exception e) {
            result = "";
        }
        return result;
    }
    
    /**
     * Looks up the name of the entry's user through the userNames cache. It returns null when
     * there is no user id or the id is not positive, and an empty string for a null entry or a
     * failed lookup.
     */
    private String getUserName(Auditentry auditentry, DbApi api) {
        if (auditentry == null) {
            return "";
        }
        String result;
        try {
            Integer userid = auditentry.getUserid();
            if (userid != null && userid.intValue() > 0) {
                result = (String)userNames.get(userid);
                if (result == null) {
                    result = api.getUser(userid).getName();
                }
                // The name is stored after each lookup, so later entries by the same user skip the
                // DbApi call.
                userNames.put(userid, result);
            }
            else {
                result = null;
            }
        } catch (Exception e) {
            result = "";
        }
        return result;
    }
    
    /**
     * Keeps only entries whose userid equals userId. A null or non-positive userId, or a null
     * array, returns the input unchanged; for example, userId 0 keeps every entry.
     */
    private Auditentry[] filterByUser(Auditentry[] entries, Integer userId) {
        if (userId == null || userId.intValue() <= 0 || entries == null) {
            return entries;
        }
        Vector v = new Vector();
        for (int i = 0; i < entries.length; i++) {
            // An entry that throws while being read is dropped instead of stopping the filter.
            try {
                Auditentry entry = entries[i];
                Integer entryUserId = entry.getUserid();
                if (entryUserId != null && entryUserId.equals(userId)) {
                    v.add(entry);
                }
            } catch (Exception e) {}
        }
        return (Auditentry[])v.toArray(new Auditentry[0]);
    }
}
