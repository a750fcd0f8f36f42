/*
 * Node whose single accessor returns an optional abstract declarator.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNewDeclarator extends CPPPsiElement {
    @Nullable
    CPPAbstractDeclarator getAbstractDeclarator();
}
