/*
 * Creates, stores and indexes stubs for named C++ namespace definitions. Each stub holds the
 * namespace's own name and the namespace that encloses it. indexStub combines the two into a
 * qualified key for the namespace-definition index, and serialize and deserialize persist the pair
 * in a fixed order.
 */
package com.huawei.ideacpp.psi.stub;

import com.huawei.ideacpp.psi.CPPNamespaceDefinition;
import com.huawei.ideacpp.psi.impl.CPPNamespaceDefinitionImpl;
import com.huawei.ideacpp.psi.stub.impl.CPPNamespaceDefinitionStubImpl;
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

public class CPPNamespaceDefinitionElementType extends CPPStubElementType<CPPNamespaceDefinitionStub, CPPNamespaceDefinition> {
    public static CPPNamespaceDefinitionElementType createElementType(String debugName) {
        return new CPPNamespaceDefinitionElementType(debugName);
    }

    public CPPNamespaceDefinitionElementType(@NotNull String debugName) {
        super(debugName);
    }

    @NotNull
    @Override
    public String getExternalId() {
        return "hw.cpp.stub.namespaceDefinition";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // A definition whose name is null gets no stub, so serialize and indexStub can call
        // methods on the name without a check.
        CPPNamespaceDefinition namespaceDefinition = ((CPPNamespaceDefinition) node.getPsi());
        if (namespaceDefinition.getCPPName() != null) {
            return true;
        }
        return false;
    }

    @NotNull
    @Override
    public StubElement createStub(@NotNull PsiElement psiElement, StubElement parentStub) {
        CPPNamespaceDefinition namespaceDefinition = (CPPNamespaceDefinition) psiElement;
        // The enclosing namespace is stored alongside the name so the qualified key can be rebuilt
        // from the stub alone.
        return new CPPNamespaceDefinitionStubImpl(parentStub, namespaceDefinition.getCPPName(), namespaceDefinition.getNamespace());
    }

    @Override
    public PsiElement createPsi(@NotNull CPPNamespaceDefinitionStub stubElement) {
        return new CPPNamespaceDefinitionImpl(stubElement, this);
    }

    @Override
    public void indexStub(@NotNull CPPNamespaceDefinitionStub stub, @NotNull IndexSink indexSink) {
        CPPNamespaceDefinitionStub namespaceDefinitionStub = stub;
        if (shouldSkipIndexing(namespaceDefinitionStub)) return;
        // For namespace inner declared inside outer, outer is the stored namespace and appending
        // inner gives the key for outer then inner, so nested namespaces sharing a short name get
        // different keys.
        String simpleName = namespaceDefinitionStub.getNamespace().appendToRoot(namespaceDefinitionStub.getCPPName()).getSimpleName();
        indexSink.occurrence(CPPStubIndexKeys.namespaceDefinition, simpleName);
    }

    @NotNull
    @Override
    public Stub deserialize(@NotNull StubInputStream dataStream, Stub parentStub) throws IOException {
        // Reads the name and then the namespace, the order serialize writes them; the two methods
        // must change together.
        CPPName name = CPPName.deserialize(dataStream);
        CPPRootName namespace = CPPRootName.deserialize(dataStream);
        return new CPPNamespaceDefinitionStubImpl(parentStub, name, namespace);
    }

    @Override
    public void serialize(@NotNull CPPNamespaceDefinitionStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        CPPNamespaceDefinitionStub namespaceStub = stub;
        namespaceStub.getCPPName().serialize(dataStream);
        namespaceStub.getNamespace().serialize(dataStream);
    }
}
