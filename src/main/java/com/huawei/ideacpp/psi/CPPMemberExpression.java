/*
 * Member-access expression node; its object expression and member id may each be null.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Memberish;
import org.jetbrains.annotations.Nullable;

public interface CPPMemberExpression extends CPPPsiElement, CPPExpression, Memberish {
    @Nullable
    CPPExpression getExpression();

    @Nullable
    CPPMemberId getMemberId();
}
