// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

/** An action on the value nodes selected in the context's debugger tree. */
public abstract class XDebuggerTreeActionBase extends AnAction {
    @Override
    public void update(AnActionEvent e) {
        XValueNodeImpl node = getSelectedNode(e.getDataContext());
        e.getPresentation().setEnabled(node != null && isEnabled(node, e));
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        XValueNodeImpl node = getSelectedNode(e.getDataContext());
        if (node != null && node.getName() != null) {
            perform(node, node.getName(), e);
        }
    }

    protected boolean isEnabled(XValueNodeImpl node, AnActionEvent e) {
        return node.getName() != null;
    }

    protected abstract void perform(XValueNodeImpl node, String nodeName, AnActionEvent e);

    /** The first selected value node, or null. */
    public static XValueNodeImpl getSelectedNode(DataContext dataContext) {
        // Takes the first value node among all selected paths and skips other nodes, whereas the
        // IDE looks only at the tree's selection path and gives null when that is not a value
        // node.
        List<XValueNodeImpl> nodes = getSelectedNodes(dataContext);
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    /** The value nodes selected in the context's debugger tree. */
    public static List<XValueNodeImpl> getSelectedNodes(DataContext dataContext) {
        List<XValueNodeImpl> nodes = new ArrayList<>();
        XDebuggerTree tree = XDebuggerTree.XDEBUGGER_TREE_KEY.getData(dataContext);
        TreePath[] paths = tree == null ? null : tree.getSelectionPaths();
        if (paths != null) {
            for (TreePath path : paths) {
                if (path.getLastPathComponent() instanceof XValueNodeImpl) {
                    nodes.add((XValueNodeImpl) path.getLastPathComponent());
                }
            }
        }
        return nodes;
    }
}
