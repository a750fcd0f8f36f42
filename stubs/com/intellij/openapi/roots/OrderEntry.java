// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.roots;

/** One dependency of a module. */
public interface OrderEntry {
    String getPresentableName();

    DependencyScope getScope();

    void setScope(DependencyScope scope);

    boolean isExported();

    void setExported(boolean value);
}
