package com.jalterix.sirid.update;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

/**
 * Stand-in for the updater that the maker's update server hands out: it compares the version in
 * version.txt of "sirid home" (1.0 when there is none) with the latest one that the update
 * server (stubs/standin/UpdateServer) offers, and copies the update's files into "sirid home",
 * or only into its temp/update folder when asked to download only.
 */
public class Updator implements GenericUpdator
{
	private static final String SERVER = "http://downloads.example/app/";
	private String currentVersion = "1.0";
	private String latestVersion = "";

	private static File home()
	{
		String home = UpdateLauncher.getConfigValue("sirid home");
		return new File((home == null || home.length() == 0) ? "." : home);
	}

	private static Vector lines(InputStream in) throws Exception
	{
		Vector lines = new Vector();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
		for (String line; (line = reader.readLine()) != null;)
		{
			if (line.trim().length() > 0)
			{
				lines.add(line.trim());
			}
		}
		reader.close();
		return lines;
	}

	public boolean updateAvailable() throws Exception
	{
		File installed = new File(home(), "version.txt");
		if (installed.exists())
		{
			currentVersion = (String) lines(new FileInputStream(installed)).elementAt(0);
		}
		latestVersion = (String) lines(new URL(SERVER + "latest").openStream()).elementAt(0);
		return !latestVersion.equals(currentVersion);
	}

	public boolean update(boolean downloadOnly) throws Exception
	{
		File target = downloadOnly ? new File(home(), "temp" + File.separator + "update") : home();
		target.mkdirs();
		Vector names = lines(new URL(SERVER + "files").openStream());
		for (int i = 0; i < names.size(); i++)
		{
			String name = (String) names.elementAt(i);
			UpdateLauncher.logMessage("Installing " + name + " into " + target);
			InputStream in = new URL(SERVER + "files/" + name).openStream();
			OutputStream out = new FileOutputStream(new File(target, name));
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;)
			{
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		}
		UpdateLauncher.logMessage(downloadOnly ? "Update downloaded" : "Updated to version " + latestVersion);
		return true;
	}

	public String getCurrentVersion()
	{
		return currentVersion;
	}

	public String getLatestVersion()
	{
		return latestVersion;
	}
}
