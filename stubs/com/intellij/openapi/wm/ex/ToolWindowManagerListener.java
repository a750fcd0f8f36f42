// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.wm.ex;

import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.messages.Topic;

/** Told when a tool window of the project is shown, hidden or changed. */
public interface ToolWindowManagerListener {
    Topic<ToolWindowManagerListener> TOPIC = new Topic<>("tool window events", ToolWindowManagerListener.class);

    default void stateChanged(ToolWindowManager toolWindowManager) {
    }
}
