package com.huawei.ideacpp.psi.symbol;

import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * An element whose direct children declare names visible inside it, such as a block. Name lookup
 * walks these outward from the referrer.
 */
public interface Scope extends CPPPsiElement {
}
