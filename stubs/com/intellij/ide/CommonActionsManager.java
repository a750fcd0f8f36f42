// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import javax.swing.JComponent;

public class CommonActionsManager {
    private static final CommonActionsManager INSTANCE = new CommonActionsManager();

    public static CommonActionsManager getInstance() {
        return INSTANCE;
    }

    /**
     * The component is ignored here; the real manager registers the action's shortcut on it.
     */
    public AnAction createExpandAllAction(TreeExpander expander, JComponent component) {
        return new AnAction("Expand All") {
            @Override
            public void update(AnActionEvent e) {
                e.getPresentation().setEnabled(expander.canExpand());
            }

            @Override
            public void actionPerformed(AnActionEvent e) {
                expander.expandAll();
            }
        };
    }

    public AnAction createCollapseAllAction(TreeExpander expander, JComponent component) {
        return new AnAction("Collapse All") {
            @Override
            public void update(AnActionEvent e) {
                e.getPresentation().setEnabled(expander.canCollapse());
            }

            @Override
            public void actionPerformed(AnActionEvent e) {
                expander.collapseAll();
            }
        };
    }
}
