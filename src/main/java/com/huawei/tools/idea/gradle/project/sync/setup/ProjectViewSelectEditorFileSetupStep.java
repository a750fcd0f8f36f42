/*
 * When project setup runs, selects the file in the currently selected text editor in the Project
 * view tree, at most once per project. A static set records projects already handled, so later
 * setup runs return at once. projectClosed removes every project that is no longer open, so a
 * reopened project gets the selection again. The selection runs on the application's event thread
 * through invokeAndWait, so setUpProject blocks until it finishes.
 */
package com.huawei.tools.idea.gradle.project.sync.setup;

import com.android.tools.idea.gradle.project.sync.setup.post.ProjectSetupStep;
import com.intellij.ide.impl.ProjectViewSelectInTarget;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Select editor opened file in project view tree
 */
public class ProjectViewSelectEditorFileSetupStep extends ProjectSetupStep implements ProjectComponent {
    /**
     * Static, so every instance shares it; it holds projects whose setup has already run.
     */
    private static final Set<Project> OPENED_PROJECT_SET = new HashSet<>();

    @Override
    public void setUpProject(@NotNull Project project) {
        Objects.requireNonNull(project, "project should not be null");
        if (OPENED_PROJECT_SET.contains(project)) {
            return;
        }
        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
        FileEditor fileEditor = fileEditorManager.getSelectedEditor();
        // A null editor or a non-text editor fails the instanceof test, so nothing is selected,
        // but the project is still recorded below.
        if (fileEditor instanceof TextEditor) {
            final TextEditor textEditor = (TextEditor) fileEditor;
            Application application = ApplicationManager.getApplication();
            application.invokeAndWait(() -> {
                PsiFile psiFile = PsiDocumentManager.getInstance(project)
                    .getPsiFile(textEditor.getEditor().getDocument());
                // Without a PSI file or its backing virtual file there is nothing to locate in the
                // tree.
                if (psiFile == null || psiFile.getVirtualFile() == null) {
                    return;
                }
                // Targets the pane with id ProjectPane and passes no subview.
                ProjectViewSelectInTarget.select(project, psiFile, "ProjectPane", null,
                    psiFile.getVirtualFile(), true);
            });
        }
        // Added even when nothing was selected, so a later setup run does not retry this project.
        OPENED_PROJECT_SET.add(project);
    }

    @Override
    public void projectClosed() {
        // Prunes by open state, not by the project being closed, so any closed project left in the
        // set is removed too.
        OPENED_PROJECT_SET.removeIf(project -> !project.isOpen());
    }
}
