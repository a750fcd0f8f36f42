// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl;

import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;

import javax.swing.Icon;

/** An element that is in no tree: its file and project are its parent's; it has no text unless it says so. */
public abstract class FakePsiElement extends UserDataHolderBase
    implements PsiNamedElement, NavigatablePsiElement, ItemPresentation {
    @Override
    public abstract PsiElement getParent();

    @Override
    public PsiFile getContainingFile() {
        // With no parent this gives null, where the host's element base class throws
        // PsiInvalidElementAccessException instead.
        PsiElement parent = getParent();
        return parent == null ? null : parent.getContainingFile();
    }

    public VirtualFile getVirtualFile() {
        PsiFile file = getContainingFile();
        return file == null ? null : file.getVirtualFile();
    }

    @Override
    public Project getProject() {
        PsiElement parent = getParent();
        return parent == null ? null : parent.getProject();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public PsiElement setName(String name) {
        throw new IncorrectOperationException("cannot rename " + this);
    }

    @Override
    public ItemPresentation getPresentation() {
        return this;
    }

    @Override
    public String getPresentableText() {
        return getName();
    }

    @Override
    public Icon getIcon(boolean open) {
        return null;
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public TextRange getTextRange() {
        return null;
    }

    @Override
    public int getTextOffset() {
        TextRange range = getTextRange();
        return range == null ? -1 : range.getStartOffset();
    }

    @Override
    public PsiElement getNavigationElement() {
        return this;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
