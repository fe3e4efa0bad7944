/*
 * Saves the application settings posted from a form. It reads the request parameters and checks
 * that the mail server and account are present and that the chosen page encoding is accepted. It
 * then normalises each value: checkbox "on" becomes 1 or 0, and numbers are parsed with fallbacks
 * and minimums. Every setting is then written through a DbApi, and some are pushed into in-memory
 * state. A validation failure sets an error key and returns EVAL_BODY_INCLUDE with nothing stored,
 * so the tag body can show the error.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.LicenseManager;
import com.jalterix.util.SessionManager;

import javax.servlet.jsp.JspException;

/**
 * Set the application settings.
 */
public class SetSettings extends BasicTagSupport {
      // Attempt to retrieve an integer parameter, providing a default value.
      private Integer getInteger(String parameterName, int defaultValue) {
            // The default is boxed first so it survives when parsing fails. A missing parameter is
            // null, which the Integer constructor rejects with NumberFormatException, so absent
            // and malformed input both fall back; for example, "abc" or no "openbugdays" at all
            // gives 3.
            Integer result = new Integer(defaultValue);

            try {
                  result = new Integer(pageContext.getRequest().getParameter(parameterName));
            } catch (Exception e) {
            }

            return result;
      }

      public int doStartTag()
            throws JspException {
            // Demo installs never change settings; the error key is set and the body still
            // renders.
            if (LicenseManager.isDemoVersion()) {
                  setErrorString("demo_limitation");

                  return EVAL_BODY_INCLUDE;
            }

            clearError();

            String mailServer = pageContext.getRequest().getParameter("mailserver");
            String mailAccount = pageContext.getRequest().getParameter("mailaccount");
            String useModifierName = pageContext.getRequest().getParameter("usemodifiername");
            String useModifierAddress = pageContext.getRequest().getParameter("usemodifieraddress");
            String disableMailSending = pageContext.getRequest().getParameter("disablemailsending");
            String timeZone = pageContext.getRequest().getParameter("timezone");
            String useAutoNotify = pageContext.getRequest().getParameter("useautonotify");
            String excludeWeekends = pageContext.getRequest().getParameter("excludeweekends");

            // These day counts are stored exactly as parsed, with no lower bound, unlike the
            // limits checked further down.
            Integer openBugDays = getInteger("openbugdays", 3);
            Integer inFixingBugDays = getInteger("infixingbugdays", 3);
            Integer inTestingBugDays = getInteger("intestingbugdays", 3);
            Integer openTaskDays = getInteger("opentaskdays", 3);
            Integer inDesignTaskDays = getInteger("indesigntaskdays", 3);
            Integer inImplementationTaskDays = getInteger("inimplementationtaskdays", 3);
            Integer inTestingTaskDays = getInteger("intestingtaskdays", 3);

            String useProjectDeadline = pageContext.getRequest().getParameter("useprojectdeadline");
            String sessionExpiration = pageContext.getRequest().getParameter("sessionexpiration");
            String maxTries = pageContext.getRequest().getParameter("maxtries");
            String failureExpiration = pageContext.getRequest().getParameter("failureexpiration");
            String banTime = pageContext.getRequest().getParameter("bantime");
            String dateFormat = pageContext.getRequest().getParameter("dateformat");
            String firstWeekday = pageContext.getRequest().getParameter("firstweekday");
            String systemLanguage = pageContext.getRequest().getParameter("systemlanguage");
            String preserveSession = pageContext.getRequest().getParameter("preservesession");
            String backupInterval = pageContext.getRequest().getParameter("backupinterval");
            // A zero or negative value here later turns auditing off rather than being rejected.
            Integer auditExpiracy = getInteger("auditexpiracy", 30);
            String characterEncoding = pageContext.getRequest().getParameter("pageencoding");

            // A missing parameter and the form's "(default)" choice both become the empty string,
            // which is what gets stored and handed to ExtendedRequest.
            if (characterEncoding == null) {
                  characterEncoding = "";
            }

            if (characterEncoding.equalsIgnoreCase("(default)")) {
                  characterEncoding = "";
            }

            // Mail server and account are the only required fields; if either is missing or empty,
            // the save stops before anything is written.
            if ((mailServer == null) || (mailServer.length() == 0)) {
                  setErrorString("mail_server_required");

                  return EVAL_BODY_INCLUDE;
            }

            if ((mailAccount == null) || (mailAccount.length() == 0)) {
                  setErrorString("mail_account_required");

                  return EVAL_BODY_INCLUDE;
            }

            // If the character encoding change, trap it immediately.
            try {
                  // This runs before any setting is written, so an encoding that ExtendedRequest
                  // refuses aborts the whole save and leaves the stored settings unchanged.
                  ExtendedRequest.setCharacterEncoding(characterEncoding);
            } catch (Exception e) {
                  setErrorString("Invalid character encoding");

                  return EVAL_BODY_INCLUDE;
            }

            // An empty date format falls back to MM/dd/yyyy, and an empty first weekday falls back
            // to "mo".
            if ((dateFormat == null) || (dateFormat.length() == 0)) {
                  dateFormat = "MM/dd/yyyy";
            }

            if ((firstWeekday == null) || (firstWeekday.length() == 0)) {
                  firstWeekday = "mo";
            }

            int modifierNameDisplay = 0;
            int modifierAddressDisplay = 0;

            // Checkboxes send "on" when ticked and nothing when not, so each flag is 1 only for a
            // case-insensitive "on" and 0 otherwise; the flags are later stored as the strings "1"
            // and "0".
            if ((useModifierName != null) && (useModifierName.equalsIgnoreCase("on"))) {
                  modifierNameDisplay = 1;
            }

            if ((useModifierAddress != null) && (useModifierAddress.equalsIgnoreCase("on"))) {
                  modifierAddressDisplay = 1;
            }

            int disableMail = 0;

            if ((disableMailSending != null) && (disableMailSending.equalsIgnoreCase("on"))) {
                  disableMail = 1;
            }

            int preserveSessionInt = 0;

            if ((preserveSession != null) && (preserveSession.equalsIgnoreCase("on"))) {
                  preserveSessionInt = 1;
            }

            int useAutoNotifyInt = 0;

            if ((useAutoNotify != null) && (useAutoNotify.equalsIgnoreCase("on"))) {
                  useAutoNotifyInt = 1;
            }

            int excludeWeekendsInt = 0;

            if ((excludeWeekends != null) && (excludeWeekends.equalsIgnoreCase("on"))) {
                  excludeWeekendsInt = 1;
            }

            int useProjectDeadlineInt = 0;

            if ((useProjectDeadline != null) && (useProjectDeadline.equalsIgnoreCase("on"))) {
                  useProjectDeadlineInt = 1;
            }

            Integer sessionExpirationInt = null;

            try {
                  sessionExpirationInt = new Integer(sessionExpiration);
            } catch (Exception e) {
            }

            // Anything unparsable or below 5 minutes resets to 20; for example, "3" and "x" both
            // give 20, while "10" is kept.
            if ((sessionExpirationInt == null) || (sessionExpirationInt.intValue() < 5)) {
                  sessionExpirationInt = new Integer(20);
            }

            Integer maxTriesInt = null;

            try {
                  maxTriesInt = new Integer(maxTries);
            } catch (Exception e) {
            }

            // For this limit and the next two, values below 1 are treated like invalid input and
            // replaced by their default (20, 5 and 30), not clamped to 1.
            if ((maxTriesInt == null) || (maxTriesInt.intValue() < 1)) {
                  maxTriesInt = new Integer(20);
            }

            Integer failureExpirationInt = null;

            try {
                  failureExpirationInt = new Integer(failureExpiration);
            } catch (Exception e) {
            }

            if ((failureExpirationInt == null) || (failureExpirationInt.intValue() < 1)) {
                  failureExpirationInt = new Integer(5);
            }

            Integer banTimeInt = null;

            try {
                  banTimeInt = new Integer(banTime);
            } catch (Exception e) {
            }

            if ((banTimeInt == null) || (banTimeInt.intValue() < 1)) {
                  banTimeInt = new Integer(30);
            }

            Integer backupIntervalInt = null;

            try {
                  backupIntervalInt = new Integer(backupInterval);
            } catch (Exception e) {
            }

            // Unlike the other limits, a missing or unparsable interval defaults to 48 but a too
            // small one is raised to the minimum; for example, "1" becomes 3 and "abc" becomes 48.
            if ((backupIntervalInt == null)) {
                  backupIntervalInt = new Integer(48);
            }

            if ((backupIntervalInt.intValue() < 3)) {
                  backupIntervalInt = new Integer(3);
            }

            Integer systemLanguageInt = null;

            try {
                  systemLanguageInt = new Integer(systemLanguage);
            } catch (Exception e) {
            }

            // Language ids start at 1; unparsable or smaller values select 1.
            if ((systemLanguageInt == null) || (systemLanguageInt.intValue() < 1)) {
                  systemLanguageInt = new Integer(1);
            }

            // The language is applied to both tag base classes before the database writes, so it
            // takes effect in memory even if storing later fails.
            setSystemLanguage(systemLanguageInt);
            BasicBodyTagSupport.setSystemLanguage(systemLanguageInt);

            try {
                  // Each setting is written as a string under its parameter name, except the page
                  // encoding, which is stored as "encoding". An exception from any write ends the
                  // sequence, and its message becomes the internal error.
                  DbApi api = getDbApi();
                  api.putSetting("mailserver", mailServer);
                  api.putSetting("mailaccount", mailAccount);
                  api.putSetting("usemodifiername", ((modifierNameDisplay != 0) ? "1" : "0"));
                  api.putSetting("usemodifieraddress", ((modifierAddressDisplay != 0) ? "1" : "0"));
                  api.putSetting("disablemailsending", ((disableMail != 0) ? "1" : "0"));
                  api.putSetting("useautonotify", ((useAutoNotifyInt != 0) ? "1" : "0"));
                  api.putSetting("excludeweekends", ((excludeWeekendsInt != 0) ? "1" : "0"));
                  api.putSetting("openbugdays", "" + openBugDays);
                  api.putSetting("infixingbugdays", "" + inFixingBugDays);
                  api.putSetting("intestingbugdays", "" + inTestingBugDays);
                  api.putSetting("opentaskdays", "" + openTaskDays);
                  api.putSetting("indesigntaskdays", "" + inDesignTaskDays);
                  api.putSetting("inimplementationtaskdays", "" + inImplementationTaskDays);
                  api.putSetting("intestingtaskdays", "" + inTestingTaskDays);
                  api.putSetting("useprojectdeadline", ((useProjectDeadlineInt != 0) ? "1" : "0"));
                  api.putSetting("sessionexpiration", "" + sessionExpirationInt);
                  api.putSetting("timezone", timeZone);
                  api.putSetting("maxtries", "" + maxTriesInt);
                  api.putSetting("failureexpiration", "" + failureExpirationInt);
                  api.putSetting("bantime", "" + banTimeInt);
                  api.putSetting("dateformat", dateFormat);
                  api.putSetting("firstweekday", firstWeekday);
                  api.putSetting("systemlanguage", "" + systemLanguageInt);
                  api.putSetting("preservesession", ((preserveSessionInt != 0) ? "1" : "0"));
                  api.putSetting("backupinterval", "" + backupIntervalInt);
                  api.putSetting("encoding", characterEncoding);
                  // GetSid keeps the encoding in a static field, so the new value is used without
                  // reloading settings.
                  GetSid.encoding = characterEncoding;

                  // The expiry value is stored even when it disables auditing; for example, 0
                  // stores disableaudit=1 and auditentryexpiracy=0.
                  if (auditExpiracy.intValue() <= 0) {
                        api.putSetting("disableaudit", "1");
                  } else {
                        api.putSetting("disableaudit", "0");
                  }

                  api.putSetting("auditentryexpiracy", "" + auditExpiracy);
                  removeApi(api);
            } catch (Exception se) {
                  setInternalErrorString(se.getMessage());
            }

            // These run after the try block, so mail sending and session expiry follow the
            // submitted values whether or not the database writes succeeded.
            EmailEnabled.enableEmail(disableMail == 0);
            SessionManager.setExpirationMinutes(sessionExpirationInt);

            return EVAL_BODY_INCLUDE;
      }
}
