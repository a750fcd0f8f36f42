/*
 * Makes stubs for preprocessor directives that hold only the file an #include names, so include
 * names can be read from the stub. indexStub adds nothing to any index. The include name is
 * written with writeName and read back with readNameString, and these two calls must stay paired.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.impl.CPPPpDirectiveImpl;
import com.huawei.ideacpp.psi.stub.impl.CPPPPDirectiveStubImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub type for preprocessor directives. The stub keeps an #include's file name; directives are
 * not indexed.
 */
public class CPPPPDirectiveElementType extends CPPStubElementType<CPPPPDirectiveStub, CPPPpDirective> {
    public static CPPPPDirectiveElementType createElementType(String debugName) {
        return new CPPPPDirectiveElementType(debugName);
    }

    public CPPPPDirectiveElementType(@NotNull String debugName) {
        super(debugName);
    }

    @NotNull
    @Override
    public String getExternalId() {
        return "hw.cpp.stub.ppDirective";
    }

    @NotNull
    @Override
    public StubElement createStub(@NotNull PsiElement psi, StubElement parentStub) {
        // getIncludeFile gives null for directives other than #include, so such a stub holds null.
        return new CPPPPDirectiveStubImpl(parentStub, ((CPPPpDirective) psi).getIncludeFile());
    }

    @Override
    public PsiElement createPsi(@NotNull CPPPPDirectiveStub stub) {
        return new CPPPpDirectiveImpl(stub, this);
    }

    @Override
    public void indexStub(@NotNull CPPPPDirectiveStub stub, @NotNull IndexSink sink) {
    }

    @Override
    public void serialize(@NotNull CPPPPDirectiveStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        dataStream.writeName(stub.getIncludeFile());
    }

    @NotNull
    @Override
    public Stub deserialize(@NotNull StubInputStream dataStream, Stub parentStub) throws IOException {
        // Reads back the single name that serialize wrote.
        return new CPPPPDirectiveStubImpl(parentStub, dataStream.readNameString());
    }
}
