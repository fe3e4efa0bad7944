/*
 * A JSP tag that performs first-run setup when the defaultset setting is not "1". It stores
 * default settings and adds position templates. It then creates an admin and an example user,
 * project, version, task, bug, roles and categories, and finally applies mail and encoding values
 * from configuration. The technical or generic wording of templates and categories is chosen from
 * the configured language type. It exposes whether setup ran as the page attribute isfirstrun.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.dbapi.DbApi;
import com.jalterix.sirid.util.NethraHelper;

import java.util.Vector;

import javax.servlet.jsp.JspException;

public class SetDefaultSettings extends BasicTagSupport
{
public int doStartTag() throws JspException
{
    // isfirstrun starts as false so pages always find the attribute, even when setup is skipped or
    // fails early.
    pageContext.setAttribute("isfirstrun", new Boolean(false));

    try {
        DbApi api = getDbApi();

        String defaultset = api.getSetting("defaultset");
        // Setup runs whenever defaultset is missing or holds anything other than "1".
        if (defaultset == null || defaultset.equals("1") == false) {
            pageContext.setAttribute("isfirstrun", new Boolean(true));

            // Mail starts disabled, with placeholder server and account values. Configured values
            // may replace them further down.
            api.putSetting("mailserver", "undefined");
            api.putSetting("mailaccount", "undefined");
            api.putSetting("usemodifiername", "0");
            api.putSetting("disablemailsending", "1");
            api.putSetting("useautonotify", "1");
            api.putSetting("excludeweekends", "1");
            api.putSetting("openbugdays", "5");
            api.putSetting("infixingbugdays", "4");
            api.putSetting("intestingbugdays", "3");
            api.putSetting("opentaskdays", "6");
            api.putSetting("indesigntaskdays", "5");
            api.putSetting("inimplementationtaskdays", "4");
            api.putSetting("intestingtaskdays", "3");
            api.putSetting("useprojectdeadline", "1");
            api.putSetting("sessionexpiration", "30");
            api.putSetting("timezone", "");
            api.putSetting("maxtries", "20");
            api.putSetting("failureexpiration", "5");
            api.putSetting("bantime", "30");
            api.putSetting("systemlanguage", "1");
            api.putSetting("dateformat", "MM/dd/yyyy");
            api.putSetting("preservesession", "0");
            api.putSetting("backupinterval", "48");

            // Technical names are the default; only a configured language type of generic, in any
            // letter case, switches to general names.
            boolean technicalMode = true;

            String configLanguageType = NethraHelper.getConfigValue("language type");
            if ("generic".equalsIgnoreCase(configLanguageType)) {
                technicalMode = false;
            }

            // Position templates carry access-right bit masks
            if (technicalMode) {
                api.addPositionTemplate("Architect", new Integer(221087));
                api.addPositionTemplate("Programmer", new Integer(216351));
                api.addPositionTemplate("Project leader", new Integer(262143));
                api.addPositionTemplate("Chief programmer", new Integer(216447));
                api.addPositionTemplate("Tester", new Integer(216351));
            } else {
                api.addPositionTemplate("Manager", new Integer(221087));
                api.addPositionTemplate("Project leader", new Integer(262143));
                api.addPositionTemplate("Designer", new Integer(216447));
                api.addPositionTemplate("Technician", new Integer(216351));
                api.addPositionTemplate("Inspector", new Integer(216351));
            }

            // defaultset is written before the example data is created, so a failure in the
            // following block does not cause the settings and templates to be stored again on a
            // later request.
            api.putSetting("defaultset", "1");

            // Failures while creating the admin, the example records, the roles or the categories
            // are printed and skipped. The mail and encoding steps after this block still run.
            try {
                api.createAdmin();

                int userId = api.addUser("Example user", "s12zjkk5ap", new Integer(0), "Example user", new Integer(1), "", "", "", "", "", new Integer(1));

                int projectId = api.addProject("Example project", new Integer(-1));
                String pos = "Programmer";
                if (technicalMode == false) {
                    pos = "Manager";
                }
                // The example user joins the example project under a position whose name matches
                // one of the templates added above.
                api.addStaffMember(new Integer(projectId), new Integer(userId), pos, new Integer(0), new Integer(0));
                api.setAccessRight(new Integer(userId), new Integer(projectId), new Integer(32767));
                int projectversionId = api.addProjectVersion(new Integer(projectId), "1.00", "", "");
                api.getUsers();
                // recipients and recipEff are parallel lists with one entry per recipient. Here
                // the example user is the only recipient, paired with 0.
                Vector recipients = new Vector();
                Vector recipEff = new Vector();
                recipients.add(new Integer(userId));
                recipEff.add(new Integer(0));
                api.addTask(new Integer(userId), new Integer(projectversionId), "Example task", "", new Integer(2), "", new Integer(60), recipients, recipEff, new Integer(0), new Integer(0), "", new Integer(0));
                String bugName = "Example bug";
                if (technicalMode == false) {
                    bugName = "Example problem";
                }
                api.addBug(new Integer(userId), new Integer(projectversionId), bugName, "", "", "", "", new Integer(3), "", recipients, recipEff, new Integer(0), new Integer(0));

                api.addRole("Assistant", new Integer(31));
                api.addRole("Keep informed", new Integer(26));

                if (technicalMode) {
                    api.addBugCategory("Algorithm");
                    api.addBugCategory("Graphics");
                    api.addBugCategory("Install/Uninstall");
                    api.addBugCategory("User interface");
                } else {
                    api.addBugCategory("Generic");
                }

                if (technicalMode) {
                    api.addTaskCategory("Algorithm");
                    api.addTaskCategory("Graphics");
                    api.addTaskCategory("Install/Uninstall");
                    api.addTaskCategory("User interface");
                } else {
                    api.addTaskCategory("Generic");
                }

                if (technicalMode) {
                    api.addWorkCategory("Coding");
                    api.addWorkCategory("Designing");
                    api.addWorkCategory("Fixing");
                    api.addWorkCategory("Meeting");
                    api.addWorkCategory("Miscellaneous");
                    api.addWorkCategory("Testing");
                } else {
                    api.addWorkCategory("Generic");
                    api.addWorkCategory("Planning");
                    api.addWorkCategory("Meeting");
                    api.addWorkCategory("Realization");
                }

            } catch (Exception e) {
                System.out.println("ex1: " + e.getMessage());
                e.printStackTrace();
            }

            String mailServer = NethraHelper.getConfigValue("default SMTP server");
            String mailAccount = NethraHelper.getConfigValue("default email address");

            // The configured mail server and address replace the placeholders and enable sending
            // only when both are present and non-empty.
            if (mailServer != null && mailAccount != null && mailServer.length() > 0 && mailAccount.length() > 0) {
                api.putSetting("mailserver", mailServer);
                api.putSetting("mailaccount", mailAccount);
                api.putSetting("disablemailsending", "0");
            }

            String initialEncoding = NethraHelper.getConfigValue("initial encoding");
            if (initialEncoding != null) {
                try {
                    // If applying the encoding throws, the encoding setting is not stored and
                    // setup carries on.
                    ExtendedRequest.setCharacterEncoding(initialEncoding);
                    api.putSetting("encoding", initialEncoding);
                } catch (Exception e) {
                
                }
            }
        }

        removeApi(api);
    } catch (Exception e) {
        // Failures outside the inner block are printed with their stack trace. The body is still
        // included, and isfirstrun keeps whatever value it had reached.
        System.out.println("ex2: " + e.getMessage());
        e.printStackTrace();
    }

    return EVAL_BODY_INCLUDE;
}
}
