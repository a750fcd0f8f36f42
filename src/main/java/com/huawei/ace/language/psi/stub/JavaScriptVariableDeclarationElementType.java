/*
 * Turns JavaScript variable declarations into stub entries keyed by name. The platform calls
 * shouldCreateStub to pick nodes and createStub to copy the name into a stub. serialize and
 * deserialize store and reload that single name, indexStub files it under the variable-declaration
 * index, and createPsi rebuilds a PSI element from a stored stub.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptVariableDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.JavaScriptVariableDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptVariableDeclarationElementType extends JavaScriptStubElementType<JavaScriptVariableDeclarationStub,
        JavaScriptVariableDeclaration> {
    public JavaScriptVariableDeclarationElementType(String debugName) {
        super(debugName);
    }

    /**
     * Factory alternative to the constructor; each call returns a new instance with the given
     * debug name.
     */
    public static JavaScriptVariableDeclarationElementType create(String debugName) {
        return new JavaScriptVariableDeclarationElementType(debugName);
    }

    @Override
    public JavaScriptVariableDeclaration createPsi(@NotNull JavaScriptVariableDeclarationStub stub) {
        return new JavaScriptVariableDeclarationImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptVariableDeclarationStub createStub(@NotNull JavaScriptVariableDeclaration psi, StubElement parentStub) {
        // The stub keeps only the declaration's name, taken from the PSI element at build time.
        return new JavaScriptVariableDeclarationStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Declarations without a name get no stub, so every stub built from PSI carries a non-null
        // name for serialize to write.
        JavaScriptVariableDeclaration element = (JavaScriptVariableDeclaration) node.getPsi();
        return element.getName() != null;
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Identifies this element type in stored stub data, so it must stay unique among stub
        // element types.
        return "hw.ace.javascript.stub.variabledeclaration";
    }

    @Override
    public void serialize(@NotNull JavaScriptVariableDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        final String identifierName = stub.getName();
        if (identifierName != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptVariableDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Reads exactly one UTF string, matching the single writeUTF in serialize.
        return new JavaScriptVariableDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptVariableDeclarationStub stub, @NotNull IndexSink sink) {
        // Records the name as an index key, so a lookup for a name such as "count" returns this
        // stub.
        sink.occurrence(JavaScriptStubIndexKeys.VARIABLE_DECLARATION, stub.getName());
    }
}
