// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.testframework.ui;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;

/** The console of a test run; this host shows the run's output as text. */
public class BaseTestsOutputConsoleView extends ConsoleViewImpl {
    private final SMTRunnerConsoleProperties properties;

    public BaseTestsOutputConsoleView(SMTRunnerConsoleProperties properties) {
        super(properties.getConfiguration().getProject(), true);
        this.properties = properties;
    }

    public SMTRunnerConsoleProperties getProperties() {
        return properties;
    }
}
