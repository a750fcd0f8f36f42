/*
 * Does the same job as the other function stub types, but for the element type the code calls a
 * function X declaration. Its stub carries only the name. That name goes through a one-string UTF
 * record in serialize and deserialize, and it is indexed under its own key, so lookups here never
 * mix with the expression indexes. Only named nodes pass shouldCreateStub, which gates stub
 * creation.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionXDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.JavaScriptFunctionXDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptFunctionXDeclarationElementType
    extends JavaScriptStubElementType<JavaScriptFunctionXDeclarationStub, JavaScriptFunctionXDeclaration> {

    public JavaScriptFunctionXDeclarationElementType(String debugName) {
        super(debugName);
    }

    public static JavaScriptFunctionXDeclarationElementType create(String debugName) {
        return new JavaScriptFunctionXDeclarationElementType(debugName);
    }

    @Override
    public JavaScriptFunctionXDeclaration createPsi(@NotNull JavaScriptFunctionXDeclarationStub stub) {
        // Wraps the stub in the PSI implementation, so callers can get an element without having
        // the source tree loaded.
        return new JavaScriptFunctionXDeclarationImpl(stub, this);
    }

    @Override
    @NotNull
    public JavaScriptFunctionXDeclarationStub createStub(@NotNull JavaScriptFunctionXDeclaration psi,
                                                         StubElement parentStub) {
        // Copies only the name from the live element. Nothing else about the declaration survives
        // into the stub.
        return new JavaScriptFunctionXDeclarationStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        JavaScriptFunctionXDeclaration psi = ((JavaScriptFunctionXDeclaration) node.getPsi());
        // A node with no name gets no stub. Without this check, createStub would produce a
        // nameless stub, and the index key would be null.
        return psi.getName() != null;
    }

    @Override
    @NotNull
    public String getExternalId() {
        // Serializer identity in stub storage. It must be distinct from the other stub types'
        // identifiers and must stay stable.
        return "hw.ace.javascript.stub.functionxdeclaration";
    }

    @Override
    public void serialize(@NotNull JavaScriptFunctionXDeclarationStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        String name = stub.getName();
        // The name is the whole record, written as one UTF string. The deserialize method below
        // reads exactly one string, so the two must stay symmetric.
        if (null != name) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @Override
    @NotNull
    public JavaScriptFunctionXDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
        throws IOException {
        // Restores the name from the single UTF string and attaches the stub to its parent.
        return new JavaScriptFunctionXDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptFunctionXDeclarationStub stub, @NotNull IndexSink sink) {
        // Uses the declaration-specific key, so only declarations of this kind appear under it.
        sink.occurrence(JavaScriptStubIndexKeys.FUNCTION_X_DECLARATION, stub.getName());
    }

}
