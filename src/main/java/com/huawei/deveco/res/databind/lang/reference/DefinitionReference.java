package com.huawei.deveco.res.databind.lang.reference;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;

import org.jetbrains.annotations.NotNull;

/**
 * A reference from a name in a binding expression to what declares it.
 */
abstract class DefinitionReference extends PsiReferenceBase<PsiElement> implements ResolvesToModelClass {
    /**
     * The declaration the name resolves to.
     */
    @NotNull
    protected final PsiElement myTarget;

    DefinitionReference(@NotNull PsiElement element, @NotNull PsiElement target, @NotNull TextRange range) {
        super(element, range, true);
        myTarget = target;
    }

    @NotNull
    @Override
    public PsiElement resolve() {
        return myTarget;
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        return EMPTY_ARRAY;
    }
}
