/*
 * Serves a named file for a request: doStartTag reads the "resource" request parameter, maps it to
 * a path on disk and streams that file to the response with a content type and a Last-Modified
 * header. The path comes from the external resource root, optionally under a theme directory read
 * from the database setting "theme". When that gives no existing file, getLocalResourceName falls
 * back to the config file, a content directory, an expanded JBoss ear or the Tomcat work
 * directory, in that order. The theme, external root and local root are cached in static fields
 * shared by every instance, so later requests reuse the first answers found.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.NethraHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/** Translates a resource name into a full-path filename and writes the
 *  content of that file to the response.
 *
 *  <p>The locations can be set with <b>resource root</b>, <b>content
 *  directory</b> or <b>external resource root</b> in the config file.
 *  Without them, the locations are worked out from the SIRiD
 *  installation (the JBoss or Tomcat deploy directories).</p>
 *
 *  @see com.jalterix.sirid.util.NethraHelper#getConfigValue(java.lang.String name)
 */
public class GetResource extends BasicTagSupport {

    public     String           resource    =      null ;
    /**
     * Cached theme name: null until getTheme or setTheme fills it, and empty when no theme is set
     * or the database lookup failed.
     */
    private  static String     theme       =      null ;
    /**
     * Cached external root, stored with a trailing separator so file names can be appended
     * directly; no method here resets it.
     */
    private  static String     externalRoot =     null ;
    /**
     * Cached local root with a trailing separator, set by the resource-root, JBoss and Tomcat
     * lookups and reused by getLocalResourceName while its directory still exists.
     */
    private  static String     localRoot =        null ;

    /** Sets the theme. */
    public static void setTheme(String update) {

        // Replaces the cached value, so getTheme skips the database; passing null makes the next
        // getTheme read the setting again.
        theme = update ;
        return ;

    }

    /** Gets the current theme from the database.  Returns the empty string
     *  if there is no theme set. */
    public static String getTheme(PageContext pageContext) {

        // The empty result is cached too, so the database is normally read only on the first call.
        if (null != theme) return theme ;

        try {

            DbApi apiHandle = getDbApi() ;
            String temp = apiHandle.getSetting("theme") ;
            removeApi( apiHandle ) ;
            // A missing setting is stored as empty so the cache check above succeeds on later
            // calls.
            if ( null == temp ) temp = "" ;
            theme = temp ;

        } catch (Exception ignored2) {

            // Any failure, such as no database handle, also caches the empty theme.
            theme = "" ;

        }

        return theme ;

    }

    /**
     * Figures out where SIRiD lives on the disk.
     */
    public static String getSiridRoot() {

        // A non-empty "sirid home" value is returned exactly as configured, with or without a
        // trailing separator.
        String result = NethraHelper.getConfigValue("sirid home") ;

        if ((null != result) && (result.length() > 0)) {
            return result ;
        }

        /* Don't have it from the config file.  Walk up the path until
           we find the directory holding the config file. */

        File temp2 = new File(".").getAbsoluteFile() ;
        File possibility = temp2 ;

        // Climbs from the working directory one parent at a time: from /opt/sirid/bin it checks
        // bin, then /opt/sirid, then /opt, stopping at the first directory that holds a file named
        // sirid.conf in any letter case.
        for (possibility = temp2 ; null != possibility ; ) {

            boolean ok = false ;
            File[] listing = possibility.listFiles() ;

            // listFiles gives null for a directory that cannot be read, and the null check treats
            // that as no match.
            for (int ii=0; (null != listing) && (ii<listing.length); ii++) {
                if (((String)listing[ii].getName()).equalsIgnoreCase("sirid.conf")) {
                    ok = true ;
                    break ;
                }
            }
            if (ok) break ;
            possibility = possibility.getParentFile() ;
        }

        // Reaching the top of the filesystem without a match falls back to the working directory
        // itself.
        if (null == possibility) possibility = new File(".").getAbsoluteFile() ;

        return possibility.getAbsolutePath() ;

    }

    /**
     * Prefers the cached root, then "external resource root" from the config, then an eserver
     * directory under the installation root. For example, root /data/ext/ and "blue/css/a.css"
     * give /data/ext/blue/css/a.css, so fileName must be relative.
     */
    public static String getExternalResourceName(String fileName) {

        if (null != externalRoot) {
            return externalRoot + fileName ;
        }

        String result = NethraHelper.getConfigValue("external resource root") ;

        if ((null != result) && (result.length() > 0) ) {
            // A separator is added only when missing, so "/data/ext" and "/data/ext/" both cache
            // "/data/ext/".
            if (result.charAt(result.length() - 1) != File.separatorChar) result += File.separatorChar ;
            externalRoot = result ;
            return externalRoot + fileName ;
        }

        result = getSiridRoot() ;
        if ((null == result) || (result.length() == 0)) {
            return result ;
        }

        if (result.charAt(result.length() - 1) != File.separatorChar) result += File.separatorChar ;
        result += "eserver" ;
        File temp = new File(result) ;
        // The eserver directory is created on first use so files can later be placed under it; the
        // root is cached either way.
        if (!temp.exists()) temp.mkdirs() ;
        externalRoot = result + File.separator ;

        return externalRoot + fileName ;
    }

    /**
     *  Figures out the context from the URI.
     */
    public static String getContextRoot(PageContext pageContext) {

        /* Figure out which context we're in (this is used for finding
           the correct ear file). */

        String result = "" ;

        try {
            result = ((HttpServletRequest)pageContext.getRequest()).getRequestURI() ;
            int protoLoc = result.indexOf("//") ;
            if (-1 != protoLoc) {
                int slashLoc = result.indexOf('/', protoLoc + 2) ;
                if (-1 != slashLoc) {
                    result = result.substring(slashLoc + 1) ;
                } else {
                    // A URI with a host but no path yields an empty context.
                    result = "" ;
                }
            } else {
                if (result.startsWith("/")) result = result.substring(1) ;
            }
        } catch (Exception ignored) {
        }

        if (null == result) result = "" ;

        int slashLoc = result.indexOf('/') ;
        // Cuts at the first remaining slash, so only the leading segment survives.
        if (-1 != slashLoc) result = result.substring(0, slashLoc) ;
        if (result.startsWith("/")) result = result.substring(1) ;

        return result ;

    } // getContextRoot()

    /** Tries to find the correct directory in tomcat's work directory.
     */
    private static String getTomcatDeploy(String fileName,
                                          String siridRoot,
                                          String context) {

        // siridRoot must already end with a separator, which getLocalResourceName ensures before
        // calling.
        String workDir = siridRoot + "tomcat" + File.separator + "work" ;

        /* Now we're going to run a little pick-the-best algorithm.

            A directory containing the name of the context that we're
            running in wins.  Otherwise, pick a non-empty directory
            containing 'localhost', or failing that the first directory. */

        String deployName = null ;

        File[] workFiles = new File(workDir).listFiles() ;
        // A missing or unreadable work directory yields an empty name, which doStartTag treats as
        // nothing to send.
        if (null == workFiles) return "" ;

        // Names are compared in lower case against a context that is already lower case. For
        // example, with entries a, localhost_x (non-empty) and sirid_ctx and context "sirid": a is
        // taken first, localhost_x replaces it, then sirid_ctx wins and ends the loop. A later
        // non-empty localhost directory replaces an earlier one.
        for (int ii=0; ii<workFiles.length; ii++) {
            String testName = workFiles[ii].getName().toLowerCase() ;
            if (workFiles[ii].isDirectory() && (context.length() > 0) && (-1 != testName.indexOf(context))) {
                deployName = workFiles[ii].getName() ;
                break ;
            }
            if (workFiles[ii].isDirectory() && (null == deployName)) {
                deployName = workFiles[ii].getName() ;
            }
            if (workFiles[ii].isDirectory() && (-1 != testName.indexOf("localhost"))) {
                File[] dirFiles = (new File(workDir + File.separator + workFiles[ii].getName())).listFiles() ;
                if ((null != dirFiles) && (dirFiles.length > 0)) {
                    deployName = workFiles[ii].getName() ;
                }
            }
        }

        // No subdirectories at all means no deployment to search.
        if (null == deployName) return "" ;

        String servlets = workDir + File.separator + deployName + File.separator ;
        String temp = servlets + fileName ;
        File testFile = new File(temp) ;
        // Only an existing file is returned; otherwise the result is empty and localRoot is left
        // unchanged.
        if (!testFile.exists()) return "" ;
        // Caching the chosen directory lets the next getLocalResourceName call skip this search
        // while the directory exists.
        localRoot = servlets ;
        return localRoot + fileName ;

    }

    private static void decompressResources(String resourceDir)
    {

        /* Extract the script, help, stylesheet and image resources from
           the sirid war inside the ear file into the resources
           directory. */

        String earName = NethraHelper.getConfigValue("ear file") ;

        try {

            ZipFile earFile = new ZipFile( new File(earName) ) ;
            try {
            // Looks for sirid.war first, then sirid0.war through sirid39.war, and uses the first
            // one found.
            ZipEntry actualEntry = earFile.getEntry("sirid.war") ;
            if (null == actualEntry) {
                for (int ii=0; ii<40; ii++) {
                    actualEntry = earFile.getEntry("sirid" + ii + ".war") ;
                    if (null != actualEntry) break ;
                }
            }
            // Without a war nothing is extracted; the finally block still closes the ear.
            if (null == actualEntry) return ;

            // The war is read as a stream, and each getNextEntry moves to that entry's data, so
            // the copy loop below writes only the current entry.
            ZipInputStream resources = new ZipInputStream( earFile.getInputStream(actualEntry) ) ;
            byte[] bytes = new byte[4096] ;
            int bytesRead = 0 ;
            ZipEntry current = null ;

            while (null != (current = resources.getNextEntry())) {
            	String currentName = current.getName();
                if (currentName.endsWith(".js") || currentName.endsWith(".hlp") || currentName.endsWith(".css")
                        || currentName.endsWith(".htc") || currentName.startsWith("images")) {
                    // Entry names are appended to resourceDir, which must end with a separator.
                    // For example "images/icons/x.gif" under "/c/resources/" becomes
                    // "/c/resources/images/icons/x.gif", with either slash style mapped to the
                    // platform separator.
                    String outName = (resourceDir + current.getName()).replace('\\', File.separatorChar) ;
                    outName = outName.replace('/', File.separatorChar) ;
                    // Names ending in a separator are directory entries, which have no content to
                    // write.
                    if (outName.charAt(outName.length() - 1) == File.separatorChar) continue ; // directory
                    String actualDir = outName ;
                    int slashLoc = actualDir.lastIndexOf(File.separator) ;
                    // Parent directories are created before the file is opened, since
                    // FileOutputStream does not create them.
                    if (-1 != slashLoc) actualDir = actualDir.substring(0, slashLoc) ;
                    (new File(actualDir)).mkdirs() ;
                    BufferedOutputStream outFile = new BufferedOutputStream( new FileOutputStream(outName) ) ;
                    try {
                        bytesRead = 0 ;
                        while (-1 != (bytesRead = resources.read(bytes))) outFile.write(bytes, 0, bytesRead) ;
                    } finally {
                        outFile.close() ;
                    }
                }
            }

            } finally {
                earFile.close() ;
            }

        } catch (Exception error) {
            // Failures are only printed, and the caller still returns a path under resourceDir.
            System.out.println("Couldn't decompress resources: " + error.getMessage()) ;
        }

    } // decompressResources

    public static String getLocalResourceName(String fileName, PageContext pageContext) {

        // The directory part of the request URI becomes the web name used by the content-directory
        // lookup.
        return getLocalResourceName( fileName, pageContext, getContextPath(pageContext) ) ;

    } // getLocalResourceName()

    /**
     * Returns fileName resolved against the first usable root: the cached localRoot, the "resource
     * root" config value, resources under "content directory", a JBoss expanded ear, then the
     * Tomcat work directory. The result may name a file that does not exist, may be the bare
     * relative fileName, or may be empty from the Tomcat step.
     */
    public static String getLocalResourceName(String fileName, PageContext pageContext, String webName)
    {

        // If we already know where the local root is, don't recreate it.

        fileName = fileName.replace('/', File.separatorChar) ;

        // A cached root is trusted only while its directory exists; otherwise it is cleared and
        // the full search runs again.
        if (null != localRoot) {
            if ((new File(localRoot)).exists()) {
                return localRoot + fileName ;
            }
            localRoot = null ;
        }

        // If we have something in the configuration file, use that

        String result = NethraHelper.getConfigValue("resource root") ;

        if ((null != result) && (result.length() > 0)) {
            if (result.charAt(result.length() - 1) != File.separatorChar) {
                result += File.separatorChar ;
            }
            // Caching here means later calls never reach the content, JBoss or Tomcat lookups.
            localRoot = result ;
            return localRoot + fileName ;
        }

        // Otherwise use the resources under the content directory

        result = NethraHelper.getConfigValue("content directory") ;

        if ((null != result) && (result.length() > 0)) {
            if (result.charAt(result.length() - 1) != File.separatorChar)
                result += File.separatorChar ;
            // For example, content directory /srv/content and web name sirid/admin give
            // /srv/content/resources/sirid/admin/. This root depends on the page, so it is not
            // cached in localRoot.
            result += "resources" + File.separator ;
            if (webName.length() > 0) result += webName + File.separator ;
            File testFile = new File(result) ;
            if (!testFile.exists()) {
                // Extraction runs only when the directory is missing, and the path is returned
                // whether or not it succeeded.
                decompressResources(result) ;
            }
            return result + fileName ;
        }

        String siridRoot = getSiridRoot() ;
        if ((null == siridRoot) || (siridRoot.length() == 0)) {
            // Without an installation root the relative name is returned unchanged.
            return fileName ;
        }

        if (siridRoot.charAt(siridRoot.length() - 1) != File.separatorChar) siridRoot += File.separatorChar ;
        // Lower-cased so it can be matched against lower-cased directory names.
        String context = getContextRoot(pageContext).toLowerCase() ;

        // Get location.  Try Jboss' method first.

        String deployDir = siridRoot + "jboss" + File.separator
                           + "tmp" + File.separator
                           + "deploy" + File.separator
                           + "Default" ;

        // Try to pick the right deployment

        String earName = null ;

        File[] deployFiles = (new File(deployDir)).listFiles() ;
        if (null == deployFiles) {
            // No JBoss deploy directory means the Tomcat layout is tried instead.
            return getTomcatDeploy(fileName, siridRoot, context) ;
        }

        /* Pick the best expanded .ear directory: one whose name contains
           our context wins; otherwise 'sirid.ear'; otherwise the first
           .ear directory found. */

        for (int ii=0; ii<deployFiles.length; ii++) {
            // For example, directories a.ear, sirid.ear and bugs_x.ear with context "bugs": a.ear
            // is taken first, sirid.ear replaces it, then bugs_x.ear matches the context and ends
            // the loop. Entries that are not directories are ignored.
            String testName = deployFiles[ii].getName().toLowerCase() ;
            if (testName.equals("sirid.ear") && deployFiles[ii].isDirectory()) {
                earName = deployFiles[ii].getName() ;
            }
            if ((null == earName) && testName.endsWith(".ear") && deployFiles[ii].isDirectory()) {
                earName = deployFiles[ii].getName() ;
            }

            if (deployFiles[ii].isDirectory()
                 && testName.endsWith(".ear")
                 && ( context.length() > 0 )
                 && (-1 != testName.indexOf(context))
               ) {
                earName = deployFiles[ii].getName() ;
                break ;
            }
        }

        if (null != earName) {

            /* Now determine the web directory: one starting with 'web'
               if there is one, otherwise the first directory. */

            String earDirName = deployDir + File.separator + earName ;
            String webDirName = null ;

            File[] earDirFiles = (new File(earDirName)).listFiles() ;
            if (null == earDirFiles) {
                return getTomcatDeploy(fileName, siridRoot, context) ;
            }

            // Directories only: the first one is kept unless one whose lower-cased name starts
            // with "web" appears, which wins at once.
            for (int ii=0; ii<earDirFiles.length; ii++) {
                if (earDirFiles[ii].isDirectory()) {
                    if ((null == webDirName) && earDirFiles[ii].isDirectory()) {
                        webDirName = earDirFiles[ii].getName() ;
                    }
                    if (earDirFiles[ii].isDirectory() && (earDirFiles[ii].getName().toLowerCase().startsWith("web"))) {
                        webDirName = earDirFiles[ii].getName() ;
                        break ;
                    }
                }
            }

            // localRoot is cached before the existence check, so it stays set for later calls even
            // when this particular file is missing.
            localRoot = earDirName + File.separator + webDirName + File.separator ;
            if ((new File(localRoot + fileName)).exists()) {
                return localRoot + fileName ;
            }

        }

        // Reached when no ear directory was chosen or the file was not found under it.
        return getTomcatDeploy(fileName, siridRoot, context) ;

    }

    /**
     * Always returns SKIP_BODY, so the tag body is never evaluated. Errors while reading or
     * writing are swallowed, so a missing file gives a response with only its content type and
     * headers.
     */
    public int doStartTag() throws JspException {

        // The name comes from the request parameter, not from the resource field.
        String temp = pageContext.getRequest().getParameter("resource") ;

        // Output nothing if there's no resource specified

        if ((null == temp) || (0 == temp.length())) {
            return SKIP_BODY ;
        }

        // Don't let the resource name climb out of the resource directories

        if (-1 != temp.indexOf("..")) {
            return SKIP_BODY ;
        }

        // Platform separators let the name be appended to the cached roots, which end in the
        // platform separator.
        temp = temp.replace('/', File.separatorChar) ;
        String readName = "" ;

        String useTheme = pageContext.getRequest().getParameter("usetheme") ;

        // A usetheme value other than "true" (any case) reads straight from the external root,
        // with no theme directory and no local fallback. A missing value or "true" takes the
        // themed path below.
        if ((null != useTheme) && !useTheme.equalsIgnoreCase("true")) {
            readName = getExternalResourceName(temp) ;
        } else {
            String currentTheme = getTheme(pageContext) ;
            // An empty theme or "default" skips the external lookup, leaving readName empty so the
            // local lookup runs.
            if (((null == currentTheme) || (0 == currentTheme.length())) || currentTheme.equals("default")) {
                currentTheme = "" ;
            } else {
                // For example, theme blue and resource css/main.css give <external
                // root>blue/css/main.css.
                readName = getExternalResourceName(currentTheme + File.separator + temp) ;
            }
            if ((null != readName) && (readName.length() > 0)) {
                // A themed file that does not exist falls through to the local copy.
                if (!(new File(readName)).exists()) {
                    readName = "" ;
                }
            }
            if ((null == readName) || (0 == readName.length())) {
                readName = getLocalResourceName(temp, pageContext) ;
            }
        }

        if ((null == readName) || (0 == readName.length())) {
            return SKIP_BODY ;
        }

        try {

            // Work out the content type

            boolean binary = false ;
            OutputStream outStream = null ;
            String type = "text/plain" ;
            String lowerTest = readName.toLowerCase() ;

            // The type is chosen by extension; any other file, a .js file for instance, is sent as
            // text/plain through the text path.
            if (lowerTest.endsWith(".gif")) {
                binary = true ; type = "image/gif" ;
            } else if (lowerTest.endsWith(".css")) {
                type = "text/css" ;
            } else if (lowerTest.endsWith(".png")) {
                binary = true ; type = "image/png" ;
            } else if (lowerTest.endsWith(".jpg") || lowerTest.endsWith(".jpeg")) {
                binary = true ; type = "image/jpeg" ;
            } else {
                type = "text/plain" ;
            }

            pageContext.getResponse().setContentType(type) ;

            try {

                File theFile = new File(readName) ;
                long fileTime = theFile.lastModified() ;
                Date theDate = new Date(fileTime) ;
                // A GMT calendar makes every field below GMT whatever the server's zone, as the
                // HTTP date format requires.
                Calendar theCal = Calendar.getInstance(TimeZone.getTimeZone("GMT")) ;
                theCal.setTime(theDate) ;

                String lastMod = "" ;

                // Builds the HTTP date form "Day, DD Mon YYYY HH:MM:SS GMT", padding single digits
                // with a zero, so day 5 becomes "05".
                switch (theCal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY: lastMod = "Sun" ; break ;
                case Calendar.MONDAY: lastMod = "Mon" ; break ;
                case Calendar.TUESDAY: lastMod = "Tue" ; break ;
                case Calendar.WEDNESDAY: lastMod = "Wed" ; break ;
                case Calendar.THURSDAY: lastMod = "Thu" ; break ;
                case Calendar.FRIDAY: lastMod = "Fri" ; break ;
                case Calendar.SATURDAY: lastMod = "Sat" ; break ;
                }

                lastMod += ", " ;
                int temp2 = theCal.get(Calendar.DAY_OF_MONTH) ;
                if (temp2 < 10) lastMod += "0" ;
                lastMod += "" + temp2 + " " ;

                switch (theCal.get(Calendar.MONTH)) {
                case Calendar.JANUARY: lastMod += "Jan" ; break ;
                case Calendar.FEBRUARY: lastMod += "Feb" ; break ;
                case Calendar.MARCH: lastMod += "Mar" ; break ;
                case Calendar.APRIL: lastMod += "Apr" ; break ;
                case Calendar.MAY: lastMod += "May" ; break ;
                case Calendar.JUNE: lastMod += "Jun" ; break ;
                case Calendar.JULY: lastMod += "Jul" ; break ;
                case Calendar.AUGUST: lastMod += "Aug" ; break ;
                case Calendar.SEPTEMBER: lastMod += "Sep" ; break ;
                case Calendar.OCTOBER: lastMod += "Oct" ; break ;
                case Calendar.NOVEMBER: lastMod += "Nov" ; break ;
                case Calendar.DECEMBER: lastMod += "Dec" ; break ;
                default: break ;
                }

                lastMod += " " + theCal.get(Calendar.YEAR) + " " ;
                temp2 = theCal.get(Calendar.HOUR_OF_DAY) ;

                if (temp2 < 10) lastMod += "0" ;
                lastMod += "" + temp2 + ":" ;
                temp2 = theCal.get(Calendar.MINUTE) ;
                if (temp2 < 10) lastMod += "0" ;
                lastMod += "" + temp2 + ":" ;
                temp2 = theCal.get(Calendar.SECOND) ;
                if (temp2 < 10) lastMod += "0" ;
                lastMod += "" + temp2 + " " ;

                // A header failure is ignored and the file is still sent.
                lastMod += "GMT" ;

                ((HttpServletResponse)pageContext.getResponse()).setHeader("Last-Modified", lastMod) ;

            } catch (Exception ignored3) {
            }

            // Images go out as raw bytes on the response stream; text goes through the page's
            // writer.
            if (binary) {

                // Binary file, just copy it directly to our stream

                java.io.BufferedInputStream readFile =
                    new BufferedInputStream( new FileInputStream(readName) ) ;

                // Read through file, copying out to the other side

                byte[] inBuf = new byte[4096] ;
                int bytesRead = -1 ;

                try {
                    outStream = pageContext.getResponse().getOutputStream() ;

                    while (-1 != (bytesRead = readFile.read(inBuf))) {
                        outStream.write(inBuf, 0, bytesRead) ;
                    }
                } finally {
                    readFile.close() ;
                }
                // Flushed after the input is closed so the whole image reaches the client before
                // the tag ends.
                outStream.flush() ;

            } else {

                // Text file, copy it through the page's writer

                BufferedReader htmlReader =
                    new BufferedReader( new FileReader(readName) ) ;

                // Now loop through the file, outputting as we go

                char[] inBuf = new char[4096] ;
                int charsRead = -1 ;

                // FileReader decodes with the platform default charset before the writer encodes
                // for the response.
                Writer theWriter = pageContext.getOut() ;

                try {
                    while (-1 != (charsRead = htmlReader.read(inBuf))) {
                        theWriter.write(inBuf, 0, charsRead) ;
                    }
                } finally {
                    htmlReader.close() ;
                }
                theWriter.flush() ;

            }

        } catch (Exception outerException) {

            // Read and write errors are dropped here and the tag still ends normally.
            ;
        }

        return SKIP_BODY ;

    }

    /** Works out the directory path of the request from the URI. */
    public static String getContextPath(PageContext pageContext) {

        // Returns the URI's directory with no leading slash and with platform separators:
        // "/sirid/admin/page.jsp" gives "sirid/admin", and "/page.jsp" gives "".
        String result = "" ;

        try {
            result = ((HttpServletRequest)pageContext.getRequest()).getRequestURI() ;
            int protoLoc = result.indexOf("//") ;
            if (-1 != protoLoc) {
                int slashLoc = result.indexOf('/', protoLoc + 2) ;
                if (-1 != slashLoc) {
                    // Unlike getContextRoot, the slash after the host is kept, so the
                    // leading-slash trim below handles both forms.
                    result = result.substring(slashLoc) ;
                }
            }
        } catch (Exception ignored) {
        }

        if (null == result) result = "" ;

        int slashLoc = result.lastIndexOf('/') ;
        if (-1 != slashLoc) result = result.substring(0, slashLoc) ;
        if (result.startsWith("/")) result = result.substring(1) ;

        return result.replace('/', File.separatorChar) ;

    }

}
