package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.type.CPPType;

import org.jetbrains.annotations.Nullable;

/**
 * An element that declares something with a type.
 */
public interface Declarator extends CPPPsiElement {
    /**
     * The declared entity's type, or null when it cannot be worked out.
     */
    @Nullable
    CPPType getTypeOfDeclarator();
}
