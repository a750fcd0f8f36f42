// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.compiler.options;

import com.intellij.openapi.util.Key;

public class CompileStepBeforeRun {
    public static final Key ID = Key.create("Make");
}
