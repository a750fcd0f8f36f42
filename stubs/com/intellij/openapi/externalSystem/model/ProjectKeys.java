// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.model;

public class ProjectKeys {
    public static final Key<Object> PROJECT = new Key<>("com.intellij.openapi.externalSystem.model.project.ProjectData", 50);
    public static final Key<Object> MODULE = new Key<>("com.intellij.openapi.externalSystem.model.project.ModuleData", 70);
    public static final Key<Object> LIBRARY_DEPENDENCY =
            new Key<>("com.intellij.openapi.externalSystem.model.project.LibraryDependencyData", 150);
}
