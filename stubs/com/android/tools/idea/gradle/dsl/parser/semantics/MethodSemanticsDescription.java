// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.semantics;

public enum MethodSemanticsDescription implements SemanticsDescription {
    SET,
    ADD_AS_LIST
}
