/*
 * Holds what an init declarator stub records: its name and namespace, whether it declares a
 * typedef or a function, and its return and parameter types as text. Values are fixed at
 * construction and returned as given.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.stub.CPPInitDeclaratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

/**
 * Keeps the values a CPPInitDeclarator stub is made with.
 */
public class CPPInitDeclaratorStubImpl extends StubBase<CPPInitDeclarator> implements CPPInitDeclaratorStub {
    private final CPPName name;
    private final CPPRootName namespace;
    /**
     * Two separate flags, each kept exactly as passed; nothing here checks one against the other.
     */
    private final boolean typedef;
    private final boolean function;
    private final String returnTypeText;
    private final String paramTypesText;

    /**
     * The parent must be a StubElement for the cast to succeed. A null name is stored as given,
     * and the base element type then treats the stub as invalid and skips indexing it.
     */
    public CPPInitDeclaratorStubImpl(Stub parent, CPPName name, CPPRootName namespace, boolean typedef, boolean function, String returnTypeText, String paramTypesText) {
        super((StubElement) parent, (IStubElementType) CPPElementTypes.INIT_DECLARATOR);
        this.name = name;
        this.namespace = namespace;
        this.typedef = typedef;
        this.function = function;
        this.returnTypeText = returnTypeText;
        this.paramTypesText = paramTypesText;
    }

    @Override
    public CPPName getCPPName() {
        return name;
    }

    @Override
    public CPPRootName getNamespace() {
        return namespace;
    }

    @Override
    public boolean isTypedef() {
        return typedef;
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
}
