package com.huawei.deveco.res.common.item.wrapper;

import com.intellij.psi.PsiElement;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stands for the declaration of a resource in an element file, found from a reference to it.
 */
public class ElementResourceWrapper extends ResourceWrapperBase {
    @NotNull
    private final ElementResourceInfo myInfo;

    @Nullable
    private final PsiElement myReferenceContext;

    public ElementResourceWrapper(@NotNull ElementResourceInfo info, @Nullable PsiElement referenceContext) {
        super(Objects.requireNonNull(info.getDeclaration(), "the element file of the resource is gone"));
        myInfo = info;
        myReferenceContext = referenceContext;
    }

    @NotNull
    public ElementResourceInfo getInfo() {
        return myInfo;
    }

    /**
     * The element whose reference led to this declaration.
     */
    @Nullable
    public PsiElement getReferenceContext() {
        return myReferenceContext;
    }
}
