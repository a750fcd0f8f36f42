package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncFunctionExpressionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.AsyncFunctionExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * Javascript async functionExpression stub element type.
 *
 */
public class AsyncFunctionExpressionElementType
        extends JavaScriptStubElementType<AsyncFunctionExpressionStub, JavaScriptAsyncFunctionExpression> {
    /**
     * The debug name only labels the type; stored stubs are matched by getExternalId.
     */
    public AsyncFunctionExpressionElementType(String debugName) {
        super(debugName);
    }

    /**
     * Create functionExpression elementType
     *
     * @param debugName debugName
     * @return elementType
     */
    public static AsyncFunctionExpressionElementType create(String debugName) {
        return new AsyncFunctionExpressionElementType(debugName);
    }

    /**
     * Create psi for functionExpression element type
     *
     * @param stub stub
     * @return psi
     */
    @Override
    public JavaScriptAsyncFunctionExpression createPsi(@NotNull AsyncFunctionExpressionStub stub) {
        return new JavaScriptAsyncFunctionExpressionImpl(stub, this);
    }

    /**
     * Create stub for async functionExpression element type
     *
     * @param psi            psi
     * @param parentStubElem parentStub
     * @return stub
     */
    @Override
    @NotNull
    public AsyncFunctionExpressionStub createStub(
            @NotNull JavaScriptAsyncFunctionExpression psi, StubElement parentStubElem) {
        // The name is the only data carried into the stub.
        return new AsyncFunctionExpressionStubImpl(parentStubElem, psi.getName());
    }

    /**
     * Should create stub
     *
     * @param node ASTNode
     * @return true if create stub
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        JavaScriptAsyncFunctionExpression function = (JavaScriptAsyncFunctionExpression) node.getPsi();
        // Unnamed expressions, such as anonymous async functions, get no stub. This keeps every
        // stored and indexed name non-null, which serialize, deserialize and indexStub rely on.
        return function.getName() != null;
    }

    /**
     * Get external id for element type
     *
     * @return external id
     */
    @Override
    @NotNull
    public String getExternalId() {
        // Identifies this stub type in persisted stub data. It must stay unique among element
        // types and unchanged, or existing stored stubs can no longer be read.
        return "hw.ace.javascript.stub.asyncfunctionexpression";
    }

    /**
     * Write functionExpression stub
     *
     * @param stub stub
     * @param dataStream dataStream
     * @throws IOException IOException
     */
    @Override
    public void serialize(
            @NotNull AsyncFunctionExpressionStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String name = stub.getName();

        // Because shouldCreateStub rejects unnamed nodes, the name is expected here, giving one
        // UTF string per stub.
        if (name != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    /**
     * Deserialize functionExpression stub
     *
     * @param dataStream     dataStream
     * @param parentStubElem parentStubElem
     * @return Asynchronous Function Expression Stub
     * @throws IOException IOException
     */
    @Override
    @NotNull
    public AsyncFunctionExpressionStub deserialize(
            @NotNull StubInputStream dataStream, StubElement parentStubElem) throws IOException {
        // The one string read here is the name written by serialize; reads must follow the same
        // order as writes.
        String accessType = dataStream.readUTF();

        return new AsyncFunctionExpressionStubImpl(parentStubElem, accessType);
    }

    /**
     * Store stub index
     *
     * @param stub stub
     * @param sink index sink
     */
    @Override
    public void indexStub(
            @NotNull AsyncFunctionExpressionStub stub, @NotNull IndexSink sink) {
        // Registers the name under ASYNC_FUNCTION_EXPRESSION so the expression can be looked up by
        // name in the stub index.
        sink.occurrence(JavaScriptStubIndexKeys.ASYNC_FUNCTION_EXPRESSION, stub.getName());
    }
}
