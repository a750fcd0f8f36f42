// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Collection;
import java.util.Collections;

/** The node of a file in the project view. */
public class PsiFileNode extends AbstractTreeNode<PsiFile> {
    public PsiFileNode(Project project, PsiFile value, ViewSettings viewSettings) {
        super(project, value);
    }

    public VirtualFile getVirtualFile() {
        return getValue() == null ? null : getValue().getVirtualFile();
    }

    @Override
    public Collection<? extends AbstractTreeNode<?>> getChildren() {
        return Collections.emptyList();
    }
}
