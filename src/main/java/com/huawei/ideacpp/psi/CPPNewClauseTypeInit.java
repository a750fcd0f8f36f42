/*
 * Clause node holding an optional initializer, new type id and type id.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNewClauseTypeInit extends CPPPsiElement {
    @Nullable
    CPPNewInitializer getNewInitializer();

    @Nullable
    CPPNewTypeId getNewTypeId();

    @Nullable
    CPPTypeId getTypeId();
}
