// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueContainer;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreeNode;

/** A node whose value container computes its children into it; the tree hears of each batch. */
public abstract class XValueContainerNode<ValueContainer extends XValueContainer> extends XDebuggerTreeNode
        implements XCompositeNode {
    protected final ValueContainer myValueContainer;
    private final List<XValueContainerNode<?>> myValueChildren = new ArrayList<>();
    private final List<MessageTreeNode> myMessageChildren = new ArrayList<>();

    protected XValueContainerNode(XDebuggerTree tree, XDebuggerTreeNode parent, boolean leaf,
            ValueContainer valueContainer) {
        super(tree, parent, leaf);
        myValueContainer = valueContainer;
    }

    public ValueContainer getValueContainer() {
        return myValueContainer;
    }

    /** Asks the value container for the children. */
    public void startComputingChildren() {
        myValueContainer.computeChildren(this);
    }

    /**
     * Only the named values become child nodes; the list's top groups are dropped here, while the
     * host adds a group node for each.
     */
    @Override
    public void addChildren(XValueChildrenList children, boolean last) {
        List<XValueContainerNode<?>> added = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            XValueNodeImpl child = new XValueNodeImpl(myTree, this, children.getName(i), children.getValue(i));
            myValueChildren.add(child);
            added.add(child);
        }
        if (myTree != null) {
            myTree.childrenLoaded(this, added, last);
        }
    }

    @Override
    public void tooManyChildren(int remaining) {
        myMessageChildren.add(new MessageTreeNode(myTree, this, "(" + remaining + " more items.)"));
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        myMessageChildren.add(new MessageTreeNode(myTree, this, errorMessage));
        if (myTree != null) {
            myTree.childrenLoaded(this, new ArrayList<>(), true);
        }
    }

    public List<? extends XValueContainerNode<?>> getLoadedChildren() {
        return myValueChildren;
    }

    public void clearChildren() {
        myValueChildren.clear();
        myMessageChildren.clear();
    }

    @Override
    public List<? extends TreeNode> getChildren() {
        List<TreeNode> children = new ArrayList<>(myValueChildren);
        children.addAll(myMessageChildren);
        return children;
    }
}
