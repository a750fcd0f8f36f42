/*
 * Defines the stub element type for JavaScript class expressions, storing only the name of each
 * named expression. createStub and deserialize build the same stub from a parent and a name.
 * serialize writes that one name string. indexStub registers it under the class-expression index
 * key, and createPsi builds the PSI element back from a stub, which lets name lookups avoid a full
 * parse.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.impl.JavaScriptClassExpressionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.JavaScriptClassExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * javascript类表达式的类型
 */
public class JavaScriptClassExpressionElementType
        extends JavaScriptStubElementType<JavaScriptClassExpressionStub, JavaScriptClassExpression> {
    /**
     * Factory that returns a new instance; debugName is forwarded to the superclass.
     */
    public static JavaScriptClassExpressionElementType create(String debugName) {
        return new JavaScriptClassExpressionElementType(debugName);
    }

    public JavaScriptClassExpressionElementType(String debugName) {
        super(debugName);
    }

    @Override
    public JavaScriptClassExpression createPsi(@NotNull JavaScriptClassExpressionStub stub) {
        return new JavaScriptClassExpressionImpl(stub, this);
    }

    @NotNull
    @Override
    public JavaScriptClassExpressionStub createStub(@NotNull JavaScriptClassExpression psi, StubElement parentStub) {
        return new JavaScriptClassExpressionStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // Assumes the node's PSI is a class expression. Expressions without a name produce no
        // stub, so they are neither stored nor indexed.
        JavaScriptClassExpression element = (JavaScriptClassExpression) node.getPsi();
        return element.getName() != null;
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Distinct id that ties stored class-expression stubs to this serializer; it must not
        // collide with the ids of the other element types.
        return "hw.ace.javascript.stub.classexpression";
    }

    @Override
    public void serialize(@NotNull JavaScriptClassExpressionStub stub, @NotNull StubOutputStream dataStream)
            throws IOException {
        String identifierName = stub.getName();
        if (identifierName != null) {
            // One UTF string is the whole payload, matching the single readUTF call in
            // deserialize.
            dataStream.writeUTF(stub.getName());
        }
    }

    @NotNull
    @Override
    public JavaScriptClassExpressionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
            throws IOException {
        return new JavaScriptClassExpressionStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptClassExpressionStub stub, @NotNull IndexSink sink) {
        // Records the name under the class-expression key so that index lookups by that name
        // return this stub.
        sink.occurrence(JavaScriptStubIndexKeys.CLASS_EXPRESSION, stub.getName());
    }
}
