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

    private Project project;

    protected ToolWindowManager() {
        for (String id : HOST_TOOL_WINDOWS) {
            toolWindows.put(id, new ToolWindow(id));
        }
    }

    public static synchronized ToolWindowManager getInstance(Project project) {
        ToolWindowManager manager = MANAGERS.get(project);
        if (manager == null) {
            manager = new ToolWindowManager();
            manager.project = project;
            MANAGERS.put(project, manager);
            manager.registerDeclared(project);
        }
        return manager;
    }

    /**
     * Registers the tool windows that plugin.xml declares: each factory's init runs now, its
     * content is created when the window is first shown.
     */
    private void registerDeclared(Project project) {
        for (com.intellij.openapi.extensions.impl.ExtensionsAreaImpl.Registered extension
                : com.intellij.openapi.extensions.impl.ExtensionsAreaImpl.getRegistered("com.intellij.toolWindow")) {
            String id = extension.attributes.get("id");
            if (id == null || !(extension.instance instanceof ToolWindowFactory)) {
                continue;
            }
            ToolWindowFactory factory = (ToolWindowFactory) extension.instance;
            ToolWindow window = registerToolWindow(id, true, ToolWindowAnchor.fromText(extension.attributes.get("anchor")));
            window.setContentInitializer(() -> factory.createToolWindowContent(project, window));
            factory.init(window);
            window.setAvailable(project != null && factory.shouldBeAvailable(project), null);
        }
    }

    public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor) {
        return registerToolWindow(id, canCloseContent, anchor, null, false);
    }

    public ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor,
            com.intellij.openapi.Disposable parentDisposable, boolean canWorkInDumbMode) {
        ToolWindow window = new com.intellij.openapi.wm.ex.ToolWindowEx(id);
        window.setAnchor(anchor, null);
        toolWindows.put(id, window);
        watch(project, window);
        return window;
    }

    /** Tells the project's tool window listeners of each change of the window. */
    private void watch(Project project, ToolWindow window) {
        if (project != null) {
            window.setStateListener(() -> project.getMessageBus()
                .syncPublisher(com.intellij.openapi.wm.ex.ToolWindowManagerListener.TOPIC).stateChanged(this));
        }
    }

    public void unregisterToolWindow(String id) {
        if (id != null) {
            toolWindows.remove(id);
        }
    }

    /** Prints the balloon's text. */
    public void notifyByBalloon(String toolWindowId, com.intellij.openapi.ui.MessageType type, String htmlBody) {
        System.out.println("[" + toolWindowId + "] " + htmlBody);
    }

    /** The tool window registered under the id, or null. */
    public ToolWindow getToolWindow(String id) {
        return id == null ? null : toolWindows.get(id);
    }

    /** Whether the focus is in the editor: here, whether a text editor is selected. */
    public boolean isEditorComponentActive() {
        return project != null
            && com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).getSelectedTextEditor() != null;
    }
}
