// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xdebugger.evaluation;

public enum EvaluationMode {
    EXPRESSION,
    CODE_FRAGMENT
}
