// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.file;

import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.psi.search.GlobalSearchScope;

/** A package known by its qualified name; its classes come from the project's element finders. */
public class PsiPackageImpl extends LightElement implements PsiPackage {
    private final String qualifiedName;

    public PsiPackageImpl(PsiManager manager, String qualifiedName) {
        super(manager, com.intellij.lang.java.JavaLanguage.INSTANCE);
        this.qualifiedName = qualifiedName;
    }

    @Override
    public String getQualifiedName() {
        return qualifiedName;
    }

    @Override
    public String getName() {
        return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
    }

    @Override
    public PsiElement setName(String name) {
        // Always throws in this stub; the IDE's package renames the folders that hold it.
        throw new com.intellij.util.IncorrectOperationException("cannot rename package " + qualifiedName);
    }

    @Override
    public ItemPresentation getPresentation() {
        // No presentation here; the IDE's package gets one from the presentation providers.
        return null;
    }

    @Override
    public PsiClass[] getClasses(GlobalSearchScope scope) {
        return JavaPsiFacade.getInstance(getProject()).getClasses(this, scope);
    }

    @Override
    public boolean isEquivalentTo(PsiElement another) {
        return another instanceof PsiPackage && qualifiedName.equals(((PsiPackage) another).getQualifiedName());
    }

    @Override
    public String toString() {
        return "PsiPackage:" + qualifiedName;
    }
}
