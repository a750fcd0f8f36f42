// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.configurations;

public interface LocatableConfiguration extends RunConfiguration {
    boolean isGeneratedName();

    String suggestedName();
}
