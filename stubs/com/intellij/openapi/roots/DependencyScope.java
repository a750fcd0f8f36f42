// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

public enum DependencyScope {
    COMPILE,
    TEST,
    RUNTIME,
    PROVIDED
}
