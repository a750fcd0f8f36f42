package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * An enum specifier: opaque when it has no enumerator body.
 */
public interface EnumSpecifierLike extends CPPPsiElement {
    boolean isOpaque();
}
