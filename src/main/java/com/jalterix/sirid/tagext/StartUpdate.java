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

            new Thread(new Runnable() {
                        public void run() {
                              try {
                                    endedSuccessfully = launcher.update(false);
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
