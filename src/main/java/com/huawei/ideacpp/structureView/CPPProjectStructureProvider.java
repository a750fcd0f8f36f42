/*
 * Hides the project-tree library node whose name equals the preprocessed-header cache directory,
 * leaving all other children in place. Children of the favorites root are returned untouched, and
 * every other call filters a fresh copy of the list. The cache service is looked up on each call,
 * so the current directory setting is always used.
 */
package com.huawei.ideacpp.structureView;

import com.huawei.ideacpp.externals.PreprocessedHeaderCacheComponent;
import com.intellij.ide.favoritesTreeView.FavoritesRootNode;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.NamedLibraryElementNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.components.ServiceManager;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class CPPProjectStructureProvider implements TreeStructureProvider {

    @NotNull
    public Collection<AbstractTreeNode<?>> modify(@NotNull AbstractTreeNode<?> parent,
                                                  @NotNull Collection<AbstractTreeNode<?>> children,
                                                  ViewSettings settings) {
        // Favorites keep their children exactly as given, including any cache library node.
        if (parent instanceof FavoritesRootNode) {
            return children;
        }
        // Filtering works on a copy, so the collection passed in is never changed.
        final ArrayList<AbstractTreeNode<?>> res = new ArrayList<>(children);

        final PreprocessedHeaderCacheComponent cache = ServiceManager.getService(PreprocessedHeaderCacheComponent.class);
        String cacheDir =  cache.getCacheDirectory();
        // A child is dropped only if it is a library element node and its name exactly equals the
        // cache directory string; non-library nodes and other libraries stay.
        res.removeIf(child -> {
            if (!(child instanceof NamedLibraryElementNode)) {
                return false;
            }
            return cacheDir.equals(child.getName());
        });
        return res;
    }

}
