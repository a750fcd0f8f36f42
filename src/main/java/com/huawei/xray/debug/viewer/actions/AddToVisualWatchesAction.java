/*
 * Adds an expression to the visual watch list after opening the visual debugger window. When a
 * variables-tree node is selected, update and actionPerformed delegate to the shared tree action.
 * Otherwise they fall back to the base debugger action, which routes through the editor-based
 * handler that getHandler returns.
 */
package com.huawei.xray.debug.viewer.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.xdebugger.impl.DebuggerSupport;
import com.intellij.xdebugger.impl.actions.DebuggerActionHandler;
import com.intellij.xdebugger.impl.actions.XDebuggerActionBase;
import com.intellij.xdebugger.impl.ui.tree.actions.XDebuggerTreeActionBase;

import org.jetbrains.annotations.NotNull;

public class AddToVisualWatchesAction extends XDebuggerActionBase {
    AddToVisualWatchesAction() {
        super(true);
    }

    @NotNull
    @Override
    protected DebuggerActionHandler getHandler(@NotNull DebuggerSupport debuggerSupport) {
        return Holder.ACTION_HANDLER;
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        if (XDebuggerTreeActionBase.getSelectedNode(event.getDataContext()) != null) {
            Holder.TREE_ACTION.update(event);
        } else {
            super.update(event);
        }
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (event.getProject() == null) {
            return;
        }

        // The window is opened or shown before the watch is added, in both the tree and the editor
        // path.
        OpenVisualDebugAction.openVisualDebugWindow(event.getProject());
        if (XDebuggerTreeActionBase.getSelectedNode(event.getDataContext()) != null) {
            Holder.TREE_ACTION.actionPerformed(event);
        } else {
            super.actionPerformed(event);
        }
    }

    /**
     * Lazy holder: the shared tree action and handler are created only the first time Holder is
     * accessed, and are then reused by every instance.
     */
    private static class Holder {
        private static final XAddToVisualWatchesAction TREE_ACTION = new XAddToVisualWatchesAction();
        private static final XAddToVisualWatchesActionHandler ACTION_HANDLER = new XAddToVisualWatchesActionHandler();

        private Holder() {
        }
    }
}
