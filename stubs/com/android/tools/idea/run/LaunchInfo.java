// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.run;

import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;

public class LaunchInfo {
    public final Executor executor;
    public final ProgramRunner runner;
    public final ExecutionEnvironment env;
    public final ConsoleProvider consoleProvider;

    public LaunchInfo(Executor executor, ProgramRunner runner, ExecutionEnvironment env, ConsoleProvider consoleProvider) {
        this.executor = executor;
        this.runner = runner;
        this.env = env;
        this.consoleProvider = consoleProvider;
    }
}
