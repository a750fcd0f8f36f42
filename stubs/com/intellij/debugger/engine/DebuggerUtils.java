// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.debugger.engine;

import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.sun.jdi.StringReference;
import com.sun.jdi.Value;

public class DebuggerUtils {
    /** The value as text: a string's characters, "null", or the value's own text. */
    public static String getValueAsString(EvaluationContext evaluationContext, Value value) throws EvaluateException {
        if (value == null) {
            return "null";
        }
        return value instanceof StringReference ? ((StringReference) value).value() : value.toString();
    }
}
