// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.settings;

public enum TestRunner {
    PLATFORM,
    GRADLE,
    CHOOSE_PER_TEST
}
