/*
 * Holds the include file name recorded for a preprocessor directive stub, set once at
 * construction.
 */
package com.huawei.ideacpp.psi.stub.impl;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.stub.CPPPPDirectiveStub;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubBase;
import com.intellij.psi.stubs.StubElement;

/**
 * Keeps the values a CPPPpDirective stub is made with.
 */
public class CPPPPDirectiveStubImpl extends StubBase<CPPPpDirective> implements CPPPPDirectiveStub {
    private final String includeFile;

    /**
     * Keeps no name field, only the include file text; the parent must still be a StubElement for
     * the cast to succeed.
     */
    public CPPPPDirectiveStubImpl(Stub parent, String includeFile) {
        super((StubElement) parent, (IStubElementType) CPPElementTypes.PP_DIRECTIVE);
        this.includeFile = includeFile;
    }

    @Override
    public String getIncludeFile() {
        return includeFile;
    }
}
