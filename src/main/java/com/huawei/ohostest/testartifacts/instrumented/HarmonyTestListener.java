/*
 * Receives the callbacks of a device test run and prints each event to the console, normal
 * progress to stdout and failures to stderr. Both testRunStopped and testRunEnded end the launch,
 * whether the run was stopped or completed. testRunFailed only prints a message, and testEnded
 * does nothing.
 */
package com.huawei.ohostest.testartifacts.instrumented;

import com.android.ddmlib.testrunner.ITestRunListener;
import com.android.ddmlib.testrunner.TestIdentifier;
import com.android.tools.idea.run.ConsolePrinter;
import com.android.tools.idea.run.util.LaunchStatus;

import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Prints the progress of a device test run to the console and ends the launch when the run ends.
 */
public class HarmonyTestListener implements ITestRunListener {
    @NotNull
    private final LaunchStatus myLaunchStatus;
    @NotNull
    private final ConsolePrinter myPrinter;

    public HarmonyTestListener(@NotNull LaunchStatus launchStatus, @NotNull ConsolePrinter printer) {
        myLaunchStatus = launchStatus;
        myPrinter = printer;
    }

    @Override
    public void testRunStarted(String runName, int testCount) {
        // Locale.ENGLISH keeps the number in ASCII digits whatever the default locale is, for
        // example "Started running 12 tests".
        myPrinter.stdout(String.format(Locale.ENGLISH, "Started running %d tests", testCount));
    }

    @Override
    public void testStarted(TestIdentifier test) {
        myPrinter.stdout("Running " + test);
    }

    @Override
    public void testFailed(TestIdentifier test, String trace) {
        myPrinter.stderr(test + " failed:\n" + trace);
    }

    @Override
    public void testAssumptionFailure(TestIdentifier test, String trace) {
        myPrinter.stderr(test + " assumption failed:\n" + trace);
    }

    @Override
    public void testIgnored(TestIdentifier test) {
        myPrinter.stdout(test + " ignored");
    }

    /**
     * Nothing is printed when a test ends, so a passing test shows only its "Running" line, and
     * its metrics are dropped.
     */
    @Override
    public void testEnded(TestIdentifier test, Map<String, String> testMetrics) {
    }

    @Override
    public void testRunFailed(String errorMessage) {
        // This message does not end the launch by itself.
        myPrinter.stderr("Test running failed: " + errorMessage);
    }

    @Override
    public void testRunStopped(long elapsedTime) {
        myPrinter.stdout("Test running stopped");
        // The launch is ended without a reason text.
        myLaunchStatus.terminateLaunch(null, true);
    }

    @Override
    public void testRunEnded(long elapsedTime, Map<String, String> runMetrics) {
        myPrinter.stdout("Tests ran to completion.");
        // This is the same ending as testRunStopped, after a different message.
        myLaunchStatus.terminateLaunch(null, true);
    }
}
