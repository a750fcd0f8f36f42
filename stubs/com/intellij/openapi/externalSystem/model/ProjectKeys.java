// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.externalSystem.model;

import com.intellij.openapi.externalSystem.model.project.ModuleData;
import com.intellij.openapi.externalSystem.model.project.ProjectData;

public class ProjectKeys {
    public static final Key<ProjectData> PROJECT = Key.create(ProjectData.class, 50);
    public static final Key<ModuleData> MODULE = Key.create(ModuleData.class, 70);
    /**
     * Typed by Object here, unlike the host's key, which is typed by its library dependency data
     * class.
     */
    public static final Key<Object> LIBRARY_DEPENDENCY =
            new Key<>("com.intellij.openapi.externalSystem.model.project.LibraryDependencyData", 150);
}
