/*
 * Initializer node whose single accessor returns an optional argument list.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNewInitializer extends CPPPsiElement {
    @Nullable
    CPPArgumentList getArgumentList();
}
