/*
 * Clause node of a new-expression whose argument list and two clause forms may each be null.
 */
package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

public interface CPPNewClause extends CPPPsiElement {
    @Nullable
    CPPArgumentList getArgumentList();

    @Nullable
    CPPNewClauseAll getNewClauseAll();

    @Nullable
    CPPNewClauseTypeInit getNewClauseTypeInit();
}
