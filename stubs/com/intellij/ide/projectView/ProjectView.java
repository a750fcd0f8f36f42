// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.projectView;

import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A project's view of its files, with what is selected in it.
 */
public class ProjectView {
    private static final Map<Project, ProjectView> INSTANCES = new WeakHashMap<>();

    private final AbstractProjectViewPane myPane = new AbstractProjectViewPane();

    private VirtualFile mySelectedFile;

    public static synchronized ProjectView getInstance(Project project) {
        return INSTANCES.computeIfAbsent(project, key -> new ProjectView());
    }

    public AbstractProjectViewPane getCurrentProjectViewPane() {
        return myPane;
    }

    /**
     * Selects the element, or else the file.
     */
    public void select(Object element, VirtualFile file, boolean requestFocus) {
        mySelectedFile = file;
        myPane.setSelectedElement(element);
    }

    public VirtualFile getSelectedFile() {
        return mySelectedFile;
    }
}
