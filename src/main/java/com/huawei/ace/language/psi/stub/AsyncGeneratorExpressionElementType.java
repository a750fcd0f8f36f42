package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorExpression;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncGeneratorExpressionImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.AsyncGeneratorExpressionStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * Javascript asyncGeneratorExpression stub element type.
 *
 */
public class AsyncGeneratorExpressionElementType
        extends JavaScriptStubElementType<AsyncGeneratorExpressionStub, JavaScriptAsyncGeneratorExpression> {
    /**
     * The debug name only labels the type; stored stubs are matched by getExternalId.
     */
    public AsyncGeneratorExpressionElementType(String debugName) {
        super(debugName);
    }

    /**
     * create asyncGeneratorExpression elementType
     *
     * @param debugName debugName
     * @return elementType
     */
    public static AsyncGeneratorExpressionElementType create(String debugName) {
        return new AsyncGeneratorExpressionElementType(debugName);
    }

    /**
     * Create psi for asyncGeneratorExpression element type
     *
     * @param stub stub
     * @return psi
     */
    @Override
    public JavaScriptAsyncGeneratorExpression createPsi(@NotNull AsyncGeneratorExpressionStub stub) {
        return new JavaScriptAsyncGeneratorExpressionImpl(stub, this);
    }

    /**
     * create stub for asyncGeneratorExpression element type
     *
     * @param psi            psi
     * @param parentStubElem parentStub
     * @return stub
     */
    @NotNull
    @Override
    public AsyncGeneratorExpressionStub createStub(
            @NotNull JavaScriptAsyncGeneratorExpression psi, StubElement parentStubElem) {
        // The name is the only data carried into the stub.
        return new AsyncGeneratorExpressionStubImpl(parentStubElem, psi.getName());
    }

    /**
     * Should create stub
     *
     * @param node ASTNode
     * @return true if need create stub
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        JavaScriptAsyncGeneratorExpression function = (JavaScriptAsyncGeneratorExpression) node.getPsi();
        // Unnamed expressions, such as anonymous async generators, get no stub. This keeps every
        // stored and indexed name non-null, which serialize, deserialize and indexStub rely on.
        return function.getName() != null;
    }

    /**
     * Get external id for element type
     *
     * @return external id
     */
    @NotNull
    @Override
    public String getExternalId() {
        // Identifies this stub type in persisted stub data. It must stay unique among element
        // types and unchanged, or existing stored stubs can no longer be read.
        return "hw.ace.javascript.stub.asyncgeneratorexpression";
    }

    /**
     * Write asyncGeneratorExpression stub
     *
     * @param stub stub
     * @param dataStream dataStream
     * @throws IOException IOException
     */
    @Override
    public void serialize(
            @NotNull AsyncGeneratorExpressionStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String name = stub.getName();

        // Because shouldCreateStub rejects unnamed nodes, the name is expected here, giving one
        // UTF string per stub.
        if (name != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    /**
     * Deserialize asyncGeneratorExpression stub
     *
     * @param dataStream     dataStream
     * @param parentStubElem parentStubElem
     * @return asyncGeneratorExpressionStub
     * @throws IOException IOException
     */
    @NotNull
    @Override
    public AsyncGeneratorExpressionStub deserialize(
            @NotNull StubInputStream dataStream, StubElement parentStubElem) throws IOException {
        // The one string read here is the name written by serialize; reads must follow the same
        // order as writes.
        String accessType = dataStream.readUTF();
        return new AsyncGeneratorExpressionStubImpl(parentStubElem, accessType);
    }

    /**
     * Store stub index
     *
     * @param stub stub
     * @param sink index sink
     */
    @Override
    public void indexStub(
            @NotNull AsyncGeneratorExpressionStub stub, @NotNull IndexSink sink) {
        // Registers the name under ASYNC_GENERATOR_EXPRESSION so the expression can be looked up
        // by name in the stub index.
        sink.occurrence(JavaScriptStubIndexKeys.ASYNC_GENERATOR_EXPRESSION, stub.getName());
    }
}
