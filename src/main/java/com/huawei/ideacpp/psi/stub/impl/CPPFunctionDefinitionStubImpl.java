/*
 * Holds what a function definition stub records: its name and namespace, the name of the struct it
 * belongs to, its return and parameter types as text, its symbol kind, and whether it sits inside
 * a class body. Every value is set once in the constructor and returned as given.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

/**
 * Keeps the values a CPPFunctionDefinition stub is made with.
 */
public class CPPFunctionDefinitionStubImpl extends StubBase<CPPFunctionDefinition> implements CPPFunctionDefinitionStub {
    private final CPPName name;
    private final CPPRootName namespace;
    /**
     * Stored independently of insideClass; nothing here ties the two values to each other.
     */
    private final CPPName containingStructName;
    /**
     * Return and parameter types are kept as plain text, not as resolved type objects.
     */
    private final String returnTypeText;
    private final String paramTypesText;
    private final SymbolKind symbolKind;
    private final boolean insideClass;

    /**
     * Unlike the other stub classes here, the parent already arrives as a StubElement, so only the
     * element type is cast. A null name is kept, and the base element type then skips indexing the
     * stub.
     */
    public CPPFunctionDefinitionStubImpl(StubElement parent, CPPName name, CPPRootName namespace, CPPName containingStructName, String returnTypeText, String paramTypesText, SymbolKind symbolKind, boolean insideClass) {
        super(parent, (IStubElementType) CPPElementTypes.FUNCTION_DEFINITION);
        this.name = name;
        this.namespace = namespace;
        this.containingStructName = containingStructName;
        this.returnTypeText = returnTypeText;
        this.paramTypesText = paramTypesText;
        this.symbolKind = symbolKind;
        this.insideClass = insideClass;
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
    public CPPName getContainingStructName() {
        return containingStructName;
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

    @Override
    public boolean isInsideClass() {
        return insideClass;
    }
}
