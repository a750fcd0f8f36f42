// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.projectsystem;

/**
 * The build system of a project: the stand-in's is Gradle, which lets files be created.
 */
public class AndroidProjectSystem {
    public boolean allowsFileCreation() {
        return true;
    }
}
