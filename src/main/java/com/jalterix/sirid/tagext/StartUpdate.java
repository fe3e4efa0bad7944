/*
 * Starts an update on a background thread, one at a time, and keeps its outcome in static fields
 * shared by all requests, so other pages can poll the result, the message and the launcher through
 * the static getters.
 */
package com.jalterix.sirid.tagext;

import com.jalterix.sirid.update.UpdateLauncher;
import com.jalterix.sirid.util.LicenseManager;

import javax.servlet.jsp.JspException;

public class StartUpdate extends BasicTagSupport {
      private static volatile UpdateLauncher launcher;
      private static volatile boolean endedSuccessfully = false;
      private static volatile String lastException = "";
      private static volatile boolean updateRunning = false;

      public int doStartTag()
            throws JspException {
            if (LicenseManager.isDemoVersion()) {
                  setErrorString("demo_limitation");

                  return EVAL_BODY_INCLUDE;
            }

            final UpdateLauncher current;
            // The check and the claim happen under one class lock, so two simultaneous requests
            // cannot both start an update, and a second request sees updateRunning at once.
            synchronized (StartUpdate.class) {
            if (updateRunning || ((launcher != null) && launcher.updateInProcess())) {
                  return EVAL_BODY_INCLUDE;
            }

            current = new UpdateLauncher();
            launcher = current;
            endedSuccessfully = false;
            lastException = "";
            updateRunning = true;
            }

            new Thread(new Runnable() {
                        public void run() {
                              try {
                                    // The thread uses its captured launcher, not the static field,
                                    // which a later run may replace.
                                    endedSuccessfully = current.update(false);
                              } catch (Exception e) {
                                    // Only the message is kept, and endedSuccessfully stays false
                                    // when update throws.
                                    lastException = e.getMessage();
                              } finally {
                                    // Cleared in finally, so a failed update still allows a new
                                    // one.
                                    updateRunning = false;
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
