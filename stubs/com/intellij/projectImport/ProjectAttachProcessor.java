// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.projectImport;

public class ProjectAttachProcessor {
    /**
     * The stand-in opens each project on its own; none is attached to another.
     */
    public static boolean canAttachToProject() {
        return false;
    }
}
