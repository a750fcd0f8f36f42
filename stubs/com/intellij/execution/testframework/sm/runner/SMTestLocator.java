// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.testframework.sm.runner;

public interface SMTestLocator {
}
