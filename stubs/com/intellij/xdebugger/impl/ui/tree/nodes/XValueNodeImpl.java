// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.frame.XFullValueEvaluator;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;

import javax.swing.Icon;

/**
 * A node of the variables tree: keeps what its value presents, shows it as "name = value", and tells
 * its tree once it is loaded.
 */
public class XValueNodeImpl extends XValueContainerNode<XValue> implements XValueNode, RestorableStateNode {
    private final String name;
    private boolean computed;
    private Icon icon;
    private String type;
    private String value;
    private XValuePresentation presentation;
    private boolean hasChildren;
    private XFullValueEvaluator fullValueEvaluator;

    /** A node of the value in the tree (none when null), under the parent; the value presents itself to it now. */
    public XValueNodeImpl(XDebuggerTree tree, XDebuggerTreeNode parent, String name, XValue value) {
        super(tree, parent, true, value);
        this.name = name;
        if (value != null) {
            value.computePresentation(this, XValuePlace.TREE);
        }
    }

    public String getName() {
        return name;
    }

    /** Whether the value has presented itself. */
    public boolean isComputed() {
        return computed;
    }

    private void presented(String valueText) {
        setLeaf(!hasChildren);
        myText.getTexts().clear();
        myText.getAttributes().clear();
        if (name != null) {
            myText.append(name, SimpleTextAttributes.REGULAR_ATTRIBUTES);
            myText.append(" = ", SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }
        myText.append(valueText == null ? "" : valueText, SimpleTextAttributes.REGULAR_ATTRIBUTES);
        computed = true;
        if (myTree != null) {
            myTree.nodeLoaded(this, name);
        }
    }

    @Override
    public void setPresentation(Icon icon, String type, String value, boolean hasChildren) {
        this.icon = icon;
        this.type = type;
        this.value = value;
        this.presentation = new com.intellij.xdebugger.frame.presentation.XRegularValuePresentation(value, type);
        this.hasChildren = hasChildren;
        presented(value);
    }

    @Override
    public void setPresentation(Icon icon, XValuePresentation presentation, boolean hasChildren) {
        this.icon = icon;
        this.presentation = presentation;
        this.type = presentation.getType();
        this.value = null;
        this.hasChildren = hasChildren;
        presented(presentation.getText());
    }

    @Override
    public void setFullValueEvaluator(XFullValueEvaluator fullValueEvaluator) {
        this.fullValueEvaluator = fullValueEvaluator;
    }

    public void clearFullValueEvaluator() {
        fullValueEvaluator = null;
    }

    public XFullValueEvaluator getFullValueEvaluator() {
        return fullValueEvaluator;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    /** The value's text as given; null when it was given as a presentation. */
    public String getRawValue() {
        return value;
    }

    public XValuePresentation getValuePresentation() {
        return presentation;
    }

    public boolean hasChildren() {
        return hasChildren;
    }
}
