/*
 * Writes a SQL backup of a JDBC database: every plain table's rows become INSERT statements in one
 * entry, database.txt, of a timestamped zip file. Connection settings and the backup directory
 * come from sirid.conf on the system class path through getConfigValue, which rereads the file on
 * each call. sortTableNames moves a fixed list of tables to the front, and replace escapes values
 * before they are written. URLs containing "oracle" or "microsoft" are rejected before any
 * connection is made.
 */
package com.jalterix.sirid.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DatabaseDumpper {

    private String configFile = "sirid.conf";
    public static void main(String[] argv) {
        try {
            new DatabaseDumpper().dumpDatabaseToSQLFormat("");
        }
        catch (Exception e) {
            System.out.println("Exception: "+e.getMessage());
        }
    }

    /**
     * The search resumes after the inserted text, so a replacement that contains the old text is
     * not rescanned. For example, "a\b" with "\" replaced by "\\" finds index 1, becomes "a\\b",
     * resumes at 3 and stops.
     */
    public static String replace(String str, String old, String nw) {
        if (str == null || old == null || nw == null) return str;
        int index = 0;
        while ((index = str.indexOf(old, index)) != -1) {
            str = str.substring(0, index) + nw + str.substring(index+old.length());
            index = index+nw.length();
        }
        return str;
    }

    public void dumpDatabaseToSQLFormat(String config) throws Exception {

        // Backup filename
        DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd--HH-mm");
        // The minute-resolution name means two dumps in the same minute write to the same path.
        String dest = "DB_"+dateformat.format(new Date())+".zip";

        // Is a config item specified?
        if (config == null) config = "";
        String configSpecified = "";
        // A suffix selects an alternate URL; config "2" looks up "database url2" and, when found,
        // puts the backup in a subdirectory named 2. Without a value it falls back to "database
        // url" and the base directory. Driver, user and password always use the unsuffixed keys.
        String connectionURL = getConfigValue("database url"+config);
        if (connectionURL != null && connectionURL.length() != 0) {
            configSpecified = config;
        }
        else {
            connectionURL = getConfigValue("database url");
        }
        if (connectionURL == null)  {
            throw new Exception("Config value \"database url\" not found");
        }

        // Database backup not supported for Oracle and MS SQL Server
        if (connectionURL.toLowerCase().indexOf("oracle") != -1) throw new Exception("Database backup not supported with Oracle");
        if (connectionURL.toLowerCase().indexOf("microsoft") != -1) throw new Exception("Database backup not supported with MS SQL Server");

        // Backup destination
        String destDir = getConfigValue("backup directory");
        if (destDir == null || destDir.length() == 0) destDir = ".";

        // A trailing separator is ensured so that the subdirectory and file name can be appended
        // directly.
        if (destDir.charAt(destDir.length()-1) != File.separatorChar) destDir = destDir+File.separator;

        // Is config name specified
        if (config.length() > 0 && configSpecified.length() > 0) destDir = destDir+configSpecified+File.separator;

        // Create the backup directory
        new File(destDir).mkdirs();

        // Final backup destination
        dest = destDir+dest;

        // Prepare database connection
        DriverManager.registerDriver((Driver) Class.forName(getConfigValue("database driver")).newInstance());
        Connection connection = DriverManager.getConnection(connectionURL, getConfigValue("database user"), getConfigValue("database password"));
        try {
        Statement statement = connection.createStatement();
        DatabaseMetaData meta = connection.getMetaData();
        // Null arguments ask for every name in all catalogs and schemas; the type list keeps plain
        // tables only.
        // Column 3 of this result is TABLE_NAME.
        ResultSet resultSet = meta.getTables(null, null, null , new String[]{"TABLE"});

        // Create output file. A failed dump only closes the file, so it is not finished as a
        // valid zip.
        FileOutputStream fout = new FileOutputStream(dest);
        try {
        ZipOutputStream zout = new ZipOutputStream(fout);
        ZipEntry zentry = new ZipEntry("database.txt");
        zout.putNextEntry(zentry);

        // Get database table names
        Vector tableNames = new Vector();
        PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(zout)));
        while (resultSet.next())
        {
            // Read table name from metadata
            String tableName = resultSet.getString(3);

            // Don't process primary key tables
            if (tableName.endsWith("_pkey"))  continue;

            // Add to list
            tableNames.add(tableName);
        }
        sortTableNames(tableNames);

        // Loop through each table
        for (int i=0; i < tableNames.size(); i++) {

            // Empty line between tables
            if (i > 0) out.println();

            String tableName = (String)tableNames.elementAt(i);
            // The table name is inserted unquoted, exactly as the metadata returned it.
            ResultSet rset = statement.executeQuery("SELECT * FROM "+tableName+";");

            ResultSetMetaData rsmd = rset.getMetaData();
            int columnCount = rsmd.getColumnCount();

            // Gather column names and types
            int commentPos = -1;
            String columns = "";
            // Types are stored by 1-based JDBC column index, so slot 0 is unused and the comment
            // column's slot stays 0.
            int[] colTypes = new int[columnCount+1];
            for (int j=1; j <= columnCount; j++) {

                String colName = rsmd.getColumnName(j);

                // Don't process comment field
                if (colName.equalsIgnoreCase("comment")) {
                    commentPos = j;
                    continue;
                }

                if (columns.length() > 0) columns += ", ";
                columns += colName;
                colTypes[j] = rsmd.getColumnType(j);
            }

            // When the comment column is last, the statement ends on the column before it. For id,
            // name, comment, commentPos is 3 and lastCol is 2: the loop writes "id," and the
            // last-value branch writes "name);". A comment column elsewhere is skipped inside the
            // loop instead.
            int lastCol = (commentPos == columnCount) ? columnCount-1 : columnCount;
            // Loop through each row and output SQL statements
            while (rset.next()) {

                out.print("INSERT INTO "+tableName+"("+columns+") VALUES (");

                // Output each column
                for (int j=1; j < lastCol; j++) {

                    if (j == commentPos) continue;

                    String val = rset.getString(j);

                    if (val == null) out.print("null,"); // Blank values are null

                    // Numeric types, double -escape backslashes
                    else if (colTypes[j] == Types.INTEGER || colTypes[j] == Types.NUMERIC ||
                        colTypes[j] == Types.NULL )
                    {
                        out.print(replace(val, "\\", "\\\\")+",");
                    }

                    // Otherwise put quotes around value and escape single quotes and backslashes
                    else {
                        // Backslashes are doubled before quotes are escaped; in the other order
                        // the backslash added before each quote would be doubled too. For example,
                        // O'Brien becomes 'O\'Brien'.
                        out.print("'"+replace(replace(val, "\\", "\\\\"), "'", "\\'") + "',");
                    }
                }

                // Last column value
                String lastVal = rset.getString(lastCol);
                if (lastVal == null) {
                    out.println("null);");
                }
                else if (colTypes[lastCol] == Types.INTEGER || colTypes[lastCol] == Types.NUMERIC ||
                    colTypes[lastCol] == Types.NULL )
                {
                    out.println(replace(lastVal, "\\", "\\\\") + ");");
                }
                else {
                    out.println("'" + replace(replace(lastVal, "\\", "\\\\"),"'","\\'") + "');");
                }
            }
        }

        // The PrintWriter buffers, so it must be flushed before the entry is closed, or the tail
        // of the text misses the entry.
        out.flush();
        zout.closeEntry();
        zout.close();
        } finally {
            fout.close();
        }
        } finally {
            connection.close();
        }
    }

    // Tables listed here are output first, in this order
    private static String[] forcedTableOrder = new String[]{"Users", "Projectfolder", "Project", "Projectversion", "Bug", "Task", "Featurerequest", "Usergroup"};
    /**
     * Each name in forcedTableOrder moves at most one case-insensitive match to the front, in list
     * order; the remaining names keep their metadata order. For example, [bug, misc, users]
     * becomes [users, bug, misc].
     */
    private void sortTableNames(Vector tableNames) {

        Vector temp = new Vector();
        for (int i=0; i < forcedTableOrder.length; i++) {
            for (int j=0; j < tableNames.size(); j++) {
                if (((String)tableNames.elementAt(j)).equalsIgnoreCase(forcedTableOrder[i])) {
                    temp.add(tableNames.elementAt(j));
                    tableNames.remove(j);
                    break;
                }
            }
        }
        temp.addAll(tableNames);
        tableNames.clear();
        tableNames.addAll(temp);
    }

    public String getConfigValue(String name) {

        if (name == null || name.length() == 0) return null;

        // Matching ignores case, and a trailing "=" on the key is dropped, so "database url=" and
        // "Database URL" look up the same entry.
        name = name.toLowerCase();
        if (name.charAt(name.length()-1) == '=') name = name.substring(0, name.length()-1);

        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(ClassLoader.getSystemClassLoader().getResourceAsStream(configFile)));
            String line = null;
            while ((line = in.readLine()) != null) {
                // The first line that starts with the key and whose rest, once trimmed, starts
                // with "=" gives the value. For example, "Database User = admin" yields "admin",
                // while "database url2 = x" does not match the key "database url".
                if (line.toLowerCase().startsWith(name)) {
                    String goodPart = line.substring(name.length()).trim();
                    if (goodPart.startsWith("=")) {
                        in.close();
                        return goodPart.substring(1).trim();
                    }
                }

            }
            in.close();
            return null;

        }
        catch (IOException e) {
            return null;
        }
    }
}
