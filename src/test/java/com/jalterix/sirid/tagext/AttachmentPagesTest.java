/*
 * Checks attachments and spent effort end to end: each test sends requests to the JSP pages in the
 * container and then reads the stored rows back through the DbApi. setUp reruns setup.jsp, logs in
 * as Admin and takes the first bug, task and project, which the tests attach files, links and
 * effort to. Uploads go through upload, which builds a multipart body by hand with field and posts
 * it over HttpURLConnection. read collects a response body, and find, findEffort and findUser look
 * rows up by description, title or login name.
 */
package com.jalterix.sirid.tagext;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalterix.InContainer;
import com.jalterix.Pages;
import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Attachment;
import com.jalterix.sirid.dbapi.eb.Spenteffort;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.sirid.util.NethraHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Attachments (upload, link, lists, view, download, remove) and spent effort (log, modify, remove,
 * my effort, effort report), through the pages.
 */
@RunWith(InContainer.class)
public class AttachmentPagesTest
{
	/**
	 * Separates the parts of the multipart body; the same string is named in the request's
	 * Content-Type header, so both must stay equal.
	 */
	private static final String BOUNDARY = "----SiridTestBoundary7MA4YWxkTrZu0gW";
	/**
	 * Milliseconds in a day, 24 * 60 * 60 * 1000 = 86,400,000; the L suffix makes the product a
	 * long.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private DbApi api;
	private String sid;
	private Integer bugId;
	private Integer taskId;
	private Integer projectId;

	@Before
	public void setUp() throws Exception
	{
		Pages.open("setup.jsp", null);
		sid = Pages.login("Admin", "Admin");
		api = NethraHelper.getDbApi();
		// The first bug, task and project returned are used, so setup must leave at least one of
		// each.
		bugId = api.getBugs()[0].getId();
		taskId = api.getTasks()[0].getId();
		projectId = api.getProjects()[0].getId();
	}

	@Test
	public void filesUploadedToABugAreStoredAndListed() throws Exception
	{
		String form = Pages.open("add_attachment.jsp?sid=" + sid + "&object=bug&objectid=" + bugId, null);
		// The form must post multipart data to upload.jsp with the session id in the query string,
		// which is how upload sends it.
		assertTrue(form.contains("enctype=\"multipart/form-data\" action=\"upload.jsp?sid=" + sid + "\""));
		upload("bug", bugId, null, "Crash log", "", "crash.log", "text/plain", bytes(100));
		String page = upload("bug", bugId, null, "Screen shot", "1.0", "shot.png", "image/png", bytes(3000));
		// 100 bytes are listed as 1 kB and 3000 bytes as 3 kB; an empty version is shown as
		// &nbsp;.
		assertTrue(page.contains(">Crash log</a></td><td>&nbsp;</td><td>1 kB</td>"));
		assertTrue(page.contains(">Screen shot</a></td><td>1.0</td><td>3 kB</td>"));
		Attachment att = find("Screen shot");
		assertEquals(bugId, att.getObjectid());
		assertEquals("shot.png", att.getDownloadname());
		assertEquals("image/png", att.getContenttype());
		// The stored file name starts with a folder under upload/sirid/bugatt named by the bug id.
		assertTrue(att.getFilename().startsWith("upload/sirid/bugatt/" + bugId + "/"));
	}

	@Test
	public void anUploadWithoutAFileIsRefused() throws Exception
	{
		// A null file name makes upload leave out the file part, so only the text fields are sent.
		String page = upload("task", taskId, null, "Nothing", "", null, null, null);
		assertTrue(page.contains("No file was given"));
		assertEquals(null, find("Nothing"));
	}

	@Test
	public void aFileOverMaxattfilesizeIsRefused() throws Exception
	{
		// A limit of 2000 makes the 2500-byte file too large; finally restores 33 * 1024 * 1024 =
		// 34,603,008.
		api.putSetting("maxattfilesize", "2000");
		try
		{
			String page = upload("bug", bugId, null, "Too large", "", "large.bin", "application/octet-stream", bytes(2500));
			assertTrue(page.contains("The file is too large"));
			assertEquals(null, find("Too large"));
		}
		finally
		{
			api.putSetting("maxattfilesize", "" + (33 * 1024 * 1024));
		}
	}

	@Test
	public void theViewShowsTheAttachmentAndTheDownloadSendsItsBytesUnchanged() throws Exception
	{
		byte[] content = bytes(5000);
		// The download name holds a non-ASCII letter; upload writes the part headers as
		// ISO-8859-1, and the download header must return the name unchanged.
		upload("task", taskId, null, "Binary data", "2b", "data \u00e4.bin", "application/octet-stream", content);
		Integer attId = find("Binary data").getId();
		String view = Pages.open("view_attachment.jsp?sid=" + sid + "&attid=" + attId, null);
		assertTrue(view.contains("<h1>Attachment: Binary data</h1>"));
		assertTrue(view.contains(">data \u00e4.bin</a>"));
		assertTrue(view.contains("<td>5 kb</td>"));
		assertTrue(view.contains("<td>2b</td>"));

		// A raw HttpURLConnection is used so the status, content type and Content-Disposition
		// header can be checked and the exact bytes compared.
		HttpURLConnection c = (HttpURLConnection) new URL(InContainer.url("download.jsp?sid=" + sid + "&attid=" + attId)).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("application/octet-stream", c.getContentType());
		assertEquals("form-data; filename=\"data \u00e4.bin\"", c.getHeaderField("Content-Disposition"));
		// The content holds CR, LF and dash bytes, so a byte-for-byte match shows the upload
		// parsing neither cut nor changed the file at those values.
		assertArrayEquals(content, read(c.getInputStream()));
	}

	@Test
	public void aSecondVersionHidesTheFirstFromTheListAndBothAreInTheHistory() throws Exception
	{
		upload("bug", bugId, null, "Manual", "1", "manual.txt", "text/plain", "first".getBytes("ISO-8859-1"));
		Integer first = find("Manual").getId();
		String form = Pages.open("add_attachment.jsp?sid=" + sid + "&object=bug&objectid=" + bugId, null);
		// After the first upload, the form offers that attachment as a predecessor option, with
		// its id as the value.
		assertTrue(form.contains("<option value=\"" + first + "\">Manual</option>"));
		// Passing the first attachment's id as predecessor makes this upload its next version; the
		// list then shows only the newer one.
		String page = upload("bug", bugId, first, "Manual, revised", "2", "manual.txt", "text/plain", "second".getBytes("ISO-8859-1"));
		assertTrue(page.contains(">Manual, revised</a>"));
		assertFalse(page.contains(">Manual</a>"));
		Integer second = find("Manual, revised").getId();
		String view = Pages.open("view_attachment.jsp?sid=" + sid + "&attid=" + second, null);
		// Both versions appear after the Versions heading, with the older one first.
		assertTrue(view.indexOf("attid=" + first + "\">Manual</a>") < view.indexOf("attid=" + second + "\">Manual, revised</a>"));
		assertTrue(view.indexOf("attid=" + first + "\">Manual</a>") > view.indexOf("<h2>Versions</h2>"));
	}

	@Test
	public void removingTheNewestVersionListsTheOneBeforeAgain() throws Exception
	{
		upload("task", taskId, null, "Plan", "1", "plan.txt", "text/plain", "first".getBytes("ISO-8859-1"));
		Integer first = find("Plan").getId();
		upload("task", taskId, first, "Plan, revised", "2", "plan.txt", "text/plain", "second".getBytes("ISO-8859-1"));
		// Removing the newest version must bring the first back into the task page's attachment
		// list.
		Pages.open("remove_attachment.jsp?sid=" + sid + "&attid=" + find("Plan, revised").getId(), null);
		assertTrue(Pages.open("view_task.jsp?sid=" + sid + "&taskid=" + taskId, null).contains("attid=" + first + "\">Plan</a>"));
	}

	@Test
	public void theSpecificationListsItsAttachmentsByFileName() throws Exception
	{
		upload("spec", projectId, null, "Schedule", "", "schedule.txt", "text/plain", "May".getBytes("ISO-8859-1"));
		String page = Pages.open("view_specification.jsp?sid=" + sid + "&projectid=" + projectId, null);
		// The page is passed as the assertion message so a failure prints it; the file name
		// follows the description link after a newline.
		assertTrue(page, page.contains(">Schedule</a>\n schedule.txt "));
	}

	@Test
	public void aLinkIsAttachedAndItsDownloadForwardsToIt() throws Exception
	{
		assertTrue(Pages.open("add_link.jsp?sid=" + sid + "&object=spec&objectid=" + projectId, null).contains("name=\"atturl\""));
		String page = Pages.open("save_link.jsp", "sid=" + sid + "&object=spec&objectid=" + projectId
			+ "&atturl=www.example.org/docs/spec.html&attdescription=&attversion=&predecessorid=");
		assertTrue(page.contains(">spec.html</a></td><td>http://www.example.org/docs/spec.html</td>"));
		Attachment att = find("spec.html");
		// A link is stored with a file name of url: followed by the full address.
		assertEquals("url:http://www.example.org/docs/spec.html", att.getFilename());
		HttpURLConnection c = (HttpURLConnection) new URL(InContainer.url("download.jsp?sid=" + sid + "&attid=" + att.getId())).openConnection();
		// Redirects are not followed, so the Location header of download.jsp's own response can be
		// read.
		c.setInstanceFollowRedirects(false);
		assertEquals("http://www.example.org/docs/spec.html", c.getHeaderField("Location"));
	}

	@Test
	public void allAttachmentsListsTheAttachmentsOfEveryObject() throws Exception
	{
		upload("bug", bugId, null, "Bug log", "", "bug.log", "text/plain", "log".getBytes("ISO-8859-1"));
		upload("task", taskId, null, "Task plan", "", "plan.txt", "text/plain", "plan".getBytes("ISO-8859-1"));
		String page = Pages.open("attachments.jsp?sid=" + sid, null);
		// Each row names the owner as its type and id, then the download name.
		assertTrue(page.contains(">Bug log</a></td><td>Bug " + bugId + "</td><td>bug.log</td>"));
		assertTrue(page.contains(">Task plan</a></td><td>Task " + taskId + "</td><td>plan.txt</td>"));
	}

	@Test
	public void aRemovedAttachmentLeavesTheLists() throws Exception
	{
		upload("bug", bugId, null, "Obsolete", "", "old.txt", "text/plain", "old".getBytes("ISO-8859-1"));
		Integer attId = find("Obsolete").getId();
		assertTrue(Pages.open("view_attachment.jsp?sid=" + sid + "&attid=" + attId, null)
			.contains("remove_attachment.jsp?sid=" + sid + "&amp;attid=" + attId));
		assertTrue(Pages.open("remove_attachment.jsp?sid=" + sid + "&attid=" + attId, null).contains("The attachment was removed."));
		assertEquals(null, find("Obsolete"));
		assertFalse(Pages.open("attachments.jsp?sid=" + sid, null).contains(">Obsolete</a>"));
	}

	@Test
	public void effortIsLoggedOnAProjectWithItsWorkCategory() throws Exception
	{
		Integer category = api.getWorkCategories()[0].getId();
		String form = Pages.open("add_effort.jsp?sid=" + sid + "&projectid=" + projectId, null);
		assertTrue(form.contains("<option value=\"" + projectId + "\" selected>Example project</option>"));
		assertTrue(form.contains("<option value=\"" + category + "\">"));
		// 1 hour and 30 minutes must be stored as 1 * 60 + 30 = 90 minutes and shown as 1 h 30
		// min.
		String page = Pages.open("save_effort.jsp", "sid=" + sid + "&date=&projectid=" + projectId
			+ "&title=Planning+meeting&comment=Sprint&efforthours=1&effortminutes=30&workcategory=" + category);
		assertTrue(page.contains(">Planning meeting</a></td>"));
		Spenteffort effort = findEffort("Planning meeting");
		assertEquals(new Integer(90), effort.getEffort());
		assertEquals(category, effort.getCategoryid());
		String view = Pages.open("view_effort.jsp?sid=" + sid + "&noteid=" + effort.getId(), null);
		assertTrue(view.contains("<tr><th>Effort</th><td>1 h 30 min</td></tr>"));
		assertTrue(view.contains("<tr><th>Project</th><td>Example project</td></tr>"));
	}

	@Test
	public void aNonNumericEffortIsRefused() throws Exception
	{
		// "two" is not a whole number, so the page refuses the entry and nothing with that title
		// is stored.
		String page = Pages.open("save_effort.jsp", "sid=" + sid + "&date=&projectid=" + projectId
			+ "&title=Guess&comment=&efforthours=two&effortminutes=&workcategory=0");
		assertTrue(page.contains("The effort must be a whole number"));
		assertEquals(null, findEffort("Guess"));
	}

	@Test
	public void anAccountantModifiesTheEffortOfAnotherUser() throws Exception
	{
		int accountant = api.addUser("Accountant", "counts", new Integer(0), "Accountant", new Integer(1), "", "", "", "", "", new Integer(0));
		// The new user gets the accountant setting, which is expected to let it change an entry
		// that Admin owns.
		api.setUserSetting(new Integer(accountant), "accountant", "1");
		// Admin's entry starts at 60 minutes; the accountant's post changes it to 2 h 15 min, that
		// is 2 * 60 + 15 = 135 minutes, and sets a new date.
		int id = api.addSpentEffort(findUser("Admin"), projectId, "Review", "", new Integer(60), new Integer(0));
		String accountantSid = Pages.login("Accountant", "counts");
		String page = Pages.open("modify_effort.jsp", "sid=" + accountantSid + "&noteid=" + id + "&projectid=" + projectId
			+ "&title=Code+review&comment=&adddate=01/15/2024&efforthours=2&effortminutes=15&workcategory=0");
		assertTrue(page.contains("<tr><th>Effort</th><td>2 h 15 min</td></tr>"));
		Spenteffort effort = api.getSpentEffort(new Integer(id));
		assertEquals("Code review", effort.getTitle());
		assertEquals(new Integer(135), effort.getEffort());
		assertEquals("01/15/2024", effort.getAdddate());
	}

	@Test
	public void removedEffortLeavesMyEffort() throws Exception
	{
		int id = api.addSpentEffort(findUser("Admin"), projectId, "Mistake", "", new Integer(20), new Integer(0));
		assertTrue(Pages.open("view_effort.jsp?sid=" + sid + "&noteid=" + id, null)
			.contains("remove_effort.jsp?sid=" + sid + "&amp;noteid=" + id + "&amp;notetype=effort"));
		assertTrue(Pages.open("remove_effort.jsp?sid=" + sid + "&noteid=" + id + "&notetype=effort", null).contains("The entry was removed."));
		assertEquals(null, findEffort("Mistake"));
		assertFalse(Pages.open("my_effort.jsp?sid=" + sid, null).contains(">Mistake</a>"));
	}

	@Test
	public void myEffortListsTheEntriesOfTheDayWithTheirTotal() throws Exception
	{
		// A time two days back, sent as milliseconds in the date field, so both entries fall on
		// the same day: 120 + 45 = 165 minutes, listed as 2 h 45 min.
		long yesterday = System.currentTimeMillis() - 2 * DAY;
		Pages.open("save_effort.jsp", "sid=" + sid + "&date=" + yesterday + "&projectid=" + projectId
			+ "&title=Design&comment=&efforthours=2&effortminutes=&workcategory=0");
		Pages.open("save_effort.jsp", "sid=" + sid + "&date=" + yesterday + "&projectid=" + projectId
			+ "&title=Testing&comment=&efforthours=&effortminutes=45&workcategory=0");
		String page = Pages.open("my_effort.jsp?sid=" + sid + "&date=" + yesterday, null);
		assertTrue(page.contains(">Design</a></td>"));
		assertTrue(page.contains(">Testing</a></td>"));
		assertTrue(page.contains("<td>Total</td>"));
		assertTrue(page.contains("<td>2 h 45 min</td></tr>"));
		// One day later the list for that day must not show Design.
		assertFalse(Pages.open("my_effort.jsp?sid=" + sid + "&date=" + (yesterday + DAY), null).contains(">Design</a>"));
	}

	@Test
	public void theEffortReportListsTheEntriesOfAllUsersInTheDates() throws Exception
	{
		Integer exampleUser = findUser("Example user");
		// Each entry is added through the API and then given a fixed adddate on the returned row;
		// the March range takes 03/10 and 03/12 but not 05/01.
		api.getSpentEffort(new Integer(api.addSpentEffort(findUser("Admin"), projectId, "Admin work", "", new Integer(30), new Integer(0)))).setAdddate("03/10/2023");
		api.getSpentEffort(new Integer(api.addSpentEffort(exampleUser, projectId, "Example work", "", new Integer(45), new Integer(0)))).setAdddate("03/12/2023");
		api.getSpentEffort(new Integer(api.addSpentEffort(findUser("Admin"), projectId, "Later work", "", new Integer(60), new Integer(0)))).setAdddate("05/01/2023");
		assertTrue(Pages.open("track.jsp?sid=" + sid, null).contains("action=\"track_result.jsp\""));
		// The dates are URL-encoded because of their slashes; with -1 for project, user and
		// category the report is expected to list both users' entries.
		String page = Pages.open("track_result.jsp?sid=" + sid + "&trackstartdate=" + URLEncoder.encode("03/01/2023", "ISO-8859-1")
			+ "&trackenddate=" + URLEncoder.encode("03/31/2023", "ISO-8859-1") + "&projectid=-1&userid=-1&category=-1&notetext=", null);
		assertTrue(page.contains("<td>03/10/2023</td><td>Admin</td><td>Example project</td>"));
		assertTrue(page.contains("<td>03/12/2023</td><td>Example user</td><td>Example project</td>"));
		assertFalse(page.contains("Later work"));
		// The total of the two March entries is 30 + 45 = 75 minutes, shown as 1 h 15 min.
		assertTrue(page.contains("<td>1 h 15 min</td></tr>"));
	}

	/** Posts the upload form as a browser does: multipart, with a file part unless fileName is null. */
	private String upload(String object, Integer objectId, Integer predecessorId, String description, String version,
		String fileName, String contentType, byte[] content) throws Exception
	{
		// The whole body is built in memory first, so its exact length is known before sending:
		// text fields first, then the optional file part, then the closing boundary.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		field(body, "sid", sid);
		field(body, "object", object);
		field(body, "objectid", "" + objectId);
		field(body, "attdescription", description);
		field(body, "attversion", version);
		field(body, "predecessorid", (predecessorId == null) ? "" : "" + predecessorId);
		if (fileName != null)
		{
			// The file part names the field attfile and carries the file name and content type;
			// headers are ISO-8859-1, so a letter such as ä becomes one byte.
			body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"attfile\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("ISO-8859-1"));
			body.write(content);
			// This CRLF ends the part before the next boundary line and is not part of the file.
			body.write("\r\n".getBytes("ISO-8859-1"));
		}
		// The boundary followed by -- closes the body.
		body.write(("--" + BOUNDARY + "--\r\n").getBytes("ISO-8859-1"));

		HttpURLConnection c = (HttpURLConnection) new URL(InContainer.url("upload.jsp?sid=" + sid)).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		// A fixed length lets the connection send a Content-Length header and the body in one
		// piece, rather than in chunks.
		c.setFixedLengthStreamingMode(body.size());
		OutputStream out = c.getOutputStream();
		body.writeTo(out);
		out.close();
		// Decoding as ISO-8859-1 maps each byte to one char, matching how the test strings with ä
		// were sent.
		return new String(read(c.getInputStream()), "ISO-8859-1");
	}

	/**
	 * Writes one text part: the boundary line, Content-Disposition with the field name, an empty
	 * line, the value and a CRLF. A null value would be written as the text "null" by string
	 * concatenation.
	 */
	private static void field(ByteArrayOutputStream body, String name, String value) throws Exception
	{
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n")
			.getBytes("ISO-8859-1"));
	}

	private static byte[] read(InputStream in) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// Copies in 8 KB blocks until read returns -1 at the end of the stream; the stream is then
		// closed.
		for (int n; (n = in.read(buffer)) > 0;)
		{
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	/** Every byte value, CR, LF and dashes included, over and over. */
	private static byte[] bytes(int length)
	{
		byte[] b = new byte[length];
		for (int i = 0; i < length; i++)
		{
			// For i below 256, i * 7 reaches every byte value once because 7 is odd; i / 256
			// shifts each later run of 256. For example i = 1 gives 7, and i = 256 gives 1793,
			// whose low byte after the cast is 1.
			b[i] = (byte) (i * 7 + i / 256);
		}
		return b;
	}

	/**
	 * Returns the first stored attachment whose description equals the given text, or null when
	 * none does.
	 */
	private Attachment find(String description) throws Exception
	{
		Attachment[] atts = api.getAttachments();
		for (int i = 0; i < atts.length; i++)
		{
			if (description.equals(atts[i].getDescription()))
			{
				return atts[i];
			}
		}
		return null;
	}

	/**
	 * Returns the first spent-effort entry with that title, or null when none has it.
	 */
	private Spenteffort findEffort(String title) throws Exception
	{
		Spenteffort[] entries = api.getSpentEffort();
		for (int i = 0; i < entries.length; i++)
		{
			if (title.equals(entries[i].getTitle()))
			{
				return entries[i];
			}
		}
		return null;
	}

	/**
	 * Returns the id of the first user with that login name, or null when none has it.
	 */
	private Integer findUser(String loginName) throws Exception
	{
		Users[] users = api.getUsers();
		for (int i = 0; i < users.length; i++)
		{
			if (loginName.equals(users[i].getLoginname()))
			{
				return users[i].getId();
			}
		}
		return null;
	}
}
