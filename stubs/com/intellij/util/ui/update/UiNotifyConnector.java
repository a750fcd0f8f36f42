// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.ui.update;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

public class UiNotifyConnector {
    /**
     * Runs once the component first shows; at once where it shows already.
     */
    public static void doWhenFirstShown(Component component, Runnable runnable) {
        if (component.isShowing()) {
            runnable.run();
            return;
        }
        component.addHierarchyListener(new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent event) {
                if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && component.isShowing()) {
                    component.removeHierarchyListener(this);
                    runnable.run();
                }
            }
        });
    }
}
