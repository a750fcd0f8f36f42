/*
 * Filters project-view tree nodes so that files named exactly .clang-tidy are hidden among a
 * node's children. Children of the project root, favorites root and external-libraries nodes pass
 * through unchanged.
 */
package com.huawei.histudio.cpp.lsp.clangtidy;

import com.intellij.ide.favoritesTreeView.FavoritesRootNode;
import com.intellij.ide.projectView.TreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.ExternalLibrariesNode;
import com.intellij.ide.projectView.impl.nodes.ProjectViewProjectNode;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Hide .clang-tidy file in project viewer
 */
public class ClangTidyFileHider implements TreeStructureProvider {

    @NotNull
    @Override
    public Collection<AbstractTreeNode<?>> modify(
            @NotNull AbstractTreeNode<?> parent,
            @NotNull Collection<AbstractTreeNode<?>> children,
            ViewSettings settings
    ) {
        // These top-level nodes are returned as-is, without copying or filtering.
        if (
                parent instanceof ProjectViewProjectNode ||
                        parent instanceof FavoritesRootNode ||
                        parent instanceof ExternalLibrariesNode
        ) {
            return children;
        }

        // Filtering works on a copy, so the collection passed in by the caller is left untouched.
        ArrayList<AbstractTreeNode<?>> tweakedChildren = new ArrayList<>(children);
        tweakedChildren.removeIf(fileNode -> {
            if (!(fileNode instanceof PsiFileNode)) {
                return false;
            }

            VirtualFile virtualFile = ((PsiFileNode) fileNode).getVirtualFile();
            // The match is exact and case-sensitive on the name only, so ".Clang-Tidy" stays
            // visible, and directory nodes are never removed because they are not PsiFileNode.
            return ".clang-tidy".equals(virtualFile.getName());
        });

        return tweakedChildren;
    }
}
