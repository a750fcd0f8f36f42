// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.frame;

import com.intellij.util.ThreeState;

/** A value shown in the debugger's trees: it presents itself to a node and may have children. */
public abstract class XValue extends XValueContainer {
    public abstract void computePresentation(XValueNode node, XValuePlace place);

    /** Where the value is shown inline in the editor; none by default. */
    public ThreeState computeInlineDebuggerData(XInlineDebuggerDataCallback callback) {
        return ThreeState.UNSURE;
    }

    /** The declaration to navigate to; none by default. */
    public void computeSourcePosition(XNavigatable navigatable) {
        navigatable.setSourcePosition(null);
    }

    /** Sets a new value; null where the value can't be changed. */
    public XValueModifier getModifier() {
        return null;
    }

    /** The expression that evaluates to this value; none by default. */
    public String getEvaluationExpression() {
        return null;
    }
}
