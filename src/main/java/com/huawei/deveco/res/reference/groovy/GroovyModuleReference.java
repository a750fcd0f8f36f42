/*
 * A reference from a PSI element to a fixed directory: resolving it returns the directory given at
 * construction, and it offers no completion variants.
 */
package com.huawei.deveco.res.reference.groovy;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GroovyModuleReference extends PsiReferenceBase<PsiElement> {

    /**
     * Target returned by resolve; stored as passed, so resolve yields null if the caller passed
     * null.
     */
    PsiDirectory dir;

    public GroovyModuleReference(@NotNull PsiElement element, PsiDirectory dir) {
        super(element);
        this.dir = dir;
    }

    @Override
    @Nullable
    public PsiElement resolve() {
        return this.dir;
    }

    @Override
    @NotNull
    public Object[] getVariants() {
        return new Object[0];
    }
}
