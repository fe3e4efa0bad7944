/*
 * Downloads an updater jar from a fixed remote address, loads its Updator class through a new
 * URLClassLoader and delegates to it through GenericUpdator. update and updateAvailable follow the
 * same sequence. They set proxy system properties from the config file, probe the remote address,
 * and download the jar into a temp folder. They then load and instantiate the class, close the
 * loader, delete the jar and reset the proxy flag. Messages go to standard output, to a static
 * list and, once update has opened one, to a log file. A static busy flag, set under the class
 * lock, rejects an update call while another is running.
 */
package com.jalterix.sirid.update;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.LicenseManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import sun.misc.BASE64Encoder;

/**
 * Launches the update process.
 */

public class UpdateLauncher {
    
    /**
     * The config file is read as a system class path resource, not from the working directory.
     */
    private static String configFile = "sirid.conf";
    private static String updatorRemoteName = "http://downloads.example/app/app_updator.jar";
    
    /**
     * Downloads file to fileName. Blocks until download complete. 
     */
    private void download(String urlString, String fileName, 
            String authorization) throws Exception {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        URL url = new URL(urlString);
        URLConnection connection = url.openConnection();
        // The authorization string is Base64 encoded as given, using the platform default charset,
        // and sent as a Basic Proxy-Authorization header.
        if (authorization != null) {
            connection.setRequestProperty("Proxy-Authorization", 
                "Basic " + new BASE64Encoder().encode(authorization.getBytes()));
        }
        InputStream is = connection.getInputStream();
        // The nested finally blocks close the file and then the network stream, even when reading
        // or writing fails.
        try {
        BufferedOutputStream fos=new BufferedOutputStream(new FileOutputStream(fileName));
        try {

        int BUFFER_SIZE = 4096;
        byte baBuffer[]=new byte[BUFFER_SIZE];
        int iBytesRead=0;
        int iBytesWritten=0;

        // read bytes from stream, and store them in buffer
        //
        while((iBytesRead=is.read(baBuffer))!=-1) {
            // Write bytes from buffer into output file
            // Note: the third parameter in write() says how many bytes
            // you want to write. You MUST specify iBytesRead, because
            // the last time through the loop, you may have fewer bytes
            // than the size of your byte array
            fos.write(baBuffer,0,iBytesRead);
            iBytesWritten+=iBytesRead;
        }
        } finally {
            fos.close();
        }
        } finally {
            is.close();
        }
    }
    
    /**
     * Returns the full path of the downloaded updator.
     */
    private String getLocalCopyOfUpdator() throws Exception {
        // An unset home falls back to the working directory. A trailing separator is added so that
        // sub-paths can be appended.
        String home = getConfigValue("sirid home");
        if (home == null || home.length() == 0) {
            home = ".";
        }
        if (home.charAt(home.length()-1) != File.separatorChar) {
            home += File.separatorChar;
        }
        String temp = home + "temp" + File.separator;
        new File(temp).mkdirs();
        // The millisecond timestamp gives each download its own file name. The changing rand query
        // value keeps HTTP caches from returning an earlier copy.
        String updator = temp + "updator_" + System.currentTimeMillis() + ".jar";
        String authString = getConfigValue("proxy authorization");
        download(updatorRemoteName+"?rand="+System.currentTimeMillis(), 
                updator, authString);
        return updator;
    }
    
    /**
     * Looks up "key = value" lines without regard to case. The key is lowercased and a trailing
     * '=' is dropped. The first line that starts with the key and has '=' next, spaces allowed,
     * supplies the trimmed value. Example: "proxy port" matches "Proxy Port = 8080" and returns
     * "8080". Returns null for an empty key or when no line matches.
     */
    public static String getConfigValue(String key) {
        
        if (key == null || key.length() == 0) {
            return null;
        }
        key = key.toLowerCase();
        if (key.charAt(key.length()-1) == '=') {
            key = key.substring(0, key.length()-1);
        }
        String value = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
            	ClassLoader.getSystemClassLoader().getResourceAsStream(configFile)));
            String line = null;
            while ((line = reader.readLine()) != null) {
            	// Only the line is lowercased for the prefix test, so the returned value keeps its
            	// original case.
            	if (line.toLowerCase().startsWith(key)) {
            		String rest = line.substring(key.length()).trim();
            		// Requiring '=' right after the key stops the key "proxy" from matching a
            		// "proxy server = ..." line, whose remainder starts with 's'.
            		if (rest.length() > 0 && rest.charAt(0) == '=') {
            			value = rest.substring(1).trim();
            			break;
            		}
            	}
            }
            reader.close();
        } catch (IOException e) {
        }
        return value;
    }
    
    // Vector of Strings
    private static Vector messages = new Vector();
    /**
     * The flag is tested and set under the class lock in update. It is volatile so
     * updateInProcess() sees the current value from other threads without locking.
     */
    private static volatile boolean updateInProcess = false;
    /**
     * update opens this writer, and it stays the log target for later logMessage calls. It is null
     * until the first update opens it.
     */
    private static PrintWriter writer = null;
    
    /**
     * Every message goes to standard output and the shared list. The log file write is best effort
     * and its errors are ignored.
     */
    public static void logMessage(String line) {
    	System.out.println("Updator: " + line);
    	messages.add(line);
    	if (writer != null) {
        	try {
        		writer.println(line);
        	} catch (Exception e) {
        	}
    	}
    }
    
    private String currentVersion = "";
    
    private String latestVersion = "";
    
    public String getCurrentVersion() {
    	return currentVersion;
    }
    
    public String getLatestVersion() {
    	return latestVersion;
    }
    
    /**
     * The list is static and shared by all instances. Only update clears it; updateAvailable adds
     * to it.
     */
    public String[] getMessages() {
    	return (String[])messages.toArray(new String[0]);
    }
    
    /**
     * Command-line entry point that runs a full update. Failures, including "No updates
     * available", are printed and not rethrown.
     */
    public static void main(String _args[]) {
    	try {
    		UpdateLauncher launcher = new UpdateLauncher();
    		launcher.update(false);
    	} catch (Exception e) {
    		System.out.println("Exception: " + e.getMessage());
    	}
    }
    
    /**
     * Proxying is turned on only when both server and port are non-empty. The values are JVM-wide
     * system properties, so they affect every HTTP connection in the process until cleared.
     */
    private static boolean setupProxy() {
        String proxyServer = getConfigValue("proxy server");
        String proxyPort = getConfigValue("proxy port");
        if (proxyServer != null && proxyServer.length() > 0 
        		&& proxyPort != null && proxyPort.length() > 0) {
        	logMessage("Using proxy server: " + proxyServer + ":" + proxyPort);
        	System.getProperties().put("http.proxySet", "true");
        	System.getProperties().put("http.proxyHost", proxyServer);
        	System.getProperties().put("http.proxyPort", proxyPort);
        	return true;
        } else {
        	clearProxy();
        	return false;
        }
    }
    
    private static void clearProxy() {
    	// Only http.proxySet is reset here; http.proxyHost and http.proxyPort keep their values.
    	System.getProperties().put("http.proxySet", "false");
    }
    
    /**
     * Runs the whole update. If the loaded updater reports an update, this returns its
     * update(downloadOnly) result. Otherwise it throws "No updates available". Any exception
     * resets the busy and proxy flags and is written to the log before being rethrown.
     */
    public boolean update(boolean downloadOnly) throws Exception {
    	
    	// The check and the set happen under one lock, so two concurrent callers cannot both get
    	// past the check.
    	synchronized (UpdateLauncher.class) {
    		if (updateInProcess()) {
    			throw new Exception("Update already in process");
    		}
    		updateInProcess = true;
    	}
    	messages.clear();
    	
    	try {
        	try {
                // The log name carries the date and hour, so a second run in the same hour
                // overwrites the same file.
                DateFormat formatter = new SimpleDateFormat("yyyyMMddHH");
                writer = new PrintWriter(
                	new BufferedWriter(new FileWriter("./updatelog " + formatter.format(new Date()) + ".txt")));
        	} catch (Exception e) {
        	}
    		logMessage("Verifying internet connection");
    		boolean useProxy = setupProxy();
        	String authString = getConfigValue("proxy authorization");
            // Opening and closing a stream on the remote address checks connectivity before
            // anything is downloaded. A failure here ends the update through the catch block.
            URL url = new URL(updatorRemoteName);
            URLConnection connection = url.openConnection();
            if (useProxy && authString != null) {
            	logMessage("Using authorization: Yes");
            	connection.setRequestProperty("Proxy-Authorization", 
            		"Basic " + new BASE64Encoder().encode(authString.getBytes()));
            }
            // Check stream
            InputStream stream = connection.getInputStream();
            stream.close();

            logMessage("Fetching remote updator");
    		String filename = getLocalCopyOfUpdator();
    		File file = new File(filename);
    		URL path = file.toURL();
    		// The "jar:...!/" URL points the loader at the jar's root. Using this class's loader
    		// as parent lets the loaded class resolve the same GenericUpdator, so the cast below
    		// succeeds.
    		ClassLoader cl = new URLClassLoader(new URL[] 
                {new URL("jar:" + path + "!/")}, this.getClass().getClassLoader());
    		// The jar must provide this class, implementing GenericUpdator, with a public
    		// no-argument constructor. Otherwise loading, newInstance or the cast throws.
    		Class klass = cl.loadClass("com.jalterix.sirid.update.Updator");
            logMessage("Creating new updator instance");
    		GenericUpdator updator = (GenericUpdator)klass.newInstance();
            logMessage("Requesting information of new updates");
    		if (updator.updateAvailable()) {
    			logMessage("New update is available");
    			logMessage("Current version is " + updator.getCurrentVersion());
    			logMessage("Latest version is " + updator.getLatestVersion());
    			boolean updateStatus = updator.update(downloadOnly);
    			// The busy flag is cleared here on success and in the catch block on failure.
    			updateInProcess = false;
    			try {
        			writer.close();
    			} catch (Exception e) {
    			}
    			// Closing the loader and dropping references lets the jar be released before it is
    			// deleted. If the delete fails, the file is left in the temp folder without error.
    			try { ((URLClassLoader)cl).close(); } catch (Exception e) { }
    			klass = null; cl = null; updator = null;
        		System.gc();
        		// Try to delete temp updator file
        		try {
        			file = new File(filename);
        			file.delete();
        		} catch (Exception e) {   			
        		}
    			clearProxy();
    			return updateStatus;
    		} else {
    			try { ((URLClassLoader)cl).close(); } catch (Exception e) { }
    			klass = null; cl = null; updator = null;
        		System.gc();
        		// Try to delete temp updator file
        		try {
        			file = new File(filename);
        			file.delete();
        		} catch (Exception e) {   			
        		}
                // This is thrown after cleanup, so the catch below also resets the flags and
                // writes the message to the log.
                throw new Exception("No updates available");
    		}
    	} catch (Exception e) {
    		clearProxy();
    		updateInProcess = false;
    		try {
    			writer.println(e.getMessage());
    			writer.close();
    		} catch (Exception e1) {
    		}
    		throw e;
    	}
    }
    
    /**
     * Uses the same probe, download and load sequence as update, but only asks whether an update
     * exists. When one does, the versions are stored in this instance for the getters. With silent
     * true nothing is logged. This method neither takes the busy flag nor clears the message list.
     */
    public boolean updateAvailable(DbApi api, boolean silent) throws Exception {
    	
    	// The license check runs first and may erase the stored registration. It catches its own
    	// errors, so it never stops the availability check.
    	verifyLicenseValidity(api);
    	
    	try {
    		if (silent == false) {
    			logMessage("Verifying internet connection");
    		}
    		boolean useProxy = setupProxy();
        	String authString = getConfigValue("proxy authorization");
            URL url = new URL(updatorRemoteName);
            URLConnection connection = url.openConnection();
            if (useProxy && authString != null) {
            	if (silent == false) {
                	logMessage("Using authorization: Yes");
            	}
            	connection.setRequestProperty("Proxy-Authorization", 
            		"Basic " + new BASE64Encoder().encode(authString.getBytes()));
            }
            // Check stream
            InputStream stream = connection.getInputStream();
            stream.close();
            
            if (silent == false) {
                logMessage("Fetching remote updator");
            }
    		String filename = getLocalCopyOfUpdator();
    		File file = new File(filename);
    		URL path = file.toURL();
    		ClassLoader cl = new URLClassLoader(new URL[] 
                {new URL("jar:" + path + "!/")}, this.getClass().getClassLoader());
    		Class klass = cl.loadClass("com.jalterix.sirid.update.Updator");
        	if (silent == false) {
                logMessage("Creating new updator instance");
        	}
    		GenericUpdator updator = (GenericUpdator)klass.newInstance();
        	if (silent == false) {
                logMessage("Requesting information of new updates");
        	}
    		boolean availability = updator.updateAvailable();
    		if (availability) {
    			if (silent == false) {
    				logMessage("New update is available");
    			}
    			// When no update is found, the version fields keep their earlier values, which are
    			// empty on a new instance.
    			currentVersion = updator.getCurrentVersion();
    			if (silent == false) {
    				logMessage("Current version is " + currentVersion);
    			}
    			latestVersion = updator.getLatestVersion();
    			if (silent == false) {
    				logMessage("Latest version is " + latestVersion);
    			}
    		} else {
    			if (silent == false) {
    				logMessage("No updates available");
    			}
    		}
			try { ((URLClassLoader)cl).close(); } catch (Exception e) { }
			klass = null; cl = null; updator = null;
    		System.gc();
    		// Try to delete temp updator file
    		try {
    			file = new File(filename);
    			file.delete();
    		} catch (Exception e) {   			
    		}
    		clearProxy();
    		return availability;
    	} catch (Exception e) {
    		clearProxy();
    		throw e;
    	}
    }
    
    public boolean updateInProcess() {
    	return updateInProcess;
    }

    /**
     * Returns true if license is valid; false otherwise. In case of exception,
     * we assume the license is valid and return true.
     */
    public static boolean verifyLicenseValidity(String licenseCode) {
        String request = 
            "http://licensing.example/islicensevalid.jsp?rand="
            + System.currentTimeMillis() + "&license=" + licenseCode;
 	boolean status = true;
    	try {
    		boolean useProxy = setupProxy();
    		String authString = getConfigValue("proxy authorization");
    		URL url = new URL(request);
    		URLConnection connection = url.openConnection();
    		if (useProxy && authString != null) {
    			connection.setRequestProperty("Proxy-Authorization", 
    					"Basic " + new BASE64Encoder().encode(authString.getBytes()));
    		}
    		InputStream stream = connection.getInputStream();
    		BufferedReader br = new BufferedReader(new InputStreamReader(stream));
    		String contents = null;
    		String contentLine = br.readLine();
    		// Any response line exactly equal to "0" makes the license invalid. Example: "1" then
    		// "0" returns false, while "1" alone, an empty body or any exception returns true.
    		while (contentLine != null) {
    			contents = contentLine;
    			if (contents.equals("0")) {
    				return false;
    			}
    			contentLine = br.readLine();
    		}
    		stream.close();
    		clearProxy();
    	} catch (Exception e) {
    	}
    	return status;
    }
    
    /**
     * Verifies the registration code with the license server and clears the
     * registration if the license is invalid.
     */
    public static void verifyLicenseValidity(DbApi api) {
    	try {
    		String licenseName = api.getSetting("registrationname");
    		// A blank registration name means nothing is registered, so no server check is made.
    		if (licenseName == null || licenseName.length() == 0) {
        		return;
        	}
        	// For an invalid code, LicenseManager.fallToTrialMode is called, the registration name
        	// and code are blanked, and the old name is written to the bannednames setting.
        	if (verifyLicenseValidity(api.getSetting("registrationcode")) == false) {
                LicenseManager.fallToTrialMode();
        		api.putSetting("registrationname", "");
        		api.putSetting("registrationcode", "");
        		api.putSetting("bannednames", licenseName);
        	}
    	} catch (Exception e) {
    	}
    }
}
