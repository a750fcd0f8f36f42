// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm;

import java.util.concurrent.ConcurrentHashMap;
import java.util.WeakHashMap;
import java.util.Map;
import com.intellij.openapi.project.Project;

public class ToolWindowManager {
    /** The host's own tool windows, which every project has. */
    private static final String[] HOST_TOOL_WINDOWS = {"Event Log"};

    private static final Map<Project, ToolWindowManager> MANAGERS = new WeakHashMap<>();

    protected final Map<String, ToolWindow> toolWindows = new ConcurrentHashMap<>();

    protected ToolWindowManager() {
        for (String id : HOST_TOOL_WINDOWS) {
            toolWindows.put(id, new ToolWindow(id));
        }
    }

    public static synchronized ToolWindowManager getInstance(Project project) {
        return MANAGERS.computeIfAbsent(project, p -> new ToolWindowManager());
    }

    /** The tool window registered under the id, or null. */
    public ToolWindow getToolWindow(String id) {
        return id == null ? null : toolWindows.get(id);
    }
}
