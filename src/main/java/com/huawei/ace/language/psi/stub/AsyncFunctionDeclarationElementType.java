package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncFunctionDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.AsyncFunctionDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * Stub element type for async function declaration.
 *
*/
public class AsyncFunctionDeclarationElementType
        extends JavaScriptStubElementType<AsyncFunctionDeclarationStub, JavaScriptAsyncFunctionDeclaration> {
    /**
     * The debug name only labels the type; stored stubs are matched by getExternalId.
     */
    public AsyncFunctionDeclarationElementType(String debugName) {
        super(debugName);
    }

    /**
     * Create function declaration elementType
     *
     * @param debugName debugName
     * @return elementType
     */
    public static AsyncFunctionDeclarationElementType create(String debugName) {
        return new AsyncFunctionDeclarationElementType(debugName);
    }

    /**
     * Create psi for function declaration element type
     *
     * @param stub stub
     * @return psi
     */
    @Override
    public JavaScriptAsyncFunctionDeclaration createPsi(@NotNull AsyncFunctionDeclarationStub stub) {
        return new JavaScriptAsyncFunctionDeclarationImpl(stub, this);
    }

    /**
     * Create stub for async function declaration element type
     *
     * @param psi            psi
     * @param parentStubElem parentStub
     * @return stub
     */
    @NotNull
    @Override
    public AsyncFunctionDeclarationStub createStub(
            @NotNull JavaScriptAsyncFunctionDeclaration psi, StubElement parentStubElem) {
        // The name is the only data carried into the stub.
        return new AsyncFunctionDeclarationStubImpl(parentStubElem, psi.getName());
    }

    /**
     * Should create stub
     *
     * @param node ASTNode
     * @return true if create stub
     */
    public boolean shouldCreateStub(ASTNode node) {
        // Unnamed declarations get no stub, so every stored and indexed name comes from a node
        // whose getName() was non-null. Serialize, deserialize and indexStub rely on this.
        JavaScriptAsyncFunctionDeclaration psi = (JavaScriptAsyncFunctionDeclaration) node.getPsi();
        return psi.getName() != null;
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
        return "hw.ace.javascript.stub.asyncfunctiondeclaration";
    }

    /**
     * Write function declaration stub
     *
     * @param stub       stub
     * @param dataStream dataStream
     * @throws IOException IOException
     */
    @Override
    public void serialize(
            @NotNull AsyncFunctionDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String name = stub.getName();

        // Because shouldCreateStub rejects unnamed nodes, the name is expected here, giving one
        // UTF string per stub.
        if (name != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    /**
     * Deserialize function declaration stub
     *
     * @param dataStream     dataStream
     * @param parentStubElem parentStubElem
     * @throws IOException IOException
     */
    @NotNull
    @Override
    public AsyncFunctionDeclarationStub deserialize(
            @NotNull StubInputStream dataStream, StubElement parentStubElem) throws IOException {
        // The one string read here is the name written by serialize; reads must follow the same
        // order as writes.
        String accessType = dataStream.readUTF();

        return new AsyncFunctionDeclarationStubImpl(parentStubElem, accessType);
    }

    /**
     * Store stub index
     *
     * @param stub stub
     * @param sink index sink
     */
    @Override
    public void indexStub(
            @NotNull AsyncFunctionDeclarationStub stub, @NotNull IndexSink sink) {
        // Registers the name under ASYNC_FUNCTION_DECLARATION so the declaration can be looked up
        // by name in the stub index.
        sink.occurrence(JavaScriptStubIndexKeys.ASYNC_FUNCTION_DECLARATION, stub.getName());
    }
}
