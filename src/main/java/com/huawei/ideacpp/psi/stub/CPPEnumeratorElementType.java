/*
 * Turns enumerators into stubs and indexes them, so that an enumerator can be found by its
 * qualified name. createStub records the name and the namespace the enumerator reports. indexStub
 * joins them into a key under the enumerator index. serialize stores the name before the
 * namespace, and deserialize must read them in that order. Enumerators without a name are skipped,
 * so every stored stub has one.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPEnumerator;
import com.huawei.ideacpp.psi.impl.CPPEnumeratorImpl;
import com.huawei.ideacpp.psi.stub.impl.CPPEnumeratorStubImpl;
import com.huawei.ideacpp.psi.stub.index.CPPStubIndexKeys;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.Stub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Stub type for enumerators, indexed under their qualified name.
 */
public class CPPEnumeratorElementType extends CPPStubElementType<CPPEnumeratorStub, CPPEnumerator> {
    public static CPPEnumeratorElementType createElementType(String debugName) {
        return new CPPEnumeratorElementType(debugName);
    }

    public CPPEnumeratorElementType(@NotNull String debugName) {
        super(debugName);
    }

    @NotNull
    @Override
    public String getExternalId() {
        return "hw.cpp.stub.enumerator";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Returning false for a nameless enumerator keeps null names out of serialize and out of
        // the index key.
        return ((CPPEnumerator) node.getPsi()).getCPPName() != null;
    }

    @NotNull
    @Override
    public StubElement createStub(@NotNull PsiElement psi, StubElement parentStub) {
        CPPEnumerator enumerator = (CPPEnumerator) psi;
        return new CPPEnumeratorStubImpl(parentStub, enumerator.getCPPName(), enumerator.getNamespace());
    }

    @Override
    public PsiElement createPsi(@NotNull CPPEnumeratorStub stub) {
        return new CPPEnumeratorImpl(stub, this);
    }

    @Override
    public void indexStub(@NotNull CPPEnumeratorStub stub, @NotNull IndexSink sink) {
        if (shouldSkipIndexing(stub)) {
            return;
        }
        // For example, enumerator Red with namespace ui is keyed by ui's root name with Red
        // appended, turned into a string by getSimpleName.
        sink.occurrence(CPPStubIndexKeys.enumerator, stub.getNamespace().appendToRoot(stub.getCPPName()).getSimpleName());
    }

    @Override
    public void serialize(@NotNull CPPEnumeratorStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        stub.getCPPName().serialize(dataStream);
        stub.getNamespace().serialize(dataStream);
    }

    @NotNull
    @Override
    public Stub deserialize(@NotNull StubInputStream dataStream, Stub parentStub) throws IOException {
        // The read order must match the write order in serialize: name first, then namespace.
        CPPName name = CPPName.deserialize(dataStream);
        CPPRootName namespace = CPPRootName.deserialize(dataStream);
        return new CPPEnumeratorStubImpl(parentStub, name, namespace);
    }
}
