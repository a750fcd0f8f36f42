// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

/**
 * Settings live only in the project's user data here, unlike the host's project service, which
 * saves them between sessions.
 */
public class HierarchyBrowserManager {
    private static final Key<HierarchyBrowserManager> KEY = Key.create("HierarchyBrowserManager");

    private final State state = new State();

    public static HierarchyBrowserManager getInstance(Project project) {
        HierarchyBrowserManager manager = project.getUserData(KEY);
        if (manager == null) {
            manager = new HierarchyBrowserManager();
            project.putUserData(KEY, manager);
        }
        return manager;
    }

    public State getState() {
        return state;
    }

    /** The hierarchy view settings. */
    public static class State {
        public boolean SORT_ALPHABETICALLY;
        public boolean HIDE_CLASSES_WHERE_METHOD_NOT_IMPLEMENTED;
        public String SCOPE;
    }
}
