// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree;

import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.impl.frame.XValueMarkers;
import com.intellij.xdebugger.impl.ui.tree.nodes.RestorableStateNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XDebuggerTreeNode;
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueContainerNode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTree;

/** A tree of debugger values: tells its listeners as its nodes load. */
public class XDebuggerTree extends JTree {
    public static final DataKey<XDebuggerTree> XDEBUGGER_TREE_KEY = DataKey.create("xdebugger.tree");

    private final List<XDebuggerTreeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Ignores all its arguments and starts with no model. The host tree keeps them and uses them,
     * for example the popup action group id for its context menu.
     */
    public XDebuggerTree(Project project, XDebuggerEditorsProvider editorsProvider, XSourcePosition sourcePosition,
            String popupActionGroupId, XValueMarkers<?, ?> valueMarkers) {
        super((javax.swing.tree.TreeModel) null);
    }

    public void addTreeListener(XDebuggerTreeListener listener) {
        listeners.add(listener);
    }

    public void nodeLoaded(RestorableStateNode node, String name) {
        listeners.forEach(listener -> listener.nodeLoaded(node, name));
    }

    public void childrenLoaded(XDebuggerTreeNode node, List<? extends XValueContainerNode<?>> children, boolean last) {
        listeners.forEach(listener -> listener.childrenLoaded(node, children, last));
    }
}
