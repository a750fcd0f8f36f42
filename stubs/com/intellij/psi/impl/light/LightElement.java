// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.light;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

/** An element that exists only in memory: it has a manager and a language, but no file or tree. */
public abstract class LightElement extends UserDataHolderBase implements PsiElement {
    protected final PsiManager myManager;
    private final Language myLanguage;

    protected LightElement(PsiManager manager, Language language) {
        myManager = manager;
        myLanguage = language;
    }

    @Override
    public PsiManager getManager() {
        return myManager;
    }

    @Override
    public Project getProject() {
        return myManager.getProject();
    }

    @Override
    public Language getLanguage() {
        return myLanguage;
    }

    @Override
    public PsiElement getParent() {
        return null;
    }

    @Override
    public PsiFile getContainingFile() {
        return null;
    }

    @Override
    public TextRange getTextRange() {
        return TextRange.EMPTY_RANGE;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isWritable() {
        return false;
    }

    @Override
    public boolean isPhysical() {
        return false;
    }

    @Override
    public String getText() {
        return null;
    }
}
