// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.hierarchy;

import javax.swing.JComponent;

public interface HierarchyBrowser {
    JComponent getComponent();
}
