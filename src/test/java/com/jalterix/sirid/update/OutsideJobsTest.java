/*
 * Integration tests run inside the container by the InContainer runner, each driving the webapp's
 * JSP pages and checking results through DbApi, files and page text. setUp opens setup.jsp,
 * fetches a DbApi and logs in as Admin, and every test reuses that session id. The update test
 * serves stubs/update from a local UpdateServer and polls the update log until the install
 * finishes. The backup test reads the newest dump zip. The add-on test compiles
 * examples/addon/HelloAddon.java into a jar under target/test-addon, then opens its components as
 * an administrator and as a plain user.
 */
package com.jalterix.sirid.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalterix.InContainer;
import com.jalterix.Pages;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.DatabaseDumpper;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.sirid.util.NethraHelper;
import com.jalterix.sirid.util.SiridAddonPage;

import java.io.File;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipFile;

import javax.tools.ToolProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateServer;

/**
 * Updates through the update and licence server stand-in, the database backup and add-on pages.
 */
@RunWith(InContainer.class)
public class OutsideJobsTest
{
	private DbApi api;
	private String sid;

	@Before
	public void setUp() throws Exception
	{
		Pages.open("setup.jsp", null);
		api = NethraHelper.getDbApi();
		sid = Pages.login("Admin", "Admin");
	}

	@Test
	public void anUpdateIsFoundAndInstalledWhileTheLicenceIsRefused() throws Exception
	{
		File home = new File("target/test-home");
		// Without version.txt the installed version falls back to 1.0, which the first page
		// assertion expects.
		new File(home, "version.txt").delete();
		// The server is stopped in finally so that a failed assertion does not leave port 18099
		// bound.
		HttpServer server = UpdateServer.start(18099, new File("stubs/update"));
		try
		{
			api.putSetting("registrationname", "Some Owner");
			api.putSetting("registrationcode", "ABC123");
			String page = Pages.open("update.jsp?sid=" + sid, null);
			assertTrue(page.contains("Installed version: 1.0"));
			assertTrue(page.contains("Latest version: 1.1"));
			assertEquals("", api.getSetting("registrationname"));
			assertFalse(LicenseManager.isLicensed());

			Pages.open("start_update.jsp?sid=" + sid, null);
			String log = "";
			// The update runs in the background: this polls up to 50 times at 200 ms, about 10
			// seconds, and stops as soon as the final log line appears.
			for (int i = 0; (i < 50) && !log.contains("Updated to version 1.1"); i++)
			{
				Thread.sleep(200);
				log = Pages.open("update_log.jsp?sid=" + sid, null);
			}
			assertTrue(log.contains("Installing changes.txt"));
			// trim drops the line break after the version copied from the update folder.
			assertEquals("1.1", new String(Files.readAllBytes(new File(home, "version.txt").toPath())).trim());
			assertTrue(Pages.open("update.jsp?sid=" + sid, null).contains("No update is available"));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void theBackupHoldsTheRowsJustAdded() throws Exception
	{
		api.addProject("Backed up project", new Integer(-1));
		File backups = new File("target/test-backup");
		new DatabaseDumpper().dumpDatabaseToSQLFormat("");
		// An empty folder fails at zips[0], and a missing one makes listFiles return null.
		File[] zips = backups.listFiles();
		// The folder can hold earlier backups, so this keeps the file with the latest
		// lastModified.
		File newest = zips[0];
		for (int i = 1; i < zips.length; i++)
		{
			newest = (zips[i].lastModified() > newest.lastModified()) ? zips[i] : newest;
		}
		ZipFile zip = new ZipFile(newest);
		String dump = new String(readEntry(zip), "ISO-8859-1");
		zip.close();
		assertTrue(dump.contains("'Backed up project'"));
		// Only the application's database: each project once.
		assertEquals(api.getProjects().length, dump.split("INSERT INTO project\\(").length - 1);
	}

	@Test
	public void theExampleAddonRunsOnItsPageAndAnAdminAddonRefusesOthers() throws Exception
	{
		File classes = new File("target/test-addon/classes");
		classes.mkdirs();
		// The compile class path joins the jar or folder of each API class that HelloAddon builds
		// against.
		String classPath = location(SiridAddonPage.class) + File.pathSeparator + location(javax.servlet.jsp.JspWriter.class)
			+ File.pathSeparator + location(javax.servlet.http.HttpServletRequest.class) + File.pathSeparator
			+ location(javax.ejb.EJBObject.class);
		// A compiler exit code of 0 means the source compiled.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "--release", "8", "-cp", classPath,
			"-d", classes.getPath(), "examples/addon/HelloAddon.java"));
		JarOutputStream jar = new JarOutputStream(new java.io.FileOutputStream("target/test-addon/hello-addon.jar"));
		// The entry name follows the package path so that the class can be loaded as
		// example.HelloAddon.
		jar.putNextEntry(new JarEntry("example/HelloAddon.class"));
		jar.write(Files.readAllBytes(new File(classes, "example/HelloAddon.class").toPath()));
		jar.close();

		String page = Pages.open("addon.jsp?sid=" + sid + "&component=hello", null);
		assertTrue(page.contains("Hello for administrators"));
		assertTrue(page.contains("<p>Hello, Admin</p>"));
		api.addUser("Plain", "plain", new Integer(0), "Plain User", new Integer(1), "", "", "", "", "", new Integer(0));
		String plain = Pages.login("Plain", "plain");
		// The greeting uses the user's display name, "Plain User", not the login name.
		assertTrue(Pages.open("addon.jsp?sid=" + plain + "&component=hello", null).contains("<p>Hello, Plain User</p>"));
		// The hello-admin component must refuse this plain user and show none of its output.
		page = Pages.open("addon.jsp?sid=" + plain + "&component=hello-admin", null);
		assertTrue(page.contains("Only Administrator users can access this component"));
		assertFalse(page.contains("Hello, Plain User"));
	}

	private static String location(Class c)
	{
		// This gives the path of the jar or folder the class was loaded from.
		return c.getProtectionDomain().getCodeSource().getLocation().getPath();
	}

	private static byte[] readEntry(ZipFile zip) throws Exception
	{
		java.io.InputStream in = zip.getInputStream(zip.getEntry("database.txt"));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies the whole database.txt entry into memory.
		for (int n; (n = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
