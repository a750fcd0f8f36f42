// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import java.util.Collection;
import java.util.Collections;

/** A library shown under External Libraries, named as the library. */
public class NamedLibraryElementNode extends AbstractTreeNode<String> {
    public NamedLibraryElementNode(Project project, String libraryName) {
        super(project, libraryName);
    }

    @Override
    public Collection<? extends AbstractTreeNode<?>> getChildren() {
        return Collections.emptyList();
    }
}
