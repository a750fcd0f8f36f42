/*
 * Decides how named enum specifiers become stubs and how those stubs are indexed. Only an enum
 * with a name gets a stub, which keeps the name and the enclosing namespace. indexStub joins the
 * two into a qualified key under the enum type index. serialize writes the name and then the
 * namespace, and deserialize reads them back in that same order, so any change to the layout must
 * be made on both sides.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.impl.CPPEnumSpecifierImpl;
import com.huawei.ideacpp.psi.stub.impl.CPPEnumSpecifierStubImpl;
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
 * Stub type for named enums, indexed under their qualified name.
 */
public class CPPEnumSpecifierElementType extends CPPStubElementType<CPPEnumSpecifierStub, CPPEnumSpecifier> {
    public static CPPEnumSpecifierElementType createElementType(String debugName) {
        return new CPPEnumSpecifierElementType(debugName);
    }

    public CPPEnumSpecifierElementType(@NotNull String debugName) {
        super(debugName);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // The external id identifies stored stubs of this type and must stay distinct from the
        // other stub types' ids.
        return "hw.cpp.stub.enumSpecifier";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Anonymous enums get no stub, so every stub has a non-null name for serialize and
        // indexStub to use.
        return ((CPPEnumSpecifier) node.getPsi()).getCPPName() != null;
    }

    @NotNull
    @Override
    public StubElement createStub(@NotNull PsiElement psi, StubElement parentStub) {
        CPPEnumSpecifier enumSpecifier = (CPPEnumSpecifier) psi;
        return new CPPEnumSpecifierStubImpl(parentStub, enumSpecifier.getCPPName(), enumSpecifier.getNamespace());
    }

    @Override
    public PsiElement createPsi(@NotNull CPPEnumSpecifierStub stub) {
        return new CPPEnumSpecifierImpl(stub, this);
    }

    @Override
    public void indexStub(@NotNull CPPEnumSpecifierStub stub, @NotNull IndexSink sink) {
        if (shouldSkipIndexing(stub)) {
            return;
        }
        // The key is the namespace with the enum's name appended, rendered by getSimpleName; for
        // example, enum Color declared in namespace ui is keyed by ui's root name plus Color.
        sink.occurrence(CPPStubIndexKeys.enumType, stub.getNamespace().appendToRoot(stub.getCPPName()).getSimpleName());
    }

    @Override
    public void serialize(@NotNull CPPEnumSpecifierStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        stub.getCPPName().serialize(dataStream);
        stub.getNamespace().serialize(dataStream);
    }

    @NotNull
    @Override
    public Stub deserialize(@NotNull StubInputStream dataStream, Stub parentStub) throws IOException {
        CPPName name = CPPName.deserialize(dataStream);
        // The namespace is read after the name because serialize wrote it second.
        CPPRootName namespace = CPPRootName.deserialize(dataStream);
        return new CPPEnumSpecifierStubImpl(parentStub, name, namespace);
    }
}
