package com.jalterix.sirid.util;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.DbApiException;
import com.jalterix.sirid.dbapi.DbApiHome;
import com.jalterix.sirid.dbapi.eb.AuditentryBean;
import com.jalterix.sirid.dbapi.eb.Bug;
import com.jalterix.sirid.dbapi.eb.BugBean;
import com.jalterix.sirid.dbapi.eb.Bugnote;
import com.jalterix.sirid.dbapi.eb.BugnoteBean;
import com.jalterix.sirid.dbapi.eb.Contactinfo;
import com.jalterix.sirid.dbapi.eb.ContactinfoBean;
import com.jalterix.sirid.dbapi.eb.Featurerequest;
import com.jalterix.sirid.dbapi.eb.FeaturerequestBean;
import com.jalterix.sirid.dbapi.eb.Responsiblerole;
import com.jalterix.sirid.dbapi.eb.Task;
import com.jalterix.sirid.dbapi.eb.TaskBean;
import com.jalterix.sirid.dbapi.eb.Tasknote;
import com.jalterix.sirid.dbapi.eb.TasknoteBean;
import com.jalterix.sirid.dbapi.eb.Users;
import com.jalterix.util.LanguageManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.servlet.ServletRequest;

/**
 * Static helpers for date strings, e-mail, audit entries and access checks. All callers share one
 * DbApi reference cached here.
 */
public class NethraHelper {

	/**
	 * getDbApi creates this once and hands the same reference to every caller. Nothing in this
	 * class clears it.
	 */
	private static DbApi theApi = null;

	/**
	 * This is read from the config file on the first getInitialContext call. If the file has no
	 * value, the default replaces it, so the file is not read again for this value.
	 */
	private static String namingProvider = null;
	private static String configFile = "sirid.conf";  // Loaded through the system class loader

	/** The internal user provided ActionEvent number for bug and task creation. */
	public static final int ACTION_ADDBUGORTASK = 1;
	/** The internal user provided ActionEvent number for status change without setting a new status. */
	public static final int ACTION_CHANGESTATUS = 2;
	/** The internal user provided ActionEvent number for status change with the new status set. */
	public static final int ACTION_CHANGESTATUSDONE = 3;
	/** The internal user provided ActionEvent number for modify. */
	public static final int ACTION_MODIFY = 4;

	/**
	 * This method adjust a given time by a given number of milliseconds. The resulting time
	 * is returned as a string formatted with the given date format (plus HH:mm).
	 *
	 * @param time The time to adjust, as a string presumably corresponding to
	 * <code>MM/dd/yyyy HH:mm</code>.
	 * @param dateFormat The date format to use for the returned time.
	 * @param diffMillis The number of milliseconds to adjust. Positive increases the time given,
	 * negative decreases the time.
	 * @return The adjusted time.
	 */
	public static String adjustTime(String time, String dateFormat, int diffMillis) {
		return adjustTime(time, dateFormat, diffMillis, true, "MM/dd/yyyy HH:mm");
	}

	/**
	 * This method adjust a given time by a given number of milliseconds. The resulting time
	 * is returned as a string formatted with the given date format and possibly HH:mm.
	 *
	 * @param time The time to adjust, as a string presumably corresponding to
	 * <code>MM/dd/yyyy HH:mm</code>.
	 * @param dateFormat The date format to use for the returned time.
	 * @param diffMillis The number of milliseconds to adjust. Positive increases the time given,
	 * negative decreases the time.
	 * @param returnTime True if the string returned should include the time, false if only the
	 * date should be returned.
	 * @return The adjusted time.
	 */
	public static String adjustTime(String time, String dateFormat, int diffMillis, boolean returnTime) {
		return adjustTime(time, dateFormat, diffMillis, returnTime, "MM/dd/yyyy HH:mm");
	}

	/**
	 * This method adjust a given time by a given number of milliseconds. The resulting time
	 * is returned as a string formatted with the given date format and possibly HH:mm.
	 *
	 * @param time The time to adjust, as a string presumably corresponding to
	 * <code>timeFormat</code>.
	 * @param dateFormat The date format to use for the returned time.
	 * @param diffMillis The number of milliseconds to adjust. Positive increases the time given,
	 * negative decreases the time.
	 * @param returnTime True if the string returned should include the time, false if only the
	 * date should be returned.
	 * @param timeFormat The expected date format of the input; see the JDK documentation of
	 * <code>SimpleDateFormat</code>.
	 * @return The adjusted time.
	 */
	public static String adjustTime(String time, String dateFormat, int diffMillis, boolean returnTime, String timeFormat) {
		try {
			if (time == null || time.length() == 0)
				return "";
			if (dateFormat == null || dateFormat.length() == 0)
				dateFormat = "MM/dd/yyyy";
			DateFormat df = new SimpleDateFormat(timeFormat);
			Date bare = null;
			// A date-only input fails the full pattern, so noon is appended and the input is
			// parsed again. For example, "03/15/2024" becomes "03/15/2024 12:00".
			try {
				bare = df.parse(time);
			} catch (Exception e) {
				time = time + " 12:00";
				bare = df.parse(time);
			}
			// diffMillis is an int, so one call can shift by at most about ±24.8 days (2^31 ms).
			bare = new Date(bare.getTime() + diffMillis);
			if (returnTime)
				df = new SimpleDateFormat(dateFormat + " HH:mm");
			else
				df = new SimpleDateFormat(dateFormat);
			return df.format(bare);
		} catch (Exception e) {
			// By this point time may already carry the appended " 12:00".
			return time; // If there's problem here, return the time unadjusted
		}
	}

	/**
	 * This method adds an audit entry; a null user id is recorded as -1.
	 *
	 * @param userId The user performing the action.
	 * @param actionId The action performed.
	 * @param typeId The object_type conveniently classifying the object that was affected.
	 * @param objectId The object identifier of the objected that was affected.
	 * @param summary The object's summary.
	 * @param arguments The arguments used when invoking the action.
	 * @return The oid of the audit entry, or an empty string on failure.
	 */
	public static String audit(
		Integer userId, int actionId, int typeId, int objectId, String summary, String arguments
	) {
		if (userId == null)
			userId = new Integer(-1);
		return audit(userId.intValue(), actionId, typeId, objectId, summary, arguments);
	}

	/**
	 * This method adds an audit entry. Exceptions are caught.
	 *
	 * @param userId The user performing the action.
	 * @param actionId The action performed.
	 * @param typeId The object_type conveniently classifying the object that was affected.
	 * @param objectId The object identifier of the objected that was affected.
	 * @param summary The object's summary.
	 * @param arguments The arguments used when invoking the action.
	 * @return The oid of the audit entry, or an empty string on failure.
	 */
	public static String audit(
		int userId, int actionId, int typeId, int objectId, String summary, String arguments
	) {
		// Not for Lite, Standard or Demo versions
		if (LicenseManager.isLiteVersion() || LicenseManager.isStandardVersion()
				|| LicenseManager.isDemoVersion()) {
			return ""; // Simply don't do anything
		}

		if (summary == null)
			summary = "";
		if (arguments == null)
			arguments = "";

		// Truncate excessively long strings
		if (summary.length() > 2002)
			summary = summary.substring(0, 2000) + "...";
		// Strings of 2001 or 2002 characters are kept whole. Longer ones are cut to 2000
		// characters plus "...", so at most 2003 characters are stored.
		if (arguments.length() > 2002)
			arguments = arguments.substring(0, 2000) + "...";

		try {
			DbApi api = NethraHelper.getDbApi();

			// Do audit gc if more than 24 hours have elapsed since the last time this was checked
			boolean doGc = false;
			// lastauditgc holds epoch milliseconds as a decimal string. An unparsable value leaves
			// doGc false, so garbage collection then never runs from here.
			String gc = api.getSetting("lastauditgc");
			if (gc == null || gc.length() == 0)
				doGc = true;
			else {
				try {
					// 24 * 60 * 60 * 1000 = 86,400,000, which still fits in int before widening to
					// long.
					long interval = 24 * 60 * 60 * 1000;
					long lastGc = Long.parseLong(gc);
					if ((lastGc + interval) < System.currentTimeMillis())
						doGc = true; // More than 24 hours have elapsed
				} catch (Exception e) {}
			}
			if (doGc) {
				// Perform audit entry garbage collection
				String entryLife = api.getSetting("auditentryexpiracy");
				if (entryLife == null || entryLife.length() == 0)
					entryLife = "30";

				// Expiry in days; non-positive values fall back to 90
				int entryDays = 30;
				// A non-numeric setting keeps the default of 30. Only zero or a negative number
				// turns into 90.
				try {
					entryDays = Integer.parseInt(entryLife);
					if (entryDays <= 0)
						entryDays = 90;
				} catch (Exception e) {}
				// The timestamp is written before auditGC. If auditGC throws, the next attempt is
				// still postponed by 24 hours, and this call returns "".
				api.putSetting("lastauditgc", "" + System.currentTimeMillis());

				// Perform the gc
				api.auditGC(new Integer(entryDays));
			}

			// Auditing may be disabled by setting
			gc = api.getSetting("disableaudit");
			// disableaudit is checked only after the garbage collection step, so old entries are
			// still purged while auditing is switched off.
			if (gc != null && gc.equals("1")) {
				// removeApi does nothing; the cached api stays shared by all callers.
				removeApi(api);
				return "";
			}

			// actual logging
			String result = api.addAuditEntry(
				new Integer(userId), new Integer(actionId), new Integer(typeId),
				new Integer(objectId), summary, arguments
			);
			removeApi(api);
			return result;
		} catch (Exception e) {
			// Any failure, including getDbApi, yields "" and nothing is logged.
			return "";
		}
	}

	/**
	 * This method converts a <code>Bug</code> interface to a <code>BugBean</code>.
	 *
	 * @param bug The bug interface to convert.
	 * @return The bug bean.
	 */
	public static BugBean bugInterfaceToBean(Bug bug) throws RemoteException {
		BugBean bb = new BugBean();
		bb.setId(bug.getId());
		bb.setTitle(bug.getTitle());
		bb.setDescription(bug.getDescription());
		bb.setHowtorepeat(bug.getHowtorepeat());
		bb.setEnvironment(bug.getEnvironment());
		bb.setSuggestedfix(bug.getSuggestedfix());
		bb.setAdddate(dateToYyyyMmDd(bug.getAdddate(), false));
		bb.setModifydate(dateToYyyyMmDd(bug.getModifydate(), false));
		bb.setFlags(bug.getFlags());
		bb.setUserid(bug.getUserid());
		bb.setProjectversionid(bug.getProjectversionid());
		bb.setStatus(bug.getStatus());
		bb.setPriority(bug.getPriority());
		bb.setDeadline(dateToYyyyMmDd(bug.getDeadline(), false));
		bb.setNotified(bug.getNotified());
		bb.setCategory(bug.getCategory());
		return bb;
	}

	/**
	 * This method converts a <code>Bugnote</code> interface to a <code>BugnoteBean</code>.
	 * The adddate is converted to yyyy/MM/dd, keeping its time part.
	 *
	 * @param bn The bug note interface to convert.
	 * @return The bug note bean.
	 */
	public static BugnoteBean bugNoteInterfaceToBean(Bugnote bn) throws RemoteException {
		BugnoteBean bnb = new BugnoteBean();
		bnb.setId(bn.getId());
		bnb.setUserid(bn.getUserid());
		bnb.setBugid(bn.getBugid());
		bnb.setAdddate(dateToYyyyMmDd(bn.getAdddate(), true));
		bnb.setText(bn.getText());
		bnb.setNewstatus(bn.getNewstatus());
		bnb.setFixing_time(bn.getFixing_time());
		return bnb;
	}

	/**
	 * This method converts an internal bug status code into a language dependent status string.
	 * If languageid is null, American English is used.
	 *
	 * @param bugstatus The current bug status.
	 * @param languageid The language id used for formatting.
	 * @return The resulting status string.
	 */
	public static String bugStatusToText(Integer bugstatus, Integer languageid) {
		String ls = "open";
		// Codes not listed, including 1, read as "open". A null code throws NullPointerException.
		switch (bugstatus.intValue()) {
		case 2: ls = "being_fixed"; break;
		case 3: ls = "in_testing"; break;
		case 4: ls = "fixed"; break;
		case 5: ls = "was_not_a_bug"; break;
		case 6: ls = "cannot_be_fixed"; break;
		case 7: ls = "couldnt_reproduce"; break;
		case 8: ls = "duplicate"; break;
		case 9: ls = "customopen1"; break;
		case 10: ls = "customopen2"; break;
		case 11: ls = "customopen3"; break;
		case 12: ls = "customclosed1"; break;
		case 13: ls = "customclosed2"; break;
		case 14: ls = "customclosed3"; break;
		}
		return LanguageManager.getString(languageid, "bug", ls);
	}

	/**
	 * This method converts an internal bug priority code into a language dependent priority.
	 * If languageid is null, American English is used.
	 *
	 * @param priority The priority code of the bug.
	 * @param languageid The language id used for formatting.
	 * @return The resulting priority string.
	 */
	public static String bugPriorityToText(Integer priority, Integer languageid) {
		String ls = "critical";
		// Anything other than 2 to 4 reads as "critical".
		switch (priority.intValue()) {
		case 2: ls = "high"; break;
		case 3: ls = "medium"; break;
		case 4: ls = "low"; break;
		}
		return LanguageManager.getString(languageid, "bug", ls);
	}

	/**
	 * This method checks the supplied date to see if it's a valid date, and returns it
	 * in MM/dd/yyyy format.
	 *
	 * @param date The date, in the format <code>dateformat</code>, possibly with a two-digit year.
	 * @param dateformat The format in which the supplied date is presumed.
	 * @param languageid The language that error messages should be returned in.
	 * @return The date formatted as MM/dd/yyyy or a message starting with "error:"
	 * notifying the user that the date was incorrect.
	 */
	public static String checkDateFormat(String date, String dateformat, Integer languageid) {
		try {
			if (date == null || date.length() == 0)
				return "";
			// A two-digit year is widened to 20xx before parsing. For example, "15.03.24" with
			// dd.MM.yyyy becomes "15.03.2024". A date shorter than three characters, or a null
			// dateformat, throws and yields the error message.
			if (dateformat.equals("dd.MM.yyyy") && date.charAt(date.length() - 3) == '.')
				date = date.substring(0, date.length() - 2) + "20" + date.substring(date.length() - 2);
			else if (dateformat.equals("dd/MM/yyyy") && date.charAt(date.length() - 3) == '/')
				date = date.substring(0, date.length() - 2) + "20" + date.substring(date.length() - 2);
			else if (dateformat.equals("MM/dd/yyyy") && date.charAt(date.length() - 3) == '/')
				date = date.substring(0, date.length() - 2) + "20" + date.substring(date.length() - 2);
			else if (dateformat.equals("yyyy-MM-dd") && date.charAt(2) == '-')
				date = "20" + date;
			else if (dateformat.equals("yyyy/MM/dd") && date.charAt(2) == '/')
				date = "20" + date;
			// SimpleDateFormat is lenient by default, so an out-of-range day such as "32.01.2024"
			// rolls into February instead of failing.
			SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
			Date d = sdf.parse(date);
			sdf = new SimpleDateFormat("MM/dd/yyyy");
			return sdf.format(d);
		} catch (Exception e) {
			return "error:" + LanguageManager.getString(languageid, "error", "deadline_incorrect");
		}
	}

	/**
	 * This method converts a date string in MM/dd/yyyy format into yyyy/MM/dd format.
	 * If localized is true, anything following the date (such as the time) is kept.
	 *
	 * @param date The date to format.
	 * @param localized True if the part after the date should be appended.
	 * @return The date in yyyy/MM/dd format.
	 */
	public static String dateToYyyyMmDd(String date, boolean localized) {
		// This uses fixed positions of MM/dd/yyyy. For example, "03/15/2024 14:30" becomes
		// "2024/03/15 14:30" when localized, and "2024/03/15" otherwise.
		if (date == null || date.length() < 10)
			return date; // Not long enough time for a valid date
		if (localized)
			return date.substring(6, 10) + "/" + date.substring(0, 5) + date.substring(10);
		else
			return date.substring(6, 10) + "/" + date.substring(0, 5);
	}

	/**
	 * This method decodes the string back into UTF-8, if needed.
	 * 
	 * @param value The encoded string.
	 * @return The decoded string (or the original if it wasn't recoded).
	 */
	private static String decode(String value) {
		try {
			String ret = null;
			// An encoded value starts with a five-character tag "&xx&:", where xx is mi, ut, wc or
			// uc; the payload starts at index 5. An unknown tag, or a value without a tag, is
			// returned unchanged with any prefix kept. A null value throws inside the try and
			// comes back as null.
			if (value.length() >= 5 && value.charAt(0) == '&' && value.charAt(3) == '&' && value.charAt(4) == ':') {
				if (value.charAt(1) == 'm' && value.charAt(2) == 'i')
					ret = MimeUtility.decodeText(value.substring(5)); // Mime encoded, decode it
				else if (value.charAt(1) == 'u' && value.charAt(2) == 't')
					ret = new String(value.substring(5).getBytes("ISO-8859-1"), "UTF-8");
				else if (value.charAt(1) == 'w' && value.charAt(2) == 'c')
					ret = URLDecoder.decode(value.substring(5)); // URL encoded, decode it
				else if (value.charAt(1) == 'u' && value.charAt(2) == 'c')
					ret = MimeUtility.decodeText(value.substring(5)); // MimeUtility encoded, decode it
				else
					ret = value;
			} else
				ret = value;
			return ret;
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * This method decorates the input string as the encoding stage before UTF-8 is included
	 * in the output. I.e. it's used between UTF-8 and ISO-8859-1 encoding.
	 *
	 * @param value The string to encode.
	 * @return The encoded string.
	 * @see #undecorate #undecorate
	 */
	public static String decorate(String value) {
		if (value == null)
			return value;
		// '#' is doubled before encoding, so a lone "#" can only mean the empty string. For
		// example, "a#b" becomes "a##b", and "" becomes "#".
		if (value.length() > 0)
			return encode(replace(value, "#", "##")); // Encode to make sure Java native UTF-8 becomes ISO Latin-1
		else
			return "#"; // Return a single '#' char meaning empty string
	}

	/**
	 * This method encodes a string into the decorated string, either using Mime
	 * encoding within the &mi&: prefix, or URL encoding using the &wc&: prefix.
	 *
	 * @param value The string to encode.
	 * @return The wrapped string.
	 */
	private static String encode(String value) {
		try {
			// When the text needs no encoding, MimeUtility.encodeText returns it unchanged. Such a
			// value then gets no "&xx&:" prefix at all.
			String mime = MimeUtility.encodeText(value, "UTF-8", null);
			if (mime == value || mime.equals(value))
				return value; // Could be encoded as 7-bit, return the unchanged string
			// URLEncoder.encode(String) uses the platform default charset, and a character that
			// charset cannot map is written as '?' and then encoded as "%3F". Counting "%3F" here
			// and comparing it with the literal '?' count below tells whether any character was
			// lost that way.
			String wc = URLEncoder.encode(value);
			int ccount = 0;
			// The bound of length - 2 keeps the lookahead at i + 2 inside the string. Skipping two
			// extra characters means one "%3F" is never counted twice.
			for (int i = 0; i < wc.length() - 2; i++) {
				if (wc.charAt(i) == '%' && wc.charAt(i + 1) == '3' && wc.charAt(i + 2) == 'F') {
					ccount++; i += 2; // Skip past the ?
				}
			}
			if (ccount == 0) {
				return "&wc&:" + wc; // No question marks were introduced, so use URL encoding
			} else {
				int qcount = 0;
				for (int i = 0; i < value.length(); i++) {
					if (value.charAt(i) == '?')
						qcount++;
				}
				// Equal counts mean every "%3F" comes from a real '?', so the URL form decodes
				// back exactly. Any extra "%3F" means a character was replaced, so the Mime form,
				// which is built with UTF-8, is used instead.
				if (qcount == ccount)
					return "&wc&:" + wc; // Carry on, same number of '?' as in the original string
				else
					return "&mi&:" + mime; // The '?'s introduced couldn't be internal, do it with Mime
			}
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * This method converts a <code>Featurerequest</code> interface to a
	 * <code>FeaturerequestBean</code>.
	 *
	 * @param fr The feature request interface to convert.
	 * @return The feature request bean.
	 */
	public static FeaturerequestBean featureRequestInterfaceToBean(Featurerequest fr)
		throws RemoteException, DbApiException {

		FeaturerequestBean frb = new FeaturerequestBean();
		frb.setId(fr.getId());
		frb.setTitle(fr.getTitle());
		frb.setDescription(fr.getDescription());
		frb.setAdddate(dateToYyyyMmDd(fr.getAdddate(), false));
		frb.setUserid(fr.getUserid());
		frb.setProjectid(fr.getProjectid());
		frb.setStatus(fr.getStatus());
		frb.setTaskid(fr.getTaskid());
		frb.setResponsibleid(fr.getResponsibleid());
		return frb;
	}

	/**
	 * This method converts an internal feature request status code into a
	 * language dependent status string.
	 * If languageid is null, American English is used.
	 *
	 * @param requeststatus The current feature request status.
	 * @param languageid The language id used for formatting.
	 * @return The resulting status string.
	 */
	public static String featureRequestStatusToText(Integer requeststatus, Integer languageid) {
		String ls = "open";
		switch (requeststatus.intValue()) {
		case 2: ls = "approved"; break;
		case 3: ls = "disapproved"; break;
		}
		return LanguageManager.getString(languageid, "request", ls);
	}

	/**
	 * This method formats the given minutes spent in minutes and hours for the given language.
	 *
	 * @param minutes The time spent in minutes.
	 * @param languageid The user's chosen language.
	 * @return A formatted effort string "x h y min".
	 */
	public static String formatTime(Integer minutes, Integer languageid) {
		if (minutes == null || languageid == null)
			return "";
		else {
			// For example, 134 minutes gives 2 and 14. Negative input truncates toward zero, so
			// -75 gives -1 and -15.
			int hours = minutes.intValue() / 60;
			int mins = minutes.intValue() % 60;
			return "" + hours + " " + LanguageManager.getString(languageid, "general", "h")
					+ " " + mins + " " + LanguageManager.getString(languageid, "general", "min");
		}
	}

	/**
	 * This method retrieves a value from the configuration file.
	 *
	 * @param key The key of the configuration variable desired. A trailing equal character ('=')
	 * is OK.
	 * @return The value, or null if the key doesn't exist or the conf file couldn't be located.
	 */
	public static String getConfigValue(String key) {
		if (key == null || key.length() == 0)
			return null;
		key = key.toLowerCase();
		if (key.charAt(key.length() - 1) == '=')
			key = key.substring(0, key.length() - 1);
		try {
			// A missing resource gives a null stream, which ends in the catch and returns null.
			// The first matching line wins.
			BufferedReader br = new BufferedReader(
				new InputStreamReader(ClassLoader.getSystemClassLoader().getResourceAsStream(configFile))
			);
			String line = null;
			while ((line = br.readLine()) != null) {
				String check = line;
				check = check.toLowerCase();
				// The key and each line are compared in lower case, but the value keeps the
				// original case. A longer key sharing the prefix is rejected because its remainder
				// does not start with '='. For example, the key "mail" skips "mailserver = x".
				if (check.startsWith(key)) {
					String value = line.substring(key.length()).trim();
					// A line that is exactly the key leaves an empty remainder and is skipped, so a
					// later line may still match.
					if (value.length() > 0 && value.charAt(0) == '=') {
						br.close();
						return value.substring(1).trim();
					}
				}
			}
			br.close();
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * This method returns the current customer time, adjustable for time zone differences.
	 * 
	 * @param api The workflow session interface, presumed logged in.
	 * @return The server time, adjusted for local time.
	 */
	public static String getCurrentCustomerTime(DbApi api) {
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		// This is the server zone offset, including DST, at this instant. For example, UTC+1 in
		// summer gives 3,600,000 + 3,600,000 = 7,200,000 ms. Subtracting it and formatting in the
		// default zone shows UTC wall time.
		int offSet = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		Date d = new Date();
		Date dd = new Date(d.getTime() - offSet);
		try {
			int timeOffsetMillis = api.getTimeOffsetMillis();
			// The customer offset is added to the UTC wall time. If getTimeOffsetMillis throws, no
			// offset is added and the MM/dd/yyyy HH:mm pattern stays.
			dd = new Date(dd.getTime() + timeOffsetMillis);
			// If the dateformat setting is not a valid pattern, the exception keeps the default
			// pattern but keeps the offset already applied.
			sdf = new SimpleDateFormat(api.getSetting("dateformat") + " HH:mm");
		} catch (Exception e) {}
		return sdf.format(dd);
	}

	/**
	 * This method returns the current customer time, adjusted for time zone differences.
	 * 
	 * @param api The workflow session interface, presumed logged in.
	 * @return The server time, adjusted for local time.
	 */
	public static Date getCurrentCustomerTimeAsDate(DbApi api) {
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		int offSet = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
		Date d = new Date();
		Date dd = new Date(d.getTime() - offSet);
		try {
			int timeOffsetMillis = api.getTimeOffsetMillis();
			return new Date(dd.getTime() + timeOffsetMillis);
		} catch (Exception e) {
			// On failure, this returns the raw current time without removing the server offset,
			// unlike getCurrentCustomerTime.
			return new Date();
		}
	}

	/**
	 * This method connects to the JNDI naming service and gets a DbApi reference, creating the
	 * stateless session if needed.
	 *
	 * @return The API reference to use.
	 */
	public static DbApi getDbApi() throws RemoteException {
		// Only a successful create is cached. After a failure the next call looks the reference up
		// again.
		if (theApi != null)
			return theApi; // Already referring to a valid object
		try {
			Object remote = NethraHelper.getInitialContext().lookup("com.jalterix.sirid.dbapi.DbApi");
			DbApiHome home = (DbApiHome) PortableRemoteObject.narrow(
				remote, DbApiHome.class
			);
			theApi = home.create();
			return theApi;
		} catch (Exception e) {
			System.out.println("Couldn't get DbApi: " + e.getMessage());
			e.printStackTrace();
			// The cause is kept on the RemoteException, and the stack trace is also printed to
			// stdout.
			throw new RemoteException("Could not get DbApi", e);
		}
	}

	/**
	 * This method returns a string describing the differences between the entities in the
	 * given differences array.
	 * 
	 * @param diffs The array of differences to describe, presumably the result of
	 * getModifyDifferences().
	 * @param languageid The language of the user to whom the text is sent.
	 * @return A string describing the differences.
	 */
	public static String getFriendlyDifferences(Difference[] diffs, Integer languageid) {
		if (diffs == null || diffs.length == 0)
			return "No actual modifications made";
		try {
			String fieldNames = "The following fields were modified: ";
			for (int i = 0; i < diffs.length; i++) {
				fieldNames += diffs[i].getFieldName();
				// Items are joined with ", ", and " and " goes before the last one, as in "A, B
				// and C".
				if (i + 2 < diffs.length)
					fieldNames += ", ";
				else if (i + 1 < diffs.length)
					fieldNames += " and ";
			}
			fieldNames += ".";

			String europeanChanges = "";   // For changes with strings up to 100 characs long
			String restChanges = "";	   // The rest of the ones (excluding numeric changes)
			String numericChanges = "";	   // Changes where the object is Integer
			for (int i = 0; i < diffs.length; i++) {
				// The output lists numeric changes first, then pairs of at most 100 characters
				// each, then longer ones. A null value prints as "null".
				if (diffs[i].getInitialValue() instanceof java.lang.Integer) {
					if (numericChanges.length() > 0)
						numericChanges += "; ";
					numericChanges += diffs[i].getFieldName() + ": \""
						+ diffs[i].getInitialValue() + "\" => \""
						+ diffs[i].getNewValue() + "\"";
				} else {
					String initial = "" + diffs[i].getInitialValue();
					String newval = "" + diffs[i].getNewValue();
					if (initial.length() <= 100 && newval.length() <= 100) {
						if (europeanChanges.length() > 0)
							europeanChanges += "; ";
						europeanChanges += diffs[i].getFieldName() + ": \""
							+ initial + "\" => \"" + newval + "\"";
					} else {
						if (restChanges.length() > 0)
							restChanges += "; ";
						restChanges += diffs[i].getFieldName() + ": \""
							+ initial + "\" => \"" + newval + "\"";
					}
				}
			}
			String msg = numericChanges;
			if (msg.length() > 0 && europeanChanges.length() > 0)
				msg += "; ";
			msg += europeanChanges;
			if (msg.length() > 0 && restChanges.length() > 0)
				msg += "; ";
			msg += restChanges;
			return fieldNames + " " + msg;
		} catch (Exception e) {
			return "Couldn't extract differences";
		}
	}

	/**
	 * This method finds all consecutively numbered parameters with a prefix in the servlet
	 * request and returns their values. The parameters are assumed to be enumerated starting
	 * with 1.
	 *
	 * @param prefix The prefix of the parameter names, e.g. "taskids_".
	 * @param request The request to pick the parameters from.
	 * @return A vector of Integer objects, containing the values of the parameters found.
	 */
	public static Vector getIdsFor(String prefix, ServletRequest request) {
		return getIdsFor(prefix, request, null);
	}

	/**
	 * This method overloads the non-extended version of this method, and adds the additional
	 * benefit of returning any extra information associated with each id. This extra
	 * information is expected in a parameter named as the prefix followed by "extrainfo" and
	 * the same number, i.e. "taskids_extrainfo1" corresponds to "taskids_1".
	 *
	 * @param prefix The prefix of the parameter names, e.g. "taskids_".
	 * @param request The request to pick the parameters from.
	 * @param extraInfo A vector of Integer objects, containing the values of the parameters
	 * "prefixextrainfo"; they correspond to the prefix objects with the same number. The
	 * given vector will be populated as long as this parameter is non-null; if no extrainfo
	 * exists, an Integer with the value 0 will be given. If the vector already contains objects,
	 * THE NEW ONES ARE ADDED TO WHATEVER ALREADY EXISTS!
	 * @return A vector of Integer objects, containing the values of the parameters found.
	 */
	public static Vector getIdsFor(
		String prefix, ServletRequest request, Vector extraInfo)
	{
		Vector ids = new Vector();
		if (prefix == null || request == null)
			return ids;
		int currentNumber = 0;
		String value = null;
		// Numbering starts at 1, and the scan stops at the first missing number. With prefix1,
		// prefix2 and prefix4, only 1 and 2 are read. A non-numeric value is skipped but does not
		// stop the scan.
		while ((value = request.getParameter(prefix + (++currentNumber))) != null) {
			Integer i = null;
			try {
				i = new Integer(value);
			} catch (Exception e) {
				continue;
			}
			// Duplicates add nothing to either vector, so the new entries in extraInfo line up
			// one-to-one with ids.
			if (!ids.contains(i)) {
				ids.add(i);
				if (extraInfo != null) {
					String extra = request.getParameter(
						prefix + "extrainfo" + currentNumber);
					// A missing or non-numeric extrainfo is recorded as 0.
					Integer info = new Integer(0);
					try {
						info = new Integer(extra);
					} catch (Exception e) {}
					extraInfo.add(info);
				}
			}
		}
		return ids;
	}

	/**
	 * This method gets the initial context for connecting to JNDI.
	 * 
	 * @return The naming context initialized.
	 */
	public static InitialContext getInitialContext() throws NamingException {
		Properties p = new Properties();
		p.setProperty("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");

		// get URL from conf file
		if (namingProvider == null)
			namingProvider = getConfigValue("java.naming.provider.url");
		if (namingProvider == null || namingProvider.length() == 0)
			namingProvider = "127.0.0.1:1099";
		p.setProperty("java.naming.provider.url", namingProvider);
		return new InitialContext(p);
	}

	/**
	 * This method determines an appropriate language for emails to be sent to the given
	 * list of user ids; if all users have the same language defined, it's selected, otherwise
	 * the given default language is selected.
	 * 
	 * @param userids A vector of Integer objects, the ids of all users to whom this email is
	 * to be sent.
	 * @param api The current DbApi reference.
	 * @param defaultlanguage The language to default to.
	 * @return The language to use.
	 */
	public static Integer getMessageLanguage(Vector userids, DbApi api, Integer defaultlanguage) {
		Integer selectedLanguage = null;
		for (int i = 0; i < userids.size(); i++) {
			try {
				Users user = api.getUser((Integer)userids.elementAt(i));
				Integer lang = user.getLanguage();
				// A null language seen before any non-null one does not fix the choice. A null
				// seen after one forces the default. An empty vector also gives the default.
				if (selectedLanguage == null)
					selectedLanguage = lang;
				else if (selectedLanguage != null && !selectedLanguage.equals(lang))
					return defaultlanguage; // Not everyone speaks the same language, default
			} catch (Exception e) {}
		}
		if (selectedLanguage == null)
			return defaultlanguage;
		else
			return selectedLanguage;
	}

	/**
	 * This method returns an error message stating that the user doesn't have access to
	 * a certain action.
	 *
	 * @param languageid The language that should be used if possible.
	 * @param access The access level needed for the action.
	 * @return The error message.
	 */
	public static String getNoAccessString(Integer languageid, int access) {
		String msg = LanguageManager.getString(languageid, "general", "no_access");
		String accessString = "";
		// An unknown or combined access value leaves the bracket empty.
		switch (access) {
		case 16384:
			accessString = LanguageManager.getString(languageid, "project", "add_attachments");
			break;
		case 1:
			accessString = LanguageManager.getString(languageid, "project", "report_bugs");
			break;
		case 1024:
			accessString = LanguageManager.getString(languageid, "project", "add_feature_requests");
			break;
		case 128:
			accessString = LanguageManager.getString(languageid, "project", "add_tasks");
			break;
		case 4096:
			accessString = LanguageManager.getString(languageid, "project", "approve_feature_requests");
			break;
		case 64:
			accessString = LanguageManager.getString(languageid, "project", "modify_all_bugs");
			break;
		case 32:
			accessString = LanguageManager.getString(languageid, "project", "modify_all_tasks");
			break;
		case 16:
			accessString = LanguageManager.getString(languageid, "project", "modify_related_bugs");
			break;
		case 8:
			accessString = LanguageManager.getString(languageid, "project", "modify_related_tasks");
			break;
		case 512:
			accessString = LanguageManager.getString(languageid, "project", "modify_specs");
			break;
		case 4:
			accessString = LanguageManager.getString(languageid, "project", "view_bugs");
			break;
		case 2:
			accessString = LanguageManager.getString(languageid, "project", "view_tasks");
			break;
		case 2048:
			accessString = LanguageManager.getString(languageid, "project", "view_feature_requests");
			break;
		case 256:
			accessString = LanguageManager.getString(languageid, "project", "view_specs");
			break;
		case 8192:
			accessString = LanguageManager.getString(languageid, "project", "view_statistics");
			break;
		}
		return msg + " (" + accessString + ")";
	}

	/**
	 * This method determines the real deadline of a task. If the task's deadline is a
	 * number, it indicates the number of days after its implementation date; if the
	 * implementation date is a number, the deadline is relative to that task.
	 *
	 * @param api The current session interface.
	 * @param task The task whose deadline is determined. A deadline that is not a number is
	 * returned as it is; zero or negative numbers indicate no deadline.
	 * @return The date of the true deadline, in format mm/dd/yyyy.
	 */
	public static String getTaskRealDeadline(DbApi api, Task task)
		throws RemoteException, DbApiException
	{
		String deadline = task.getDeadline();
		if (deadline == null || deadline.length() == 0)
			return deadline;
		try {
			// A numeric deadline counts days from the implementation date. A numeric
			// implementation date is the id of another task, whose real deadline becomes the base,
			// resolved recursively. For example, a base of "03/28/2024" with deadline "5" gives
			// "04/02/2024".
			Integer days = new Integer(deadline);
			if (days.intValue() <= 0)
				return ""; // No deadline
			Integer impl = null;
			String implementation = task.getImplementationdate();
			try {
				impl = new Integer(implementation);
			} catch (Exception e) {}
			if (impl != null)
				implementation = getTaskRealDeadline(api, api.getTask(impl));
			DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
			Calendar cal = Calendar.getInstance();
			cal.setTime(df.parse(implementation));
			cal.add(Calendar.DATE, days.intValue());
			return df.format(cal.getTime());
		} catch (Exception e) {} // Was presumably not a number
		return deadline;
	}

	/**
	 * This method checks a given task to see if it's done, and the responsible shouldn't
	 * be e-mailed.
	 * 
	 * @param task The task to check.
	 * @return True if the responsible shouldn't be emailed any reminder.
	 */
	public static boolean isDone(Task task) throws RemoteException {
		return isDone(task.getStatus());
	}

	/**
	 * This method checks a given task status to see if it's done, and the responsible
	 * shouldn't be e-mailed.
	 * 
	 * @param status The status of the task to check.
	 * @return True if the responsible shouldn't be emailed any reminder.
	 */
	public static boolean isDone(Integer status) {
		// These are the closed task codes: done, left_out and customclosed1 to 3 in
		// taskStatusToText. A null status throws.
		switch (status.intValue()) {
		case 5:
		case 6:
		case 10:
		case 11:
		case 12:
			return true;
		default: return false;
		}
	}

	/**
	 * This method checks a given bug to see if it's fixed, and responsible shouldn't be
	 * e-mailed.
	 * 
	 * @param bug The bug to check.
	 * @return True if the bug is fixed.
	 */
	public static boolean isFixed(Bug bug) throws RemoteException {
		return isFixed(bug.getStatus());
	}

	/**
	 * This method checks a given bug status to see if it's fixed, and responsible shouldn't be
	 * e-mailed.
	 * 
	 * @param status The status to check.
	 * @return True if the bug is fixed.
	 */
	public static boolean isFixed(Integer status) {
		// These are the closed bug codes: fixed through duplicate and customclosed1 to 3 in
		// bugStatusToText.
		switch (status.intValue()) {
		case 4:
		case 5:
		case 7:
		case 6:
		case 8:
		case 12:
		case 13:
		case 14:
			return true;
		default: return false;
		}
	}

	/**
	 * This method checks whether a certain person is "responsible" for a certain bug.
	 * If the user is the owner of the bug, or one of the official responsibles, this
	 * method returns true.
	 *
	 * @param api The DbApi reference.
	 * @param userid The user to check the bug for.
	 * @param bugid The bug to check.
	 * @return True if the user is responsible for the bug; false otherwise.
	 */
	public static boolean isBugResponsible(DbApi api, Integer userid, Integer bugid) {
		try {
			Users[] responsibles = api.getBugResponsibles(bugid);
			for (int i = 0; i < responsibles.length; i++) {
				if (responsibles[i].getId().equals(userid))
					return true;
			}
			// If we found the owner in the responsibles-set, there's no need for the next test
			if (api.getBug(bugid).getUserid().equals(userid))
				return true;
			return false;
		} catch (Exception e) {}
		return false;
	}

	/**
	 * This method checks whether a certain person is "responsible" for a certain task.
	 * If the user is the owner of the task, or one of the official responsibles, this
	 * method returns true.
	 *
	 * @param api The DbApi reference.
	 * @param userid The user to check the task for.
	 * @param taskid The task to check.
	 * @return True if the user is responsible for the task; false otherwise.
	 */
	public static boolean isTaskResponsible(DbApi api, Integer userid, Integer taskid) {
		try {
			Users[] responsibles = api.getTaskResponsibles(taskid);
			for (int i = 0; i < responsibles.length; i++) {
				if (responsibles[i].getId().equals(userid))
					return true;
			}
			// If we found the owner in the responsibles-set, there's no need for the next test
			if (api.getTask(taskid).getUserid().equals(userid))
				return true;
			return false;
		} catch (Exception e) {}
		return false;
	}

	/**
	 * This method makes a time string from the given effort in minutes.
	 * 
	 * @param effort The time spent in minutes.
	 * @param languageid The language id according to which the time is formatted.
	 * @return The formatted effort string, e.g. "2 h 14 min".
	 */
	public static String makeTimeString(int effort, Integer languageid) {
		// For example, 134 gives "2 h 14 min" for a language where these words are "h" and "min".
		String retval = "" + (effort / 60);
		retval += " " + LanguageManager.getString(languageid, "general", "h") + " " + (effort % 60);
		retval += " " + LanguageManager.getString(languageid, "general", "min");
		return retval;
	}

	/**
	 * This method releases a DbApi reference obtained from getDbApi(). The session itself
	 * is left active.
	 *
	 * @param api The API reference to release.
	 */
	public static void removeApi(DbApi api) {
		// Leave session active until timeout
	}

	/**
	 * This method replaces all occurrences of a substring with a new substring.
	 *
	 * @param input The string to parse.
	 * @param searchFor The string to find.
	 * @param replaceWith The string to substitute with.
	 * @return The substituted string.
	 */
	public static String replace(String input, String searchFor, String replaceWith) {
		if (input == null || searchFor == null || replaceWith == null)
			return input;
		int currentPos = 0;
		int foundPos = 0;
		while ((foundPos = input.indexOf(searchFor, currentPos)) != -1) {
			input = input.substring(0, foundPos) + replaceWith + input.substring(foundPos + searchFor.length());
			// Scanning resumes after the inserted text, so the replacement is never rescanned.
			// Replacing "#" with "##" in "a#b" yields "a##b" and does not loop.
			currentPos = foundPos + replaceWith.length();
		}
		return input;
	}

	/**
	 * This method resolves the e-mail addresses to notify for a specific bug or task, from
	 * the notify_info field and the active e-mail contacts of the given user.
	 *
	 * @param notifyinfo The current contents of the notify_info field.
	 * @param userid The user who made the modification (non-localized).
	 * @param responsibleaction True if an assignment was made.
	 * @param api The DbApi reference.
	 * @return A vector of e-mail addresses.
	 */
	public static Vector resolveEmails(
		String notifyinfo, Integer userid, boolean responsibleaction, DbApi api)
		throws RemoteException, DbApiException
	{
		Vector userids = new Vector();
		userids.add(userid);
		Vector extrainfo = new Vector();
		// Role 0 marks the head responsible. Such a user is skipped when an assignment was made.
		extrainfo.add(new Integer(0)); // userid is always head responsible
		return resolveEmails(notifyinfo, userids, extrainfo, responsibleaction, api, ACTION_MODIFY);
	}

	/**
	 * NOTE: Overload which expects role ids to be given as extra information!!!
	 *
	 * This method resolves the e-mail addresses to notify for a specific bug or task, from
	 * the notify_info field and the active e-mail contacts of the involved users.
	 * 
	 * @param notifyinfo The current contents of the notify_info field.
	 * @param userids A vector of Integers, containing the DbApi ID of all involved users
	 * presumed to be responsible, regardless of whether they are in 'Notify_info'.
	 * @param extrainfo A vector of Integers, containing the ID of the role that was active
	 * (if any) while user number x was elected responsible. The <code>extrainfo</code> vector
	 * needs at least as many elements as <code>userids</code>.
	 * @param responsibleaction True if an assignment was made.
	 * @param api The DbApi reference.
	 * @param actionEvent The action event code.
	 * @return A vector of e-mail addresses.
	 */
	public static Vector resolveEmails(
			String notifyinfo, Vector userids, Vector extrainfo,
			boolean responsibleaction, DbApi api, int actionEvent)
		throws RemoteException, DbApiException
	{
		Vector resp = new Vector();
		if (notifyinfo == null)
			notifyinfo = "";
		StringTokenizer st = new StringTokenizer(notifyinfo, ";");
		while (st.hasMoreTokens()) {
			// Add all previous e-maillists first
			String currentEmail = st.nextToken();
			// notify_info entries are added as they are, without trimming or removing duplicates.
			// Contact addresses added below may repeat them.
			resp.add(currentEmail);
		}

		for (int i = 0; i < userids.size(); i++) {

			/* Decide whether this user should get notifies:
			   No role (head responsible): only if not responsibleaction
			   Role -1 (auto-assigned): only on ACTION_CHANGESTATUSDONE
			   Other roles: according to the role's notification flags
			*/
			Integer roleId = (Integer)extrainfo.elementAt(i);
			if (roleId == null || roleId.intValue() == 0) {
				// No role specified, head responsible
				if (responsibleaction)
					continue;
			} else if (roleId.intValue() == -1) {
				// Auto-assigned, only send emails when the status change is done
				if (actionEvent != ACTION_CHANGESTATUSDONE)
					continue;
			} else {
				Responsiblerole role = api.getRole(roleId);
				if (role == null)
					continue; // Skip to next one
				int rflags = role.getFlags();
				boolean sendDespiteFrequency = false;
				// Role flag bits as used here: 2 covers any change that is not an assignment, 4
				// creation, 8 a finished status change, and 0x10 any status change. The first
				// matching bit is enough.
				if ((rflags & 2) != 0
						&& !responsibleaction)
					sendDespiteFrequency = true;
				else if ((rflags & 4) != 0
						&& actionEvent == ACTION_ADDBUGORTASK)
					sendDespiteFrequency = true;
				else if ((rflags & 8) != 0
						&& actionEvent == ACTION_CHANGESTATUSDONE)
					sendDespiteFrequency = true;
				else if ((rflags & 0x10) !=0
						&& (actionEvent == ACTION_CHANGESTATUS || actionEvent == ACTION_CHANGESTATUSDONE))
					sendDespiteFrequency = true;
				if (sendDespiteFrequency == false)
					continue;
			}

			// Add the user's active e-mail addresses
			Contactinfo[] contacts = api.getUserContacts((Integer)userids.elementAt(i));
			if (contacts != null) {
				for (int j = 0; j < contacts.length; j++) {
					// Only active contacts of the e-mail type are used.
					if (!contacts[j].getType().equals(ContactinfoBean.TYPE_EMAIL))
						continue;
					if (contacts[j].getActive().intValue() == 0)
						continue;
					resp.add(contacts[j].getData());
				}
			}
		}
		return resp;
	}

	/**
	 * This method resolves links in a given string.
	 *
	 * @param text The text to parse.
	 * @return The parsed text - words starting with http://, https://, ftp://, mailto:,
	 * www. or ftp. are wrapped in &lt;a href=...&gt;&lt;/a&gt; tags.
	 */
	public static String resolveLinks(String text) {
		if (text == null || text.length() == 0)
			return "";
		int i = 0;
		String currentWord = "";
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == ' ' || c == '\r' || c == '\n'
					|| c == '<' || c == '>'
					|| c == '\'' || c == '"'
					|| c == '(' || c == ')') {
				// End of word, resolve it if it's a simple http link and reinitialize
				int savelen = text.length();
				text = doResolve(text, currentWord, i);
				i += (text.length() - savelen);
				currentWord = ""; // Reinitialize
			} else if (c == ',' || c == ';' || c == '.' || c == ':') {
				char nextChar = ' ';
				if (i + 1 != text.length())
					nextChar = text.charAt(i + 1);
				if (nextChar == ' ' || nextChar == '\r' || nextChar == '\n'
						|| nextChar == '\'' || nextChar == '"'
						|| nextChar == '<' || nextChar == '>' || nextChar == ':'
						|| nextChar == ')' || nextChar == '(') {
					// This is most likely a legitimate halter; the following character is skipped
					int savelen = text.length();
					text = doResolve(text, currentWord, i);
					// The extra + 1 skips the character after the punctuation, because it is
					// already known to be a boundary.
					i += (text.length() - savelen) + 1;
					currentWord = ""; // Initialize again
				} else
					currentWord += c; // Continue parsing
			} else if (c == '>') {
				currentWord = ""; // Just started parsing a new html command, reinitialize
			} else {
				currentWord += c; // Collect
			}
			i++;
		}
		// The last word has no trailing boundary, so it is resolved against the end of the text.
		return doResolve(text, currentWord, text.length());
	}

	/**
	 * This method is called from resolveLinks for each single string found.
	 *
	 * @param text The text to parse.
	 * @param currentWord The current word optionally to resolve.
	 * @param currentOffset The offset where currentWord ends.
	 * @return The resolved text, which may equal <code>text</code>.
	 */
	private static String doResolve(String text, String currentWord, int currentOffset) {
		if (currentWord.length() == 0)
			return text;
		String uppercase = currentWord.toUpperCase();
		if (uppercase.startsWith("HTTP://") || uppercase.startsWith("FTP://")
				|| uppercase.startsWith("HTTPS://") || uppercase.startsWith("MAILTO:")) {
			String newCommand = "<a href='" + currentWord + "'>" + currentWord + "</a>";
			// currentOffset is the index just past the word, so the word starts at currentOffset
			// minus its length. Text on both sides is kept.
			text = text.substring(0, currentOffset - currentWord.length())
				+ newCommand + text.substring(currentOffset);
		} else if (uppercase.startsWith("WWW.")) {
			String newCommand = "<a href='http://" + currentWord + "'>" + currentWord + "</a>";
			text = text.substring(0, currentOffset - currentWord.length())
				+ newCommand + text.substring(currentOffset);
		} else if (uppercase.startsWith("FTP.")) {
			String newCommand = "<a href='ftp://" + currentWord + "'>" + currentWord + "</a>";
			text = text.substring(0, currentOffset - currentWord.length())
				+ newCommand + text.substring(currentOffset);
		}
		return text;
	}

	/**
	 * This method sends an e-mail to all given addresses; the sending is done in a new thread.
	 *
	 * @param emails The e-mail addresses to send the email to.
	 * @param subject The subject of the email to send.
	 * @param message The content of the e-mail to send.
	 * @param api The current DbApi reference.
	 * @param modifyingUser The parameters of the user who performed the action, i.e. the
	 * "system".
	 */
	public static void sendEmail(Vector emails, String subject, String message,
		DbApi api, Users modifyingUser) throws Exception
	{
		if (emails == null || emails.size() == 0)
			return;

		// Not even an error message shall be raised on this condition
		String dn = api.getSetting("disablemailsending");
		if (dn != null && dn.equals("1"))
			return;

		// If the parameter setting to use modifying users' name is enabled, use their name
		String sender = null;
		String senderOn = api.getSetting("usemodifiername");
		if (senderOn != null && senderOn.equals("1") && modifyingUser != null) {
			sender = modifyingUser.getName();
		}

		// Set sender address to modifyingUser's desired E-mail address, if enabled
		final String senderLabel = sender;
		final Integer userid = modifyingUser != null ? modifyingUser.getId() : null;
		final String mailServer = api.getSetting("mailserver");
		if (mailServer == null || mailServer.length() == 0)
			return; // No mail server was defined
		final String userName = api.getSetting("mailusername");
		final String passWord = api.getSetting("mailpassword");
		// mailaccount is the default sender. With usemodifieraddress set, the modifying user's
		// first active, non-empty e-mail replaces it.
		String sender2 = api.getSetting("mailaccount");
		senderOn = api.getSetting("usemodifieraddress");
		if (senderOn != null && senderOn.equals("1") && userid != null) {
			// Get the modifying user's e-mail address
			Contactinfo[] contacts = api.getUserContacts(userid);
			for (int i = 0; i < contacts.length; i++) {
				if (!contacts[i].getType().equals(ContactinfoBean.TYPE_EMAIL))
					continue;
				if (contacts[i].getActive().intValue() == 0)
					continue;
				// Found the users' EMail info
				String address = contacts[i].getData();
				if (address.length() > 0) {
					sender2 = address;
					break;
				}
			} // for
		} // if
		if (sender2 == null || sender2.length() == 0)
			sender2 = "noreply@mail.example";
		final String senderAddress = sender2;

		// Call the mail program
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					// System.getProperties is the JVM-wide property set, so mail.smtp.host is set
					// for the whole process.
					Properties properties = System.getProperties();
					properties.put("mail.smtp.host", mailServer);

					Session session = null;
					if (userName != null && passWord != null)
						session = Session.getInstance(properties,
							new JavaMailAuthenticator(userName, passWord));
					else
						session = Session.getInstance(properties, null);
					MimeMessage mM = new MimeMessage(session);

					// Try to get encoding from request; if successful use it
					String charset = com.jalterix.sirid.tagext.ExtendedRequest.getCharacterEncoding();
					InternetAddress from = null;
					if (senderLabel == null || senderLabel.length() == 0) {
						from = new InternetAddress(senderAddress);
					} else {
						if (charset != null && charset.length() > 0)
							from = new InternetAddress(senderAddress, senderLabel, charset);
						else
							from = new InternetAddress(senderAddress, senderLabel);
					}
					mM.setFrom(from);

					// Set recipients
					String allmail = "";
					for (int i = 0; i < emails.size(); i++) {
						String mail = (String)emails.elementAt(i);
						// Each entry is parsed non-strictly and may hold several comma-separated
						// addresses.
						mM.addRecipients(
							Message.RecipientType.TO, InternetAddress.parse(mail, false));
						// The recipients are joined with ';' only for the audit entry.
						allmail += mail;
						if (i + 1 < emails.size())
							allmail += ';';
					}

					// Setup e-mail and send it
					if (charset != null && charset.length() > 0)
						mM.setSubject(subject, charset);
					else
						mM.setSubject(subject);
					if (charset != null && charset.length() > 0)
						mM.setText(message, charset);
					else
						mM.setText(message);
					mM.setSentDate(new Date());
					Transport.send(mM);

					// Success and failure are audited with different action ids. The subject and
					// recipients are swapped between the summary and the arguments.
					audit(userid, AuditentryBean.TYPE_EMAIL, -1, -1, subject, allmail);
				} catch (Exception e) {
					System.out.println(
						"Couldn't send email with subject \"" + subject
						+ "\", exception: " + e.getMessage()
					);
					audit(userid, AuditentryBean.TYPE_ERROR, AuditentryBean.TYPE_EMAIL, -1, e.getMessage(), subject);
				}
			}
		});
		t.start();
	}

	/**
	 * This method changes the internal date format, presumed to be American mm/dd/yyyy, to
	 * whatever is in <code>dateformat</code>.
	 *
	 * @param datehhmm The date in mm/dd/yyyy format.
	 * @param dateformat The user's required date format.
	 * @return The resulting date.
	 */
	public static String setDateFormat(String datehhmm, String dateformat) {
		try {
			if (datehhmm == null || datehhmm.length() == 0)
				return "";
			// Text after the date, such as a time, is ignored by the parse. For example,
			// "03/15/2024 14:30" with "dd.MM.yyyy" gives "15.03.2024". A bad input or pattern
			// returns the input unchanged.
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			Date curdate = sdf.parse(datehhmm);
			sdf = new SimpleDateFormat(dateformat);
			return sdf.format(curdate);
		} catch (Exception e) {
			return datehhmm;
		}
	}

	/**
	 * This method generates and returns the standard information to append to a new
	 * e-mail to be sent to responsibles. It contains data and list of responsibles.
	 * NOTE: overload which only accepts one responsible!
	 * 
	 * @param languageid The user's language id for this text.
	 * @param userid The user responsible for this item.
	 * @param api The current DbApi reference.
	 * @return The info to append to the body.
	 */
	public static String standardNotifyInfo(Integer languageid, Integer userid, DbApi api)
		throws RemoteException, DbApiException
	{
		Vector userids = new Vector();
		userids.add(userid);
		Vector roleIds = new Vector();
		roleIds.add(new Integer(0));
		return standardNotifyInfo(languageid, userids, roleIds, api);
	}

	/**
	 * This method generates and returns the standard information to append to a new
	 * e-mail to be sent to responsibles. It contains data and list of responsibles.
	 * 
	 * @param languageid The user's language id for this text.
	 * @param userids The users responsible for this item.
	 * @param extrainfo The role id's (possibly zero) that the probands got their responsibility
	 * from.
	 * @param api The current DbApi reference.
	 * @return The info to append to the body.
	 */
	public static String standardNotifyInfo(
			Integer languageid, Vector userids, Vector extrainfo, DbApi api)
		throws RemoteException, DbApiException
	{
		// Set up a nice little overview at the bottom of the mail
		String text = "";
		String str = LanguageManager.getString(languageid, "email", "modify_time");
		text += str + ": " + getCurrentCustomerTime(api) + "\n";
		str = LanguageManager.getString(languageid, "email", "responsibles");
		text += str + ":\n";
		for (int i = 0; i < userids.size(); i++) {
			Users user = api.getUser((Integer)userids.elementAt(i));
			String roleName = LanguageManager.getString(
				languageid, "misc", "head_responsible");
			Integer roleId = (Integer)extrainfo.elementAt(i);
			// Only positive role ids are looked up, so an auto-assigned -1 is shown as head
			// responsible.
			if (roleId != null && roleId.intValue() > 0) {
				Responsiblerole role = api.getRole(roleId);
				if (role != null)
					roleName = role.getDescription();
			}
			text += "   " + user.getName() + " (" + roleName + ")\n";
		}
		return text;
	}

	/**
	 * This method converts a <code>Task</code> interface to a <code>TaskBean</code>.
	 *
	 * @param api The current DbApi reference, used to find the deadline of the task.
	 * @param task The task interface to convert.
	 * @return The task bean.
	 */
	public static TaskBean taskInterfaceToBean(DbApi api, Task task)
		throws RemoteException, DbApiException
	{
		TaskBean tb = new TaskBean();
		tb.setId(task.getId());
		tb.setTitle(task.getTitle());
		tb.setDescription(task.getDescription());
		tb.setAdddate(dateToYyyyMmDd(task.getAdddate(), false));
		tb.setModifydate(dateToYyyyMmDd(task.getModifydate(), false));
		tb.setFlags(task.getFlags());
		tb.setUserid(task.getUserid());
		tb.setProjectversionid(task.getProjectversionid());
		tb.setStatus(task.getStatus());
		tb.setImportance(task.getImportance());
		// The real deadline is resolved first, so a relative day count ends up as an absolute
		// yyyy/MM/dd date. implementationdate is copied raw and may still be a task id.
		tb.setDeadline(dateToYyyyMmDd(getTaskRealDeadline(api, task), false));
		tb.setEstimated_duration(task.getEstimated_duration());
		tb.setNotified(task.getNotified());
		tb.setTasktype(task.getTasktype());
		tb.setImplementationdate(task.getImplementationdate());
		tb.setCategory(task.getCategory());
		return tb;
	}

	/**
	 * This method converts an internal task importance code into a language dependent importance.
	 * If languageid is null, American English is used.
	 *
	 * @param importancecode The code of the importance.
	 * @param languageid The language id used for formatting.
	 * @return The resulting importance.
	 */
	public static String taskImportanceToText(Integer importancecode, Integer languageid)
	{
		String ls = "high";
		switch (importancecode.intValue()) {
		case 2: ls = "medium"; break;
		case 3: ls = "low"; break;
		}
		return LanguageManager.getString(languageid, "task", ls);
	}

	/**
	 * This method converts a <code>Tasknote</code> interface to a <code>TasknoteBean</code>.
	 * The adddate is converted to yyyy/MM/dd, keeping its time part.
	 *
	 * @param tn The note interface to convert.
	 * @return The task note bean.
	 */
	public static TasknoteBean taskNoteInterfaceToBean(Tasknote tn) throws RemoteException {
		TasknoteBean tnb = new TasknoteBean();
		tnb.setId(tn.getId());
		tnb.setUserid(tn.getUserid());
		tnb.setTaskid(tn.getTaskid());
		tnb.setAdddate(dateToYyyyMmDd(tn.getAdddate(), true));
		tnb.setText(tn.getText());
		tnb.setNewstatus(tn.getNewstatus());
		tnb.setEffort(tn.getEffort());
		return tnb;
	}

	/**
	 * This method converts an internal task status code into a language dependent status string.
	 * If languageid is null, American English is used.
	 *
	 * @param taskstatus The current task status.
	 * @param languageid The language id used for formatting.
	 * @return The resulting status string.
	 */
	public static String taskStatusToText(Integer taskstatus, Integer languageid) {
		String ls = "not_started";
		switch (taskstatus.intValue()) {
		case 2: ls = "in_design"; break;
		case 3: ls = "in_implementation"; break;
		case 4: ls = "in_testing"; break;
		case 5: ls = "done"; break;
		case 6: ls = "left_out"; break;
		case 7: ls = "customopen1"; break;
		case 8: ls = "customopen2"; break;
		case 9: ls = "customopen3"; break;
		case 10: ls = "customclosed1"; break;
		case 11: ls = "customclosed2"; break;
		case 12: ls = "customclosed3"; break;
		}
		return LanguageManager.getString(languageid, "task", ls);
	}

	/**
	 * This method converts a string into a date.
	 *
	 * @param sdate The date to convert.
	 * @return The date API; null if unable to parse or null.
	 */
	public static Date toDate(String sdate) {
		try {
			if (sdate == null || sdate.length() == 0) return null;
			String format = "MM/dd/yyyy";
			// Anything longer than 10 characters must match the full pattern with a time, or the
			// result is null.
			if (sdate.length() > 10)
				format = "MM/dd/yyyy HH:mm";
			DateFormat sdf = new SimpleDateFormat(format);
			Date dt = sdf.parse(sdate);
			return dt;
		} catch (Exception e) {}
		return null;
	}

	/**
	 * This method verifies that the current user have the required access.
	 * 
	 * @param api The DbApi reference.
	 * @param user The user to check access for.
	 * @param projectid The project object the user should have the required access for.
	 * @param bugtaskid Needed for the modify-all checks on bugs and tasks; when adding tasks,
	 * a non-null value also requires the right to approve feature requests.
	 * @param access The access right to check.
	 * @return Null if the user has access, the message saying so if not.
	 */
	public static String verifyAccess(
			DbApi api, Users user, Integer projectid, Integer bugtaskid, int access)
		throws RemoteException
	{
		// A user type of 1 returns null before any access lookup. A null user throws here, outside
		// the try.
		if (user.getType().intValue() == 1)
			return null;
		try {
			int actualAccess = api.getAccessRight(user.getId(), projectid);
			// Adding tasks needs 128. A non-null bugtaskid additionally needs 4096, which is the
			// right to approve feature requests.
			if (access == 128) {
				if ((actualAccess & 128)
						!= 128)
					return NethraHelper.getNoAccessString(user.getLanguage(), access);
				if (bugtaskid != null && (actualAccess & 4096)
						!= 4096)
					return NethraHelper.getNoAccessString(
						user.getLanguage(), 4096);
			} else if (access == 64) {
				if ((actualAccess & access) == access)
					return null;
				if (bugtaskid == null)
					return NethraHelper.getNoAccessString(user.getLanguage(), access);
				if (!isBugResponsible(api, user.getId(), bugtaskid))
					return NethraHelper.getNoAccessString(user.getLanguage(), access);
				else if ((actualAccess & 16)
						== 16)
					return null;
				return NethraHelper.getNoAccessString(
						user.getLanguage(), 16);
			} else if (access == 32) {
				if ((actualAccess & access) == access)
					return null;
				if (bugtaskid == null)
					return NethraHelper.getNoAccessString(user.getLanguage(), access);
				if (!isTaskResponsible(api, user.getId(), bugtaskid))
					return NethraHelper.getNoAccessString(user.getLanguage(), access);
				else if ((actualAccess & 8)
						== 8)
					return null;
				return NethraHelper.getNoAccessString(
					user.getLanguage(), 8);
			} else {
				// A value with several bits requires all of them. getNoAccessString names only
				// single bits, so such a message has an empty bracket.
				if ((actualAccess & access) != access)
					return NethraHelper.getNoAccessString(user.getLanguage(), access);
			}
		} catch (Exception e) {
			System.out.println("Exception while getting user access: " + e.getMessage());
			// Any lookup failure denies access with a message, not null.
			return LanguageManager.getString(user.getLanguage(), "error", "couldnt_get_access");
		}
		return null;
	}

	/**
	 * This method can decode a "undecorated" string, i.e. convert it back into UTF-8.
	 * Single '\u0023' characters meaning empty string are converted to the empty string.
	 *
	 * @param str The string to decode.
	 * @return The decoded string.
	 * @see #decorate #decorate
	 */
	public static String undecorate(String str) {
		// This reverses decorate in the opposite order: decode first, then turn "##" back into
		// "#". For example, "a##b" becomes "a#b". A single "#" becomes "", and any other single
		// character is returned as is.
		if (str == null || str.length() == 0)
			return str;
		else if (str.length() > 1)
			return replace(
				decode(str), // For ISO-8859-1 usage
				"##", "#");
		else if (str.charAt(0) == '\u0023')
			return ""; // Was a single character, ie. new empty string
		else
			return str;
	}

	/**
	 * This is the main authentication class, able to authenticate against a username
	 * and password credential.
	 */
	private static class JavaMailAuthenticator extends Authenticator {
		/**
		 * The same credential is returned for every authentication request.
		 */
		private PasswordAuthentication authenticator = null;
		
		/**
		 * Constructor; takes the principal (username) name and authentication credentials
		 * (password), encapsulates them in a PasswordAuthentication member variable.
		 * 
		 * @param username The principal identity.
		 * @param password The attestation credential of the user.
		 */
		public JavaMailAuthenticator(String username, String password) {
			authenticator = new PasswordAuthentication(username, password);
		}

		/**
		 * This method returns the authenticator previously created in the constructor.
		 * 
		 * @return The underlying JavaMail authenticator.
		 * @see javax.mail.PasswordAuthentication
		 */
		public PasswordAuthentication getPasswordAuthentication() {
			return authenticator;
		}
	}
}
