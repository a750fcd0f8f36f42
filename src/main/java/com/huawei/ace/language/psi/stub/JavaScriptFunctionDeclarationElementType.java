/*
 * Defines the stub element type for JavaScript function declarations, storing each named
 * declaration in the stub tree by its name only. shouldCreateStub filters out unnamed declarations
 * before createStub copies the name from PSI. serialize and deserialize carry that single name
 * string to and from storage. indexStub files the name under the function-declaration key, and
 * createPsi turns a stub back into a declaration element.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.JavaScriptFunctionDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * javascript的函数声明类型
 */
public class JavaScriptFunctionDeclarationElementType
        extends JavaScriptStubElementType<JavaScriptFunctionDeclarationStub, JavaScriptFunctionDeclaration> {
    /**
     * Factory that returns a new instance; debugName is forwarded to the superclass.
     */
    public static JavaScriptFunctionDeclarationElementType create(String debugName) {
        return new JavaScriptFunctionDeclarationElementType(debugName);
    }

    public JavaScriptFunctionDeclarationElementType(String debugName) {
        super(debugName);
    }

    @Override
    public JavaScriptFunctionDeclaration createPsi(@NotNull JavaScriptFunctionDeclarationStub stub) {
        return new JavaScriptFunctionDeclarationImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptFunctionDeclarationStub createStub(@NotNull JavaScriptFunctionDeclaration psi,
        StubElement parentStub) {
        // The stub keeps only the declaration's name; parameters and body are not stored.
        return new JavaScriptFunctionDeclarationStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // The node's PSI must be a function declaration for this cast to succeed; a null name
        // means no stub, so anonymous functions are neither stored nor indexed.
        JavaScriptFunctionDeclaration element = (JavaScriptFunctionDeclaration) node.getPsi();
        return element.getName() != null;
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Matches stored function-declaration stubs to this serializer, so it must remain unique
        // among the element types.
        return "hw.ace.javascript.stub.functiondeclaration";
    }

    @Override
    public void serialize(@NotNull JavaScriptFunctionDeclarationStub stub, @NotNull StubOutputStream dataStream)
            throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            // The single UTF string written here is what deserialize reads back as the stub's
            // name.
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptFunctionDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
            throws IOException {
        return new JavaScriptFunctionDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptFunctionDeclarationStub stub, @NotNull IndexSink sink) {
        // Registers the name under the function-declaration key so that lookups by that name find
        // this stub.
        sink.occurrence(JavaScriptStubIndexKeys.FUNCTION_DECLARATION, stub.getName());
    }
}
