/*
 * Defines the stub element type for async class methods, so that each named async method is kept
 * in the stub tree with its name as its only data. createStub and deserialize both build the same
 * stub from a parent and a name, and serialize writes that name. createPsi turns a stub back into
 * a PSI element, and indexStub files the name under the async-method index key so that methods can
 * be found by name.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncMethodImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.JavaScriptAsyncMethodStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * javascript类方法-async函数的类型
 */
public class JavaScriptAsyncMethodElementType
        extends JavaScriptStubElementType<JavaScriptAsyncMethodStub, JavaScriptAsyncMethod> {
    /**
     * Factory that returns a new instance; debugName is passed unchanged to the constructor.
     */
    public static JavaScriptAsyncMethodElementType create(String debugName) {
        return new JavaScriptAsyncMethodElementType(debugName);
    }

    public JavaScriptAsyncMethodElementType(String debugName) {
        super(debugName);
    }

    @Override
    public JavaScriptAsyncMethod createPsi(@NotNull JavaScriptAsyncMethodStub stub) {
        return new JavaScriptAsyncMethodImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptAsyncMethodStub createStub(@NotNull JavaScriptAsyncMethod psi, StubElement parentStub) {
        return new JavaScriptAsyncMethodStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // The cast expects the node's PSI to be an async method. Only elements with a non-null
        // name get a stub, so unnamed methods stay out of both the stub tree and the index.
        JavaScriptAsyncMethod element = (JavaScriptAsyncMethod) node.getPsi();
        return element.getName() != null;
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Identifies this type's stubs in stored stub data, so it must stay distinct from the ids
        // of the other element types.
        return "hw.ace.javascript.stub.asyncmethod";
    }

    @Override
    public void serialize(@NotNull JavaScriptAsyncMethodStub stub, @NotNull StubOutputStream dataStream)
            throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            // The name is the only stored field, and deserialize reads back exactly one UTF string
            // to rebuild the stub.
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptAsyncMethodStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
            throws IOException {
        return new JavaScriptAsyncMethodStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptAsyncMethodStub stub, @NotNull IndexSink sink) {
        sink.occurrence(JavaScriptStubIndexKeys.ASYNC_METHOD, stub.getName());
    }
}
