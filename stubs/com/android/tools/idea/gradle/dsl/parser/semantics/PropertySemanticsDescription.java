// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.semantics;

public enum PropertySemanticsDescription implements SemanticsDescription {
    VAL,
    VAR
}
