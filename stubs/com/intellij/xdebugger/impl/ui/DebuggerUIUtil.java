// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.impl.ui;

import com.intellij.xdebugger.frame.XValue;

public class DebuggerUIUtil {
    /** Whether the value tells an expression that evaluates to it. */
    public static boolean hasEvaluationExpression(XValue value) {
        return value != null && value.getEvaluationExpression() != null;
    }
}
