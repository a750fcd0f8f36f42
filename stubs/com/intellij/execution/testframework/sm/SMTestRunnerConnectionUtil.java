// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.testframework.sm;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.ui.BaseTestsOutputConsoleView;
import com.intellij.execution.ui.ConsoleView;

public class SMTestRunnerConnectionUtil {
    public static BaseTestsOutputConsoleView createConsole(String testFrameworkName,
            SMTRunnerConsoleProperties consoleProperties) {
        // Ignores the framework name and gives a plain text console, not the IDE's test-tree
        // console.
        return new BaseTestsOutputConsoleView(consoleProperties);
    }

    public static ConsoleView createAndAttachConsole(String testFrameworkName, ProcessHandler processHandler,
            SMTRunnerConsoleProperties consoleProperties) {
        BaseTestsOutputConsoleView console = createConsole(testFrameworkName, consoleProperties);
        console.attachToProcess(processHandler);
        return console;
    }
}
