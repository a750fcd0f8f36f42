// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.Collections;

/** The root node of the project view: the project. */
public class ProjectViewProjectNode extends AbstractTreeNode<Project> {
    public ProjectViewProjectNode(Project project, ViewSettings viewSettings) {
        super(project, project);
    }

    @Override
    public Collection<? extends AbstractTreeNode<?>> getChildren() {
        return Collections.emptyList();
    }
}
