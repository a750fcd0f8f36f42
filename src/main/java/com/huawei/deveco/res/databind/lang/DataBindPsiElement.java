/*
 * Generic PSI node for data binding expressions that gets its references from every registered
 * reference provider, which is where completion finds its ResolvesToModelClass references.
 */
package com.huawei.deveco.res.databind.lang;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;

import org.jetbrains.annotations.NotNull;

public class DataBindPsiElement extends ASTWrapperPsiElement {
    public DataBindPsiElement(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public PsiReference[] getReferences() {
        return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }
}
