// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.project;
import com.intellij.openapi.project.Project;

public class DumbService {

    /** The stand-in never indexes, so a project is never in dumb mode. */
    public static DumbService getInstance(Project project) {
        return new DumbService();
    }

    /** Counts the starts and ends of dumb mode; the stand-in never indexes, so it never changes. */
    public com.intellij.openapi.util.ModificationTracker getModificationTracker() {
        return com.intellij.openapi.util.ModificationTracker.NEVER_CHANGED;
    }

    public static boolean isDumb(Project project) {
        return false;
    }

    public boolean isDumb() {
        return false;
    }

    public static boolean isDumbAware(Object o) {
        return o instanceof DumbAware;
    }

    /** Runs the action later on the UI thread; the stand-in never indexes, so it is always smart. */
    public void smartInvokeLater(Runnable runnable) {
        com.intellij.openapi.application.ApplicationManager.getApplication().invokeLater(runnable);
    }

    /** Runs the action; this host has no indexing, so resolve always works. */
    public void withAlternativeResolveEnabled(Runnable runnable) {
        runnable.run();
    }

    /** Runs the task under a read action; this host indexes nothing, so it is always smart. */
    public void runReadActionInSmartMode(Runnable task) {
        com.intellij.openapi.application.ApplicationManager.getApplication().runReadAction(task);
    }
}
