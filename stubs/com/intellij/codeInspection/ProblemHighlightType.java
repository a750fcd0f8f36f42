// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

public enum ProblemHighlightType {
    GENERIC_ERROR_OR_WARNING,
    LIKE_UNUSED_SYMBOL,
    WEAK_WARNING,
    INFORMATION,
    GENERIC_ERROR,
    ERROR,
    WARNING
}
