// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.psi.search.GlobalSearchScope;

/** What a test console shows: the run's configuration, test framework and the scope its tests are found in. */
public class SMTRunnerConsoleProperties {
    private final RunConfiguration configuration;
    private final String testFrameworkName;
    private final Executor executor;
    private GlobalSearchScope scope;

    public SMTRunnerConsoleProperties(RunConfiguration configuration, String testFrameworkName, Executor executor) {
        this.configuration = configuration;
        this.testFrameworkName = testFrameworkName;
        this.executor = executor;
    }

    public RunConfiguration getConfiguration() {
        return configuration;
    }

    public String getTestFrameworkName() {
        return testFrameworkName;
    }

    public Executor getExecutor() {
        return executor;
    }

    public SMTestLocator getTestLocator() {
        return null;
    }

    protected GlobalSearchScope initScope() {
        return GlobalSearchScope.allScope(configuration.getProject());
    }

    public GlobalSearchScope getScope() {
        if (scope == null) {
            scope = initScope();
        }
        return scope;
    }
}
