// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.actions;

/** The action that opens a tool window. */
public class ActivateToolWindowAction {
    /** The id of the action that opens the tool window: "Activate" + the id without spaces + "ToolWindow". */
    public static String getActionIdForToolWindow(String toolWindowId) {
        return "Activate" + toolWindowId.replace(" ", "") + "ToolWindow";
    }
}
