/*
 * Receives automation broadcasts and turns each known action into a call on the
 * AutomationTestsProxy singleton, reading its parameters from intent extras. Enable, disable and
 * reset go to the proxy directly. Language changes and utterance queue edits are instead passed to
 * TestWrapper.execute, with an automation callback that does the work and an empty normal
 * callback. Actions not listed here are ignored.
 */
package com.belviren.core.internal.debug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutomationTestsBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_ADD_TEXT_UTT = "com.ixnotec.androidcore.actions.AUTOMATION.add_text_utt";
    public static final String ACTION_CHANGE_LANGUAGE = "com.ixnotec.androidcore.actions.AUTOMATION.change_language";
    public static final String ACTION_CLEAR_TEXT_UTTS = "com.ixnotec.androidcore.actions.AUTOMATION.clear_text_utts";
    public static final String ACTION_DISABLE = "com.ixnotec.androidcore.actions.AUTOMATION.disable";
    public static final String ACTION_ENABLE = "com.ixnotec.androidcore.actions.AUTOMATION.enable";
    public static final String ACTION_RESET = "com.ixnotec.androidcore.actions.AUTOMATION.reset";
    public static final String EXTRA_CP_UTT = "cp";
    public static final String EXTRA_ENABLE_FILE_UTTS = "com.ixnotec.androidcore.actions.AUTOMATION.enalbe_file_utts";
    public static final String EXTRA_KPI_ACTIVE = "com.ixnotec.androidcore.actions.AUTOMATION.kpi_active";
    public static final String EXTRA_LANGUAGE = "com.ixnotec.androidcore.actions.AUTOMATION.language";
    public static final String EXTRA_TEXT_UTT = "utt";

    /**
     * Dispatches on the intent action through a chain of equals checks on the constants, so a null
     * action matches nothing and is ignored.
     */
    public void onReceive(Context context, Intent intent) {
        if (ACTION_ENABLE.equals(intent.getAction())) {
            String language = intent.getStringExtra(EXTRA_LANGUAGE);
            // Both flags default to false when their extras are missing, and a missing or blank
            // language is passed through for the proxy to skip.
            AutomationTestsProxy.getInstance().enableAutomation(intent.getBooleanExtra(EXTRA_KPI_ACTIVE, false), intent.getBooleanExtra(EXTRA_ENABLE_FILE_UTTS, false), language);
        } else if (ACTION_CHANGE_LANGUAGE.equals(intent.getAction())) {
            // The normal callback is empty, so this action only has an effect through the
            // automation callback.
            TestWrapper.execute(new TestWrapper.IAutomationTestWrapper() {
                public void execute() {
                    AutomationTestsProxy.getInstance().changeLanguage(intent.getStringExtra(AutomationTestsBroadcastReceiver.EXTRA_LANGUAGE));
                }
            }, new TestWrapper.INormalWrapper() {
                public void execute() {
                }
            });
        } else if (ACTION_DISABLE.equals(intent.getAction())) {
            AutomationTestsProxy.getInstance().disableAutomation();
        } else if (ACTION_RESET.equals(intent.getAction())) {
            AutomationTestsProxy.getInstance().resetClient();
        } else if (ACTION_ADD_TEXT_UTT.equals(intent.getAction())) {
            TestWrapper.execute(new TestWrapper.IAutomationTestWrapper() {
                public void execute() {
                    try {
                        String textUtt = intent.getStringExtra(AutomationTestsBroadcastReceiver.EXTRA_TEXT_UTT);
                        String cpUtt = intent.getStringExtra(AutomationTestsBroadcastReceiver.EXTRA_CP_UTT);
                        // The cp extra wins over utt when both are given; for example, a cp of
                        // 104,105 yields code points 104 and 105 and the text hi.
                        if (cpUtt != null) {
                            // comma-separated list of Unicode code points
                            String[] arr = cpUtt.split(",");
                            int[] codePoints = new int[arr.length];
                            for (int i = 0; i < arr.length; i++) {
                                // parseInt rejects spaces and empty items, so 104, 105 or a
                                // trailing comma throws NumberFormatException, which the catch
                                // below prints, and nothing is queued.
                                codePoints[i] = Integer.parseInt(arr[i]);
                            }
                            // The String constructor throws IllegalArgumentException for values
                            // outside the valid code point range, which is also caught below.
                            textUtt = new String(codePoints, 0, codePoints.length);
                        } else if (textUtt == null) {
                            throw new IllegalStateException("Intent parameters 'utt' or 'cp' not found.");
                        }
                        AutomationTestsProxy.getInstance().addTextUtt(textUtt);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new TestWrapper.INormalWrapper() {
                public void execute() {
                }
            });
        } else if (ACTION_CLEAR_TEXT_UTTS.equals(intent.getAction())) {
            TestWrapper.execute(new TestWrapper.IAutomationTestWrapper() {
                public void execute() {
                    AutomationTestsProxy.getInstance().clearTextUtts();
                }
            }, new TestWrapper.INormalWrapper() {
                public void execute() {
                }
            });
        }
    }
}
