// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.ui.SimpleColoredText;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

/** A node of the debugger's trees: its text, its parent and its children. */
public abstract class XDebuggerTreeNode implements TreeNode {
    protected final XDebuggerTree myTree;
    protected final SimpleColoredText myText = new SimpleColoredText();
    private final XDebuggerTreeNode myParent;
    private boolean myLeaf;

    protected XDebuggerTreeNode(XDebuggerTree tree, XDebuggerTreeNode parent, boolean leaf) {
        myTree = tree;
        myParent = parent;
        myLeaf = leaf;
    }

    /** The children shown now, values and messages. */
    public abstract List<? extends TreeNode> getChildren();

    public SimpleColoredText getText() {
        return myText;
    }

    public XDebuggerTree getTree() {
        return myTree;
    }

    protected void setLeaf(boolean leaf) {
        myLeaf = leaf;
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        return getChildren().get(childIndex);
    }

    @Override
    public int getChildCount() {
        return getChildren().size();
    }

    @Override
    public TreeNode getParent() {
        return myParent;
    }

    @Override
    public int getIndex(TreeNode node) {
        return getChildren().indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {
        return !myLeaf;
    }

    @Override
    public boolean isLeaf() {
        return myLeaf;
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        return Collections.enumeration(getChildren());
    }
}
