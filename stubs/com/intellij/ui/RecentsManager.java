// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A project's recent entries of text fields, by key, the last first.
 */
public class RecentsManager {
    private static final Map<Project, RecentsManager> INSTANCES = new WeakHashMap<>();

    private final Map<String, List<String>> myEntries = new HashMap<>();

    public static synchronized RecentsManager getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, key -> new RecentsManager());
    }

    public synchronized void registerRecentEntry(String key, String entry) {
        List<String> entries = myEntries.computeIfAbsent(key, k -> new ArrayList<>());
        entries.remove(entry);
        entries.add(0, entry);
    }
}
