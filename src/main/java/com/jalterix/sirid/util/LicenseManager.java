/*
 * Keeps the program's licence state and quotas in static fields shared by all callers.
 * validateLicenseInformation strips the code with undecorate, turns it into a number with decrypt,
 * checks its low 32 bits against a checksum of the owner name and reads the type, admin and user
 * fields from the high bits. Only a code that passes every check overwrites the type, owner and
 * limits. fallToTrialMode restores the starting limits, and the canAdd methods compare stored
 * record counts against them, with -1 meaning no limit.
 */
package com.jalterix.sirid.util;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.dbapi.eb.Users;

import java.math.BigInteger;

public class LicenseManager
{
	/**
	 * Exponent that decrypt raises the decoded number to.
	 */
	private static BigInteger key = new BigInteger("63270938571298057242398673409857182634457349856983705498761408765482450394875234907120394801329835");
	/**
	 * Modulus for that exponentiation.
	 */
	private static BigInteger mod = new BigInteger("25500337805874060275888828037869752593595013391847217323913429561675678450916655606207313610131416799079406595836380883502911598679950548571374475434132749484439627903190462931449845171556556890012516542332080235934860725643053014492269529165292274333900474190293698789662091457998701559027629491251634925096909671716663163021619");
	/**
	 * These values are also the type numbers packed into the low four bits of a decoded code's
	 * upper word.
	 */
	private static int UNREGISTERED = 0;
	private static int LITE = 1;
	private static int STANDARD = 2;
	private static int PRO = 3;
	private static int DEMO = 4;
	private static int RENTAL = 5;
	/**
	 * Result codes returned by validateLicenseInformation.
	 */
	private static final int UPGRADE_NONE = 0;
	private static final int UPGRADE_LITESTD = 1;
	private static final int UPGRADE_LITEPRO = 2;
	private static final int UPGRADE_STDPRO = 3;

	/**
	 * Starting limits; the same values as fallToTrialMode except for maxAttachmentSize, which it
	 * leaves alone.
	 */
	private static int licenseType = UNREGISTERED;
	private static int maxUsers = 4;
	private static int maxProjects = 3;
	private static int maxBugs = 15;
	private static int maxTasks = 15;
	private static int maxAttachmentSize = -1;
	private static String licenseOwner = "";


	public static boolean canAddBug(DbApi dbapi)
	{
		if (maxBugs == -1) { return true; }
		try
		{
			// Any exception while fetching bugs makes the answer false.
			if (dbapi.getBugs().length < maxBugs) { return true; }
		}
		catch (Exception xc) {}

		return false;
	}


	public static boolean canAddTask(DbApi dbapi)
	{
		if (maxTasks == -1) { return true; }
		try
		{
			if (dbapi.getTasks().length < maxTasks) { return true; }
		}
		catch (Exception xc) {}

		return false;
	}


	public static boolean canAddProject(DbApi dbapi)
	{
		if (maxProjects == -1) { return true; }
		try
		{
			if (dbapi.getProjects().length < maxProjects) { return true; }
		}
		catch (Exception xc) {}
		
		return false;
	}


	public static boolean canAddUser(DbApi dbapi)
	{
		if (maxUsers == -1) { return true; }
		try
		{
			Users[] users = dbapi.getUsers();
			int u = 0;
			for (int i = 0; i < users.length; i++)
			{
				String loginname = users[i].getLoginname();
				// Users with a null or empty login name are not counted against the limit.
				if (loginname != null && loginname.length() != 0) { u++; }
			}

			if (u < maxUsers) { return true; }
		}
		catch (Exception xc) { return true; }

		return false;
	}


	/**
	 * The undecorated code is read as base 36, so "ab" gives 10*36+11 = 371; that number raised to
	 * key modulo mod is returned in decimal.
	 */
	private static String decrypt(String code) throws Exception
	{
		String undecorated = undecorate(code);
		BigInteger plain = new BigInteger(undecorated.toLowerCase(), 36);
		return plain.modPow(key, mod).toString();
	}


	public static void fallToTrialMode()
	{
		licenseType = UNREGISTERED;
		maxUsers = 4;
		maxProjects = 3;
		maxBugs = 15;
		maxTasks = 15;
	}


	public static String getLicenseOwner()
	{
		return licenseOwner;
	}


	public static boolean isDemoVersion()
	{
		return licenseType == DEMO;
	}


	public static boolean isLiteVersion()
	{
		return licenseType == LITE;
	}


	public static boolean isProVersion()
	{
		return licenseType == PRO;
	}


	public static boolean isRentalVersion()
	{
		return licenseType == RENTAL;
	}


	public static boolean isStandardVersion()
	{
		return licenseType == STANDARD;
	}


	public static boolean isLicensed()
	{
		return licenseType != UNREGISTERED;
	}


	public static String undecorate(String code)
	{
		String plain = "";
		for (int i = 0; i < code.length(); i++)
		{
			// Newlines, carriage returns, spaces and '=' are dropped anywhere in the code, before
			// the marker checks below.
			if (code.charAt(i) != '\n' && code.charAt(i) != '\r' && code.charAt(i) != ' ' && code.charAt(i) != '=')
			{
				plain += code.charAt(i);
			}
		}
		// Removes a leading 12-character and a trailing 10-character marker, so "LICENSEBEGIN ab=
		// LICENSEEND" becomes "ab".
		if (plain.startsWith("LICENSEBEGIN")) plain = plain.substring(12);
		if (plain.endsWith("LICENSEEND")) plain = plain.substring(0, plain.length() - 10);

		return plain;
	}


	/**
	 * Validates the given license information.
	 *
	 * @return 0 for invalid, 1 for wrong type, 2 for check digits, 3 for valid
	 */
	public static int validateLicenseInformation(String owner, String licensecode)
	{
		if (owner == null || licensecode == null || owner.length() == 0 || licensecode.length() == 0) { return UPGRADE_NONE; }

		// A code made only of digits makes every later failure return UPGRADE_LITEPRO (2) instead
		// of UPGRADE_NONE.
		boolean appearsToBeUpgradeable = true;
		for (int i = 0; i < licensecode.length(); i++)
		{
			if (!Character.isDigit(licensecode.charAt(i))) { appearsToBeUpgradeable = false; }
		}

		String decrypted = "";
		try { decrypted = decrypt(licensecode); }
		catch (Exception xc) { return (appearsToBeUpgradeable ? UPGRADE_LITEPRO : UPGRADE_NONE); }

		// owners whose licenses are rejected
		if (owner.equals("Quill")) { return UPGRADE_NONE; }
		else if (owner.equals("Amberly")) { return UPGRADE_NONE; }
		else if (owner.equals("Jane Q. Example")) { return UPGRADE_NONE; }
		else if (owner.equals("John R. Sample")) { return UPGRADE_NONE; }

		try
		{
			// Sums (position+1) times each Latin-1 byte; bytes are signed, so characters above 127
			// subtract. For "AB": 1*65 + 2*66 = 197.
			int checksum = 0;
			byte[] ownerbytes = owner.getBytes("ISO-8859-1");
			for (int i = ownerbytes.length - 1; i >= 0; i--)
			{
				checksum += ((i + 1) * ownerbytes[i]);
			}

			// A decrypted value outside the long range throws here and is handled by the catch at
			// the end.
			long code = Long.parseLong(decrypted);

			int lowerCode = (int) code;
			if (lowerCode != checksum) { return (appearsToBeUpgradeable ? UPGRADE_LITEPRO : UPGRADE_NONE); }

			// Upper word layout: bits 0-3 type, bits 4-7 admin, bits 8-15 user count in fives. For
			// 0x0402: type 2 (STANDARD), admin 0, users 4*5 = 20, which passes the 20..60 check.
			int upperCode = (int) (code >> 32);
			int type = (upperCode & 0x0F);
			int admin = ((upperCode >> 4) & 0x0F);
			int users = ((upperCode >> 8) & 0xFF) * 5;

			if (type != LITE && type != STANDARD && type != PRO && type != RENTAL && type != DEMO) { return UPGRADE_NONE; }
			if (type == LITE && (users < 4 || users > 10)) { return UPGRADE_NONE; }
			if (type == STANDARD && (users < 20 || users > 60)) { return UPGRADE_NONE; }
			if (type == PRO && users != 0) { return UPGRADE_NONE; }
			// Zero users, which PRO requires, becomes -1, meaning unlimited.
			if (users == 0) { users = -1; }

			// Admin 1 or 2 is accepted only while the current licence is LITE, and 3 only while it
			// is STANDARD; otherwise UPGRADE_LITESTD returns with no state changed.
			if (admin != 0)
			{
				if (admin == 1 || admin == 2)
				{
					if (!isLiteVersion()) { return UPGRADE_LITESTD; }
				}
				else if (admin == 3)
				{
					if (!isStandardVersion()) { return UPGRADE_LITESTD; }
				}
				else { return UPGRADE_NONE; }
			}

			// Only reached after all checks, so a rejected code leaves the earlier licence in
			// force.
			licenseType = type;
			licenseOwner = owner;
			maxBugs = -1;
			maxTasks = -1;
			maxAttachmentSize = -1;
			maxUsers = users;

			if (type == LITE)
			{
				maxProjects = 8;
			}
			else if (type == STANDARD)
			{
				maxProjects = 40;
			}
			else if (type == PRO || type == RENTAL)
			{
				maxProjects = -1;
			}
			else
			{
				// DEMO is the only remaining type here.
				maxProjects = 5;
			}

			// Success returns 3, the same value as UPGRADE_STDPRO.
			return 3;
		}
		catch (Exception xc) { return (appearsToBeUpgradeable ? UPGRADE_LITEPRO : UPGRADE_NONE); }
	}
}
