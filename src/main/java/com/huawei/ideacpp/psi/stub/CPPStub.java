package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;

/**
 * A stub of a named C family element.
 */
public interface CPPStub<T extends PsiElement> extends StubElement<T> {
    CPPName getCPPName();
}
