/*
 * Node whose single accessor returns an optional class or decltype target.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPMemInitializerTarget extends CPPPsiElement {
    @Nullable
    CPPClassOrDecltype getClassOrDecltype();
}
