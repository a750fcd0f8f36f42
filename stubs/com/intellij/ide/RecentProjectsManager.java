// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

import java.util.ArrayList;
import java.util.List;

/**
 * The projects opened lately, the last first.
 */
public class RecentProjectsManager {
    private static final RecentProjectsManager INSTANCE = new RecentProjectsManager();

    private final List<String> myRecentPaths = new ArrayList<>();

    private String myLastProjectCreationLocation;

    public static RecentProjectsManager getInstance() {
        return INSTANCE;
    }

    public synchronized List<String> getRecentPaths() {
        return new ArrayList<>(myRecentPaths);
    }

    public synchronized void addRecentPath(String path) {
        myRecentPaths.remove(path);
        myRecentPaths.add(0, path);
    }

    /**
     * The stand-in keeps its list in memory, so there is nothing to write.
     */
    public void updateLastProjectPath() {
    }

    public synchronized void setLastProjectCreationLocation(String location) {
        myLastProjectCreationLocation = location;
    }
}
