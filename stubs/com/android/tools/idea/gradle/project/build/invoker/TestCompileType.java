// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.build.invoker;

public enum TestCompileType {
    ALL,
    ANDROID_TESTS,
    UNIT_TESTS,
    NONE;

    /** Unit tests for the JUnit configuration types, no test compilation for the others. */
    public static TestCompileType get(String runConfigurationId) {
        return runConfigurationId != null && runConfigurationId.contains("JUnit") ? UNIT_TESTS : NONE;
    }
}
