// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui;

import javax.swing.SwingUtilities;

public class EdtInvocationManager {
    private static final EdtInvocationManager INSTANCE = new EdtInvocationManager();

    public static EdtInvocationManager getInstance() {
        return INSTANCE;
    }

    public void invokeLater(Runnable task) {
        SwingUtilities.invokeLater(task);
    }

    public boolean isEventDispatchThread() {
        return SwingUtilities.isEventDispatchThread();
    }
}
