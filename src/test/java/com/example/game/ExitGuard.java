/*
 * A JUnit run listener that replaces the security manager when the run starts and clears it when
 * the run ends. In between, every permission check passes except the exit check, which the
 * replacement intercepts.
 */
package com.example.game;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.security.Permission;

/**
 * Surefire listener for the whole test run: while tests run, System.exit throws a
 * SecurityException instead of ending the JVM, and leaves its status in the system property
 * "exit.status" (tests run in Robolectric's class loader, so a property is what they share).
 */
public class ExitGuard extends RunListener {
    @Override
    @SuppressWarnings("removal")
    public void testRunStarted(Description description) {
        // Both checkPermission overrides are empty, so nothing else the tests do is refused. Only
        // checkExit changes behavior.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // The property is written before the throw, so a test can still read the status
                // after the exception has been caught somewhere.
                System.setProperty("exit.status", String.valueOf(status));
                throw new SecurityException("System.exit(" + status + ") in a test");
            }
        });
    }

    @Override
    @SuppressWarnings("removal")
    public void testRunFinished(Result result) {
        System.setSecurityManager(null);
    }
}
