// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.favoritesTreeView;

import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import java.util.Collection;
import java.util.Collections;

/** The root of the favourites tree. */
public class FavoritesRootNode extends AbstractTreeNode<String> {
    public FavoritesRootNode(Project project) {
        super(project, "Favorites");
    }

    @Override
    public Collection<? extends AbstractTreeNode<?>> getChildren() {
        return Collections.emptyList();
    }
}
