// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

public enum CompletionType {
    BASIC,
    SMART,
    CLASS_NAME
}
