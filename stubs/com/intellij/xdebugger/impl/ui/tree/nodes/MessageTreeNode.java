// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;

import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreeNode;

/** A leaf of the debugger's trees that shows a message, such as how many children are left. */
public class MessageTreeNode extends XDebuggerTreeNode {
    public MessageTreeNode(XDebuggerTree tree, XDebuggerTreeNode parent, String message) {
        super(tree, parent, true);
        myText.append(message, SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }

    @Override
    public List<? extends TreeNode> getChildren() {
        return Collections.emptyList();
    }
}
