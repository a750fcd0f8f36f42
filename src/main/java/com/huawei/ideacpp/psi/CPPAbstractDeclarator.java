/*
 * Typed view of an abstract-declarator node with two optional children: a direct part and a
 * pointer part.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPAbstractDeclarator extends CPPPsiElement {
    /**
     * Either getter may return null, so callers check both.
     */
    @Nullable
    CPPDirectAbstractDeclarator getDirectAbstractDeclarator();

    @Nullable
    CPPPointerAbstractDeclarator getPointerAbstractDeclarator();
}
