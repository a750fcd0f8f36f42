/*
 * Defines the stub element type for JavaScript class declarations, storing each named declaration
 * in the stub tree by its name alone. shouldCreateStub admits only named declarations. createStub
 * takes the name from PSI, serialize writes it and deserialize rebuilds an equal stub from it.
 * indexStub records the name under the class-declaration key, and createPsi wraps a stub back into
 * a declaration element when PSI is needed without parsing.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptClassDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.JavaScriptClassDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * javascript类定义的真实类型
 */
public class JavaScriptClassDeclarationElementType
        extends JavaScriptStubElementType<JavaScriptClassDeclarationStub, JavaScriptClassDeclaration> {
    /**
     * Factory that returns a new instance; debugName is forwarded to the superclass.
     */
    public static JavaScriptClassDeclarationElementType create(String debugName) {
        return new JavaScriptClassDeclarationElementType(debugName);
    }

    public JavaScriptClassDeclarationElementType(String debugName) {
        super(debugName);
    }

    @Override
    public JavaScriptClassDeclaration createPsi(@NotNull JavaScriptClassDeclarationStub stub) {
        return new JavaScriptClassDeclarationImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptClassDeclarationStub createStub(@NotNull JavaScriptClassDeclaration psi, StubElement parentStub) {
        return new JavaScriptClassDeclarationStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // The node's PSI must be a class declaration for this cast to succeed; returning false for
        // a null name keeps anonymous declarations out of the stub tree.
        JavaScriptClassDeclaration element = (JavaScriptClassDeclaration) node.getPsi();
        return element.getName() != null;
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Key under which stored stubs of this type are matched to this serializer; changing it
        // orphans stubs that are already persisted.
        return "hw.ace.javascript.stub.classdeclaration";
    }

    @Override
    public void serialize(@NotNull JavaScriptClassDeclarationStub stub, @NotNull StubOutputStream dataStream)
            throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            // The write order must match deserialize, which reads one UTF string and uses it as
            // the name.
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptClassDeclarationStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
            throws IOException {
        return new JavaScriptClassDeclarationStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptClassDeclarationStub stub, @NotNull IndexSink sink) {
        // Makes the declaration findable by its name through the class-declaration stub index.
        sink.occurrence(JavaScriptStubIndexKeys.CLASS_DECLARATION, stub.getName());
    }
}
