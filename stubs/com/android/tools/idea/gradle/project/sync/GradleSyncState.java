// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where a project's Gradle sync is, and who hears of it.
 */
public class GradleSyncState {
    private static final Key<GradleSyncState> KEY = Key.create("GradleSyncState");

    private final Project myProject;

    private final List<GradleSyncListener> myListeners = new CopyOnWriteArrayList<>();

    private volatile boolean mySyncInProgress;

    private GradleSyncState(Project project) {
        myProject = project;
    }

    public static GradleSyncState getInstance(Project project) {
        synchronized (KEY) {
            GradleSyncState state = project.getUserData(KEY);
            if (state == null) {
                state = new GradleSyncState(project);
                project.putUserData(KEY, state);
            }
            return state;
        }
    }

    public static void subscribe(Project project, GradleSyncListener listener) {
        getInstance(project).myListeners.add(listener);
    }

    public boolean isSyncInProgress() {
        return mySyncInProgress;
    }

    void syncStarted() {
        mySyncInProgress = true;
        myListeners.forEach(listener -> listener.syncStarted(myProject));
    }

    void syncSucceeded() {
        mySyncInProgress = false;
        myListeners.forEach(listener -> listener.syncSucceeded(myProject));
    }

    /** Whether the last sync failed; this host runs no sync, so none failed. */
    public boolean lastSyncFailed() {
        return false;
    }
}
