package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.JavaScriptAsyncGeneratorDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncGeneratorDeclarationImpl;
import com.huawei.ace.language.psi.index.JavaScriptStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.AsyncGeneratorDeclarationStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * Javascript asyncGeneratorDeclaration stub element type.
 *
 */
public class AsyncGeneratorDeclarationElementType
        extends JavaScriptStubElementType<AsyncGeneratorDeclarationStub, JavaScriptAsyncGeneratorDeclaration> {
    /**
     * The debug name only labels the type; stored stubs are matched by getExternalId.
     */
    public AsyncGeneratorDeclarationElementType(String debugName) {
        super(debugName);
    }

    /**
     * Create asyncGeneratorDeclaration elementType
     *
     * @param debugName debugName
     * @return elementType
     */
    public static AsyncGeneratorDeclarationElementType create(String debugName) {
        return new AsyncGeneratorDeclarationElementType(debugName);
    }

    /**
     * Rebuilds the PSI element from a stored stub, without parsing the file.
     */
    @Override
    public JavaScriptAsyncGeneratorDeclaration createPsi(@NotNull AsyncGeneratorDeclarationStub stub) {
        return new JavaScriptAsyncGeneratorDeclarationImpl(stub, this);
    }

    /**
     * Create stub for async asyncGeneratorDeclaration element type
     *
     * @param psi            psi
     * @param parentStubElem parentStub
     * @return stub
     */
    @NotNull
    @Override
    public AsyncGeneratorDeclarationStub createStub(
            @NotNull JavaScriptAsyncGeneratorDeclaration psi, StubElement parentStubElem) {
        // The name is the only data carried into the stub.
        return new AsyncGeneratorDeclarationStubImpl(parentStubElem, psi.getName());
    }

    /**
     * Should create stub
     *
     * @param node ASTNode
     * @return true if create stub
     */
    @Override
    public boolean shouldCreateStub(ASTNode node) {
        JavaScriptAsyncGeneratorDeclaration function = (JavaScriptAsyncGeneratorDeclaration) node.getPsi();
        // Unnamed declarations get no stub, so every stored and indexed name comes from a node
        // whose getName() was non-null. Serialize, deserialize and indexStub rely on this.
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
        return "hw.ace.javascript.stub.asyncgeneratordeclaration";
    }

    /**
     * Write asyncGeneratorDeclaration stub
     *
     * @param stub stub
     * @param dataStream dataStream
     * @throws IOException IOException
     */
    @Override
    public void serialize(
            @NotNull AsyncGeneratorDeclarationStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String name = stub.getName();

        // Because shouldCreateStub rejects unnamed nodes, the name is expected here, giving one
        // UTF string per stub.
        if (name != null) {
            dataStream.writeUTF(stub.getName());
        }
    }

    /**
     * Deserialize asyncGeneratorDeclaration stub
     *
     * @param dataStream     dataStream
     * @param parentStubElem parentStubElem
     * @return Asynchronous generator declaration stub
     * @throws IOException IOException
     */
    @NotNull
    @Override
    public AsyncGeneratorDeclarationStub deserialize(
            @NotNull StubInputStream dataStream, StubElement parentStubElem) throws IOException {
        // The one string read here is the name written by serialize; reads must follow the same
        // order as writes.
        String accessType = dataStream.readUTF();

        return new AsyncGeneratorDeclarationStubImpl(parentStubElem, accessType);
    }

    /**
     * Store stub index
     *
     * @param stub stub
     * @param sink index sink
     */
    @Override
    public void indexStub(
            @NotNull AsyncGeneratorDeclarationStub stub, @NotNull IndexSink sink) {
        // Registers the name under ASYNC_GENERATOR_DECLARATION so the declaration can be looked up
        // by name in the stub index.
        sink.occurrence(JavaScriptStubIndexKeys.ASYNC_GENERATOR_DECLARATION, stub.getName());
    }
}
