/*
 * Holds the name and enclosing namespace recorded for an enumerator stub, always typed as the
 * enumerator element type, and returns both as given.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.stub.CPPEnumeratorStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

/**
 * Keeps the values a CPPEnumerator stub is made with.
 */
public class CPPEnumeratorStubImpl extends StubBase<CPPEnumerator> implements CPPEnumeratorStub {
    private final CPPName name;
    private final CPPRootName namespace;

    /**
     * Nothing is checked here: the parent must be a StubElement for the cast to succeed, and a
     * null name makes the base element type treat the stub as invalid and unindexed.
     */
    public CPPEnumeratorStubImpl(Stub parent, CPPName name, CPPRootName namespace) {
        super((StubElement) parent, (IStubElementType) CPPElementTypes.ENUMERATOR);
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
