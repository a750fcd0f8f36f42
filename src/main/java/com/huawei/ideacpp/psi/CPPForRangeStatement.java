/*
 * Range-based for statement node that also opens a scope; its declaration getter may return null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Statement;
import com.huawei.ideacpp.psi.symbol.Scope;
import org.jetbrains.annotations.Nullable;

public interface CPPForRangeStatement extends CPPPsiElement, Statement, Scope {
    @Nullable
    CPPForRangeDeclaration getForRangeDeclaration();
}
