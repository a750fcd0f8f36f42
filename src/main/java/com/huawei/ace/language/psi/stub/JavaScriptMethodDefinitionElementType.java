/*
 * Gives method definitions a stub and an index entry. Only named methods get a stub, and the stub
 * keeps just the name. serialize writes that name as one UTF string and deserialize reads it back,
 * so the two formats must match. indexStub files the name under the method-definition key, and
 * createPsi rebuilds the element from the stub.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.impl.JavaScriptMethodDefinitionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.JavaScriptMethodDefinitionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptMethodDefinitionElementType
    extends JavaScriptStubElementType<JavaScriptMethodDefinitionStub, JavaScriptMethodDefinition> {

    public JavaScriptMethodDefinitionElementType(String debugName) {
        super(debugName);
    }

    public static JavaScriptMethodDefinitionElementType create(String debugName) {
        return new JavaScriptMethodDefinitionElementType(debugName);
    }

    @Override
    public JavaScriptMethodDefinition createPsi(@NotNull JavaScriptMethodDefinitionStub stub) {
        // Rebuilds the method element from its stub, so it can be used without reparsing the file.
        return new JavaScriptMethodDefinitionImpl(stub, this);
    }

    @Override
    @NotNull
    public JavaScriptMethodDefinitionStub createStub(@NotNull JavaScriptMethodDefinition psi, StubElement parentStub) {
        // The method's name is the only data copied into the stub.
        return new JavaScriptMethodDefinitionStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        JavaScriptMethodDefinition psi = ((JavaScriptMethodDefinition) node.getPsi());
        // Methods without a name are kept out of the stub tree and the index.
        return psi.getName() != null;
    }

    @Override
    @NotNull
    public String getExternalId() {
        // Stored stubs are matched to this serializer by this string, so it must not change and
        // must not clash with other types.
        return "hw.ace.javascript.stub.methoddefinition";
    }

    @Override
    public void serialize(@NotNull JavaScriptMethodDefinitionStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        String name = stub.getName();
        // Writes the single field. deserialize reads exactly one string, so any field added here
        // must also be read there, in the same order.
        if (null != name) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @Override
    @NotNull
    public JavaScriptMethodDefinitionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
        throws IOException {
        // Turns the stored string back into a stub under the given parent.
        return new JavaScriptMethodDefinitionStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptMethodDefinitionStub stub, @NotNull IndexSink sink) {
        // Method names go under their own key, separate from the function indexes.
        sink.occurrence(JavaScriptStubIndexKeys.METHOD_DEFINITION, stub.getName());
    }

}
