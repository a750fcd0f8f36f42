// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.engine;

import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.ui.impl.watch.ValueDescriptorImpl;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XValueNode;
import com.intellij.xdebugger.frame.XValuePlace;

/** A Java value in the debugger's trees: presents its descriptor's text. */
public class JavaValue extends XNamedValue {
    private final ValueDescriptorImpl descriptor;
    private final EvaluationContext evaluationContext;

    public JavaValue(String name, ValueDescriptorImpl descriptor, EvaluationContext evaluationContext) {
        super(name);
        this.descriptor = descriptor;
        this.evaluationContext = evaluationContext;
    }

    public ValueDescriptorImpl getDescriptor() {
        return descriptor;
    }

    public EvaluationContext getEvaluationContext() {
        return evaluationContext;
    }

    /** The expression that evaluates to this value where it was found: the variable's name. */
    @Override
    public String getEvaluationExpression() {
        return getName();
    }

    @Override
    public void computePresentation(XValueNode node, XValuePlace place) {
        node.setPresentation(null, null, descriptor.getValueText(), descriptor.isExpandable());
    }
}
