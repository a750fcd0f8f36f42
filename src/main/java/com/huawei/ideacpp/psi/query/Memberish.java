package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMemberId;
import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * A member access: the object expression and the member named on it.
 */
public interface Memberish extends CPPPsiElement {
    CPPExpression getExpression();

    CPPMemberId getMemberId();
}
