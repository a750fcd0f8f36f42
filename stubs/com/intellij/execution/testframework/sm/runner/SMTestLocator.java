// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Location;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

/** Finds the code of a test from its location URL, "protocol://path". */
public interface SMTestLocator {
    List<Location> getLocation(String protocol, String path, Project project, GlobalSearchScope scope);
}
