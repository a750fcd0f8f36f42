/*
 * Holds what a struct member declarator stub records: its name, whether it is a function, its
 * return and parameter types as text, and its symbol kind. Unlike the enum and namespace stubs it
 * keeps no namespace.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.stub.CPPStructDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

/**
 * Keeps the values a CPPStructDeclarator stub is made with.
 */
public class CPPStructDeclaratorStubImpl extends StubBase<CPPStructDeclarator> implements CPPStructDeclaratorStub {
    private final CPPName name;
    /**
     * The function flag and the symbol kind are separate values, each stored as passed with no
     * check between them.
     */
    private final boolean function;
    private final String returnTypeText;
    private final String paramTypesText;
    private final SymbolKind symbolKind;

    /**
     * The parent must be a StubElement for the cast to succeed. A null name is stored, and the
     * base element type then marks the stub invalid and skips indexing it.
     */
    public CPPStructDeclaratorStubImpl(Stub parent, CPPName name, boolean function, String returnTypeText, String paramTypesText, SymbolKind symbolKind) {
        super((StubElement) parent, (IStubElementType) CPPElementTypes.STRUCT_DECLARATOR);
        this.name = name;
        this.function = function;
        this.returnTypeText = returnTypeText;
        this.paramTypesText = paramTypesText;
        this.symbolKind = symbolKind;
    }

    @Override
    public CPPName getCPPName() {
        return name;
    }

    @Override
    public boolean isFunction() {
        return function;
    }

    @Override
    public String getReturnTypeText() {
        return returnTypeText;
    }

    @Override
    public String getParamTypesText() {
        return paramTypesText;
    }

    @Override
    public SymbolKind getSymbolKind() {
        return symbolKind;
    }
}
