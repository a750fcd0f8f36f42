// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;

import java.util.Collection;
import java.util.Collections;

/** The node of the project's external libraries in the project view. */
public class ExternalLibrariesNode extends AbstractTreeNode<Project> {
    public ExternalLibrariesNode(Project project, ViewSettings viewSettings) {
        super(project, project);
    }

    @Override
    public Collection<? extends AbstractTreeNode<?>> getChildren() {
        return Collections.emptyList();
    }
}
