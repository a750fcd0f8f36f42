/*
 * Clause node holding an optional new type id and an optional type id.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNewClauseAll extends CPPPsiElement {
    @Nullable
    CPPNewTypeId getNewTypeId();

    @Nullable
    CPPTypeId getTypeId();
}
