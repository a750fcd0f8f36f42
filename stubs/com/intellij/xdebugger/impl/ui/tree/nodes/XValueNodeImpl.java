// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.xdebugger.frame.XFullValueEvaluator;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.presentation.XValuePresentation;

import javax.swing.Icon;

/** A node of the variables tree: keeps what its value presents. */
public class XValueNodeImpl implements XValueNode {
    private Icon icon;
    private String type;
    private String value;
    private XValuePresentation presentation;
    private boolean hasChildren;
    private XFullValueEvaluator fullValueEvaluator;

    @Override
    public void setPresentation(Icon icon, String type, String value, boolean hasChildren) {
        this.icon = icon;
        this.type = type;
        this.value = value;
        this.presentation = null;
        this.hasChildren = hasChildren;
    }

    @Override
    public void setPresentation(Icon icon, XValuePresentation presentation, boolean hasChildren) {
        this.icon = icon;
        this.presentation = presentation;
        this.type = presentation.getType();
        this.value = null;
        this.hasChildren = hasChildren;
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

    /** The value's text; null while it shows a presentation. */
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
