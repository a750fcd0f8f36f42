// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.util.treeView;

import com.intellij.openapi.project.Project;
import java.util.Collection;

/** A node of a project-view tree, standing for a value. */
public abstract class AbstractTreeNode<T> {
    private final Project myProject;

    private final T myValue;

    protected AbstractTreeNode(Project project, T value) {
        myProject = project;
        myValue = value;
    }

    public T getValue() {
        return myValue;
    }

    public Project getProject() {
        return myProject;
    }

    public abstract Collection<? extends AbstractTreeNode<?>> getChildren();

    /** The name shown for the node: its value's text. */
    public String getName() {
        return myValue == null ? null : myValue.toString();
    }
}
