/*
 * Stub of a struct member declarator. It keeps whether the declarator declares a function, its
 * return and parameter type texts, and its symbol kind.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.symbol.SymbolKind;

/**
 * Stub of a struct member declarator.
 */
public interface CPPStructDeclaratorStub extends CPPStub<CPPStructDeclarator> {
    boolean isFunction();

    String getReturnTypeText();

    String getParamTypesText();

    SymbolKind getSymbolKind();
}
