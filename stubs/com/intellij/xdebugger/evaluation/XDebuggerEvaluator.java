// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.evaluation;

import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XValue;

/** Evaluates expressions typed by the user in the context of a frame. */
public abstract class XDebuggerEvaluator {
    public abstract void evaluate(String expression, XEvaluationCallback callback, XSourcePosition expressionPosition);

    /** Whether whole code fragments, not only expressions, can be evaluated. */
    public boolean isCodeFragmentEvaluationSupported() {
        return false;
    }

    /** Receives the result of an evaluation. */
    public interface XEvaluationCallback {
        void evaluated(XValue result);

        void errorOccurred(String errorMessage);
    }
}
