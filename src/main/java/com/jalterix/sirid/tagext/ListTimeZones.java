/*
 * Builds a list of the time zones the JVM knows and loops over them in a JSP body tag, exposing
 * each zone's id and a label. doStartTag turns each zone's raw offset into a "(GMT ±hh:mm)"
 * prefix, puts it in front of the long display name, and drops duplicate labels. It stores ids and
 * labels in two parallel arrays, and setLoopAttributes publishes the pair at the current index.
 */
package com.jalterix.sirid.tagext;

import java.util.TimeZone;
import java.util.Vector;

public class ListTimeZones extends BasicBodyTagSupport
{
    /**
     * Kept in step, so the same position in both arrays refers to the same zone. Only ids is
     * returned by getData.
     */
    String[] displayNames = null;
    String[] ids          = null;

    protected Object[] getData()
    {
        return ids;
    }

    protected void setLoopAttributes()
    {
        // Only displayNames is tested, but ids is built in the same steps, so both arrays have the
        // same length.
        if ((displayNames != null) && (displayNames.length != 0))
        {
            pageContext.setAttribute("timezoneid",   ids[index]);
            pageContext.setAttribute("timezonename", displayNames[index]);
        }
        else
        {
            pageContext.setAttribute("timezoneid",   "");
            pageContext.setAttribute("timezonename", "");
        }
    }

    public int doStartTag() throws javax.servlet.jsp.JspTagException
    {
        String[] timezones_ids = TimeZone.getAvailableIDs();

        Vector timezones_display_names = new Vector();
        Vector timezones_codes         = new Vector();

        for (int i = 0; i < timezones_ids.length; i++)
        {
            // three-letter ids are skipped
            if (timezones_ids[i].length() == 3)
            {
                continue;
            }

            TimeZone timezone = TimeZone.getTimeZone(timezones_ids[i]);

            // Converts the raw offset from milliseconds to minutes and ignores daylight saving.
            // For example, -18000000 ms becomes -300.
            int offset = timezone.getRawOffset() / 1000 / 60;
            String plus_minus = "";

            if (offset < 0)
            {
                plus_minus = "-";
                offset = -offset;
            }
            else
            {
                plus_minus = "+";
            }

            // 330 minutes gives hour 5 and minute 30, so the prefix is "+05:30". -300 gives
            // "-05:00".
            int hour = offset / 60;

            if (hour < 10)
            {
                plus_minus += "0";
            }

            plus_minus += ("" + hour);

            plus_minus += ":";

            int minute = offset % 60;

            if (minute < 10)
            {
                plus_minus += "0";
            }

            plus_minus += ("" + minute);

            String name = timezone.getDisplayName(false, TimeZone.LONG);

            // A zone whose long name already begins with "GMT" is left out of the list entirely.
            if (! name.startsWith("GMT"))
            {
                name = "(GMT " + plus_minus + ") " + name;

                // When the label already exists, a later id takes the slot unless the stored id
                // begins with "Europe". Once a Europe id holds a label it keeps it; otherwise the
                // last id with that label wins.
                int index = timezones_display_names.indexOf(name);

                if (index != -1)
                {
                    if (! ((String)timezones_codes.elementAt(index)).startsWith("Europe"))
                    {
                        timezones_display_names.setElementAt(name, index);
                        timezones_codes.setElementAt(timezones_ids[i], index);
                    }
                }
                else
                {
                    timezones_display_names.add(name);
                    timezones_codes.add(timezones_ids[i]);
                }
            }
        }

        ids          = (String[])timezones_codes.toArray(new String[0]);
        displayNames = (String[])timezones_display_names.toArray(new String[0]);

        setLoopAttributes();

        // The body is evaluated only when at least one zone remains after the filtering.
        if ((displayNames != null) && (displayNames.length != 0))
        {
            return EVAL_BODY_TAG;
        }

        return SKIP_BODY;
    }
}
