/*
 * Return statement node whose value may be a braced init list or an expression; each getter
 * returns null when that child is absent.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;
import org.jetbrains.annotations.Nullable;

public interface CPPReturnStatement extends CPPPsiElement, Statement {
    @Nullable
    CPPBracedInitList getBracedInitList();

    @Nullable
    CPPExpression getExpression();
}
