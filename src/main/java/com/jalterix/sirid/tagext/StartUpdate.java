package com.jalterix.sirid.tagext;

import com.jalterix.sirid.update.UpdateLauncher;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspException;

/**
 * Runs an update on a background thread; its outcome is read through the static getters.
 */
public class StartUpdate extends BasicTagSupport {
      private static UpdateLauncher launcher;
      private static boolean endedSuccessfully = false;
      private static String lastException = "";

      public int doStartTag()
            throws JspException {
            if (LicenseManager.isDemoVersion()) {
                  setErrorString("demo_limitation");

                  return EVAL_BODY_INCLUDE;
            }

            // While an update is running, a new request neither starts another nor resets the
            // status of the current one.
            if ((launcher != null) && launcher.updateInProcess()) {
                  return EVAL_BODY_INCLUDE;
            }

            // Status is reset before the thread starts, so the getters never report the previous
            // run.
            launcher = new UpdateLauncher();
            endedSuccessfully = false;
            lastException = "";

            // Read on the request thread and held in a final local so the runnable can capture it.
            final String preserve = pageContext.getRequest().getParameter("preserve_language");
            new Thread(new Runnable() {
                        public void run() {
                              try {
                                    boolean preserveFlag = false;

                                    if ((preserve != null) && preserve.equalsIgnoreCase("on")) {
                                          preserveFlag = true;
                                    }

                                    endedSuccessfully = launcher.update(preserveFlag);
                              } catch (Exception e) {
                                    // Leaves the result false; the message is null when the
                                    // exception carries none.
                                    lastException = e.getMessage();
                              }
                        }
                  }).start();

            return EVAL_BODY_INCLUDE;
      }

      public static String getException() {
            return lastException;
      }

      public static boolean getResult() {
            return endedSuccessfully;
      }

      public static UpdateLauncher getUpdateLauncher() {
            return launcher;
      }
}
