// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm;

public class ToolWindow {
    private final String id;

    private boolean active;

    public ToolWindow(String id) {
        this.id = id;
    }

    /** Marks the window active, then runs the given follow-up. */
    public void activate(Runnable runnable) {
        active = true;
        if (runnable != null) {
            runnable.run();
        }
    }

    public boolean isActive() {
        return active;
    }

    private final com.intellij.ui.content.ContentManager contentManager = new com.intellij.ui.content.ContentManager();

    public com.intellij.ui.content.ContentManager getContentManager() {
        return contentManager;
    }
}
