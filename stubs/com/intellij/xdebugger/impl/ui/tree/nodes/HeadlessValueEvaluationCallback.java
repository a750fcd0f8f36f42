// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.xdebugger.frame.XFullValueEvaluator;

/** Takes a node's full value without a popup: keeps it, or the error. */
public class HeadlessValueEvaluationCallback implements XFullValueEvaluator.XFullValueEvaluationCallback {
    private final XValueNodeImpl node;
    private volatile String value;
    private volatile String errorMessage;

    public HeadlessValueEvaluationCallback(XValueNodeImpl node) {
        this.node = node;
    }

    public XValueNodeImpl getNode() {
        return node;
    }

    @Override
    public void evaluated(String fullValue) {
        value = fullValue;
    }

    @Override
    public void errorOccurred(String message) {
        errorMessage = message;
    }

    public String getValue() {
        return value;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
