// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.impl;

import com.intellij.ide.projectView.ProjectView;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ActionCallback;
import com.intellij.openapi.vfs.VirtualFile;

public class ProjectViewSelectInTarget {
    /**
     * Selects the element (or the file) in the project's view.
     */
    public static ActionCallback select(Project project, Object toSelect, String viewId, String subviewId,
        VirtualFile virtualFile, boolean requestFocus) {
        ProjectView.getInstance(project).select(toSelect, virtualFile, requestFocus);
        return ActionCallback.DONE;
    }
}
