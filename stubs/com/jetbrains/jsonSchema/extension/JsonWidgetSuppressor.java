// Stand-in for the host IDE's API: only what this plug-in calls.
package com.jetbrains.jsonSchema.extension;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** Hides the schema switcher of the status bar for some files (extension point com.intellij.json.Json.Widget.Suppressor). */
public interface JsonWidgetSuppressor {
    boolean suppressSwitcherWidget(VirtualFile file, Project project);
}
