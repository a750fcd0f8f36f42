// Stand-in for the host IDE's API: only what this plug-in calls.
package com.android.tools.idea.gradle.dsl.parser.semantics;

/** The arity of a DSL name: a property, or a method with a number of arguments. */
public final class ArityHelper {
    public static final int property = -1;

    private ArityHelper() {
    }

    public static int exactly(int n) {
        return n;
    }
}
