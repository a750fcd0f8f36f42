/*
 * Connects named function expressions to the stub tree and the stub index. A stub holds only the
 * function's name. serialize writes that name as one UTF string, deserialize reads it back into a
 * new stub, indexStub files it under the function-expression key, and createPsi rebuilds the
 * element from the stub. shouldCreateStub decides which nodes get a stub at all.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionExpressionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.JavaScriptFunctionExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptFunctionExpressionElementType
    extends JavaScriptStubElementType<JavaScriptFunctionExpressionStub, JavaScriptFunctionExpression> {

    public JavaScriptFunctionExpressionElementType(String debugName) {
        super(debugName);
    }

    public static JavaScriptFunctionExpressionElementType create(String debugName) {
        return new JavaScriptFunctionExpressionElementType(debugName);
    }

    @Override
    public JavaScriptFunctionExpression createPsi(@NotNull JavaScriptFunctionExpressionStub stub) {
        // Builds the PSI element on top of the stub, so the element can be created from stored
        // data without reparsing the file.
        return new JavaScriptFunctionExpressionImpl(stub, this);
    }

    @Override
    @NotNull
    public JavaScriptFunctionExpressionStub createStub(@NotNull JavaScriptFunctionExpression psi,
                                                       StubElement parentStub) {
        // The stub keeps only the name. Any other detail of the function has to come from the PSI
        // or the AST.
        return new JavaScriptFunctionExpressionStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        JavaScriptFunctionExpression psi = ((JavaScriptFunctionExpression) node.getPsi());
        // Anonymous function expressions have a null name, so they are left out of the stub tree
        // and the index.
        return psi.getName() != null;
    }

    @Override
    @NotNull
    public String getExternalId() {
        // Identifies this serializer in stub storage. It must stay unique among the stub types and
        // must not change, or stored stubs will no longer match it.
        return "hw.ace.javascript.stub.functionexpression";
    }

    @Override
    public void serialize(@NotNull JavaScriptFunctionExpressionStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        String name = stub.getName();
        // The record is a single UTF string. deserialize reads exactly one string back, so the two
        // methods must change together.
        if (null != name) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @Override
    @NotNull
    public JavaScriptFunctionExpressionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
        throws IOException {
        // Reads the one string that serialize wrote and wraps it in a new stub under the given
        // parent.
        return new JavaScriptFunctionExpressionStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptFunctionExpressionStub stub, @NotNull IndexSink sink) {
        // Files the name under the function-expression key, so a lookup by that name finds this
        // stub.
        sink.occurrence(JavaScriptStubIndexKeys.FUNCTION_EXPRESSION, stub.getName());
    }
}
