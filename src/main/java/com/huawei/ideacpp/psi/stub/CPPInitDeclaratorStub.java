package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.symbol.CPPRootName;

/**
 * Stub of a declarator at namespace level: a variable, a typedef or a function declaration.
 */
public interface CPPInitDeclaratorStub extends CPPStub<CPPInitDeclarator> {
    CPPRootName getNamespace();

    boolean isTypedef();

    boolean isFunction();

    String getReturnTypeText();

    String getParamTypesText();
}
