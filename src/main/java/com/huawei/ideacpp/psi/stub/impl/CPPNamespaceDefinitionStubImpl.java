/*
 * Holds the name and enclosing namespace recorded for a namespace definition stub; the element
 * type is always the namespace definition type, and both values come back unchanged.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.stub.CPPNamespaceDefinitionStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

/**
 * Keeps the values a CPPNamespaceDefinition stub is made with.
 */
public class CPPNamespaceDefinitionStubImpl extends StubBase<CPPNamespaceDefinition> implements CPPNamespaceDefinitionStub {
    private final CPPName name;
    private final CPPRootName namespace;

    /**
     * The parent must be a StubElement or the cast throws. A null name is kept, and the base
     * element type then counts the stub invalid and leaves it out of the indexes.
     */
    public CPPNamespaceDefinitionStubImpl(Stub parent, CPPName name, CPPRootName namespace) {
        super((StubElement) parent, (IStubElementType) CPPElementTypes.NAMESPACE_DEFINITION);
        this.name = name;
        this.namespace = namespace;
    }

    @Override
    public CPPName getCPPName() {
        return name;
    }

    @Override
    public CPPRootName getNamespace() {
        return namespace;
    }
}
