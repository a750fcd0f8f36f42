package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * A statement. Its IR comes from CPPPsiElement.buildIR.
 */
public interface Statement extends CPPPsiElement {
}
