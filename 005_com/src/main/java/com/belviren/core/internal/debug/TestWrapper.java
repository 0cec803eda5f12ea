/*
 * Chooses between two callbacks using one process-wide static flag that the set and unset calls
 * flip. execute runs exactly one of the two on the caller's thread. Nothing else reads or writes
 * the flag.
 */
package com.belviren.core.internal.debug;

/**
 * Runs one of two code paths: the automation tests' one while the automation tests drive the
 * core (AUTOMATION.enable until AUTOMATION.disable), the normal one otherwise.
 */
public final class TestWrapper {
    private static boolean executeFromAutomationTests;

    public interface IAutomationTestWrapper {
        void execute();
    }

    public interface INormalWrapper {
        void execute();
    }

    private TestWrapper() {
    }

    public static void setExecuteFromAutomationTests() {
        executeFromAutomationTests = true;
    }

    public static void unsetExecuteFromAutomationTests() {
        executeFromAutomationTests = false;
    }

    /**
     * Only the callback for the current flag value is called; the other one is never touched.
     */
    public static void execute(IAutomationTestWrapper automationTestWrapper, INormalWrapper normalWrapper) {
        if (executeFromAutomationTests) {
            automationTestWrapper.execute();
        } else {
            normalWrapper.execute();
        }
    }
}
