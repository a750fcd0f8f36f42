/*
 * Holds the name and enclosing namespace recorded for an enum specifier stub and returns them
 * unchanged; every instance reports the enum specifier element type, whatever the caller.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.stub.CPPEnumSpecifierStub;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

/**
 * Keeps the values a CPPEnumSpecifier stub is made with.
 */
public class CPPEnumSpecifierStubImpl extends StubBase<CPPEnumSpecifier> implements CPPEnumSpecifierStub {
    private final CPPName name;
    private final CPPRootName namespace;

    /**
     * The parent must be a StubElement or the cast throws. A null name is stored as given, and the
     * base element type then counts the stub invalid and skips indexing it.
     */
    public CPPEnumSpecifierStubImpl(Stub parent, CPPName name, CPPRootName namespace) {
        super((StubElement) parent, (IStubElementType) CPPElementTypes.ENUM_SPECIFIER);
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
