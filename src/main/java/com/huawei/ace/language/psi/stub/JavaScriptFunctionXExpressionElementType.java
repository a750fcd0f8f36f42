/*
 * Gives the element type the code calls a function X expression its stub and index handling. Named
 * nodes become stubs that keep only the name. The name is written and read back as one UTF string
 * and is indexed under the function-X-expression key. createPsi turns a stub back into the
 * element. serialize and deserialize share the one-string format, so a change to one must be
 * matched in the other.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptFunctionXExpression;
import com.huawei.ace.language.psi.impl.JavaScriptFunctionXExpressionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.JavaScriptFunctionXExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class JavaScriptFunctionXExpressionElementType
    extends JavaScriptStubElementType<JavaScriptFunctionXExpressionStub, JavaScriptFunctionXExpression> {

    public JavaScriptFunctionXExpressionElementType(String debugName) {
        super(debugName);
    }

    public static JavaScriptFunctionXExpressionElementType create(String debugName) {
        return new JavaScriptFunctionXExpressionElementType(debugName);
    }

    @Override
    public JavaScriptFunctionXExpression createPsi(@NotNull JavaScriptFunctionXExpressionStub stub) {
        // Creates the element from stub data, without needing a parsed tree.
        return new JavaScriptFunctionXExpressionImpl(stub, this);
    }

    @Override
    @NotNull
    public JavaScriptFunctionXExpressionStub createStub(@NotNull JavaScriptFunctionXExpression psi,
                                                        StubElement parentStub) {
        // Only the name is kept. Anything else has to be read from the PSI when it is needed.
        return new JavaScriptFunctionXExpressionStubImpl(parentStub, psi.getName());
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        JavaScriptFunctionXExpression psi = ((JavaScriptFunctionXExpression) node.getPsi());
        // Unnamed expressions are skipped, so every stub of this type starts with a name.
        return psi.getName() != null;
    }

    @Override
    @NotNull
    public String getExternalId() {
        // Lookup key for this serializer in stored stubs. It must be unique and fixed over time.
        return "hw.ace.javascript.stub.functionxexpression";
    }

    @Override
    public void serialize(@NotNull JavaScriptFunctionXExpressionStub stub, @NotNull StubOutputStream dataStream)
        throws IOException {
        String name = stub.getName();
        // The name is written as the only field of the record. deserialize expects exactly one UTF
        // string.
        if (null != name) {
            dataStream.writeUTF(stub.getName());
        }
    }

    @Override
    @NotNull
    public JavaScriptFunctionXExpressionStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
        throws IOException {
        // Reads back the single string written by serialize.
        return new JavaScriptFunctionXExpressionStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull JavaScriptFunctionXExpressionStub stub, @NotNull IndexSink sink) {
        // Indexes the name under the function-X-expression key, which is separate from the plain
        // function-expression key.
        sink.occurrence(JavaScriptStubIndexKeys.FUNCTION_X_EXPRESSION, stub.getName());
    }

}
