// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.project.Project;

/** The editor manager every project has. */
public class PsiAwareFileEditorManagerImpl extends FileEditorManagerImpl {
    public PsiAwareFileEditorManagerImpl(Project project) {
        super(project);
    }
}
