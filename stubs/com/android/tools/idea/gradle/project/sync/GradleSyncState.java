// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.project.sync;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Where a project's Gradle sync is, and who hears of it.
 */
public class GradleSyncState {
    private static final Logger LOG = Logger.getInstance(GradleSyncState.class);

    private static final Key<GradleSyncState> KEY = Key.create("GradleSyncState");

    private final Project myProject;

    private final List<GradleSyncListener> myListeners = new CopyOnWriteArrayList<>();

    private volatile boolean mySyncInProgress;

    private volatile boolean myLastSyncFailed;

    private GradleSyncState(Project project) {
        myProject = project;
    }

    /**
     * In this stub the state is kept in the project's user data, with its own list of listeners;
     * Android Studio registers GradleSyncState as a project service and reaches listeners through
     * the project's message bus.
     */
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

    /** Subscribes until the disposable is disposed. */
    public static void subscribe(Project project, GradleSyncListener listener, Disposable disposable) {
        subscribe(project, listener);
        Disposer.register(disposable, () -> getInstance(project).myListeners.remove(listener));
    }

    public boolean isSyncInProgress() {
        return mySyncInProgress;
    }

    void syncStarted() {
        mySyncInProgress = true;
        tell(listener -> listener.syncStarted(myProject));
    }

    void syncSucceeded() {
        mySyncInProgress = false;
        myLastSyncFailed = false;
        tell(listener -> listener.syncSucceeded(myProject));
    }

    void syncFailed(String errorMessage) {
        mySyncInProgress = false;
        myLastSyncFailed = true;
        tell(listener -> listener.syncFailed(myProject, errorMessage));
    }

    /** Tells each listener; as on the host's message bus, one that fails is logged and the others still hear it. */
    private void tell(Consumer<GradleSyncListener> event) {
        for (GradleSyncListener listener : myListeners) {
            try {
                event.accept(listener);
            } catch (RuntimeException e) {
                LOG.error(e);
            }
        }
    }

    public boolean lastSyncFailed() {
        return myLastSyncFailed;
    }
}
