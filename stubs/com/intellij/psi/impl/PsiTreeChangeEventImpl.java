// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeEvent;

/** A change of a PSI tree, as the PSI manager reports it. */
public class PsiTreeChangeEventImpl implements PsiTreeChangeEvent {
    private final PsiManager manager;
    private PsiFile file;
    private PsiElement parent;
    private PsiElement child;
    private PsiElement oldChild;
    private PsiElement newChild;
    private PsiElement element;
    private String propertyName;
    private boolean genericChange;

    public PsiTreeChangeEventImpl(PsiManager manager) {
        this.manager = manager;
    }

    public PsiManager getManager() {
        return manager;
    }

    @Override
    public PsiFile getFile() {
        return file;
    }

    public void setFile(PsiFile file) {
        this.file = file;
    }

    @Override
    public PsiElement getParent() {
        return parent;
    }

    public void setParent(PsiElement parent) {
        this.parent = parent;
    }

    @Override
    public PsiElement getChild() {
        return child;
    }

    public void setChild(PsiElement child) {
        this.child = child;
    }

    @Override
    public PsiElement getOldChild() {
        return oldChild;
    }

    public void setOldChild(PsiElement oldChild) {
        this.oldChild = oldChild;
    }

    @Override
    public PsiElement getNewChild() {
        return newChild;
    }

    public void setNewChild(PsiElement newChild) {
        this.newChild = newChild;
    }

    @Override
    public PsiElement getElement() {
        return element;
    }

    public void setElement(PsiElement element) {
        this.element = element;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    /** True for a change that tells no more than "something below the parent changed". */
    public boolean isGenericChange() {
        return genericChange;
    }

    public void setGenericChange(boolean genericChange) {
        this.genericChange = genericChange;
    }
}
