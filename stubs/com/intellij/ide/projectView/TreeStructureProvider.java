// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.projectView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import java.util.Collection;

/** Changes the children a project-view node shows. */
public interface TreeStructureProvider {
    Collection<AbstractTreeNode<?>> modify(AbstractTreeNode<?> parent, Collection<AbstractTreeNode<?>> children, ViewSettings settings);
}
