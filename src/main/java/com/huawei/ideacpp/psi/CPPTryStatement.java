/*
 * Try statement node: a guarded compound statement, nullable, and its catch handlers in a non-null
 * list that may be empty.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CPPTryStatement extends CPPPsiElement, Statement {
    @Nullable
    CPPCompoundStatement getCompoundStatement();

    @NotNull
    List<CPPCatchHandler> getCatchHandlerList();
}
