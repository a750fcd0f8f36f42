// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface GlobalInspectionContext {
    Project getProject();
}
