// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.gradle.model;

import java.io.File;

/** A Gradle project as the import sees it. */
public interface ExternalProject {
    File getBuildDir();
}
