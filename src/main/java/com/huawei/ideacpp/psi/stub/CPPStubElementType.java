package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the C family's stub element types. Subclasses read a stub under any parent stub, and a
 * stub without its name is neither valid nor indexed.
 */
public abstract class CPPStubElementType<S extends StubElement<?>, P extends PsiElement> extends IStubElementType<S, PsiElement> {
    public CPPStubElementType(@NotNull String debugName) {
        super(debugName, CPPLanguage.INSTANCE);
    }

    public abstract Stub deserialize(@NotNull StubInputStream dataStream, Stub parentStub) throws IOException;

    @Override
    @SuppressWarnings("unchecked")
    public S deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        return (S) deserialize(dataStream, (Stub) parentStub);
    }

    protected boolean isInvalidStub(Stub stub) {
        return !(stub instanceof CPPStub) || ((CPPStub<?>) stub).getCPPName() == null;
    }

    protected boolean shouldSkipIndexing(Stub stub) {
        return isInvalidStub(stub);
    }
}
