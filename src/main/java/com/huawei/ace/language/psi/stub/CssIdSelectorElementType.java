/*
 * Defines the stub element type for CSS id selectors. It decides which selectors get a stub,
 * builds stubs from PSI and PSI from stubs, writes and reads the selector name, and indexes each
 * stub by name. Stubs are created only for named selectors, so the serialize, deserialize and
 * indexStub steps can count on a name being present.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.impl.CssIdSelectorImpl;
import com.huawei.ace.language.psi.index.CssStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.CssIdSelectorStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * CSS IdSelector PSI element type.
 */
public class CssIdSelectorElementType extends CssStubElementType<CssIdSelectorStub, CssIdSelector> {

    /**
     * factory method.
     * @param debugName debug name.
     * @return a new CssIdSelectorElementType
     */
    public static CssIdSelectorElementType create(String debugName) {
        return new CssIdSelectorElementType(debugName);
    }

    /**
     * constructor.
     * @param debugName debug name.
     */
    public CssIdSelectorElementType(@NotNull String debugName) {
        super(debugName);
    }

    /**
     * getExternalId.
     * @return id.
     */
    @NotNull
    @Override
    public String getExternalId() {
        // Serialized stub data is tied to this id, so it has to stay fixed and unique among
        // element types.
        return "hw.ace.css.stub.idselector";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        PsiElement psi = node.getPsi();
        // The cast assumes the node belongs to this element type, and unnamed selectors get no
        // stub.
        return ((CssIdSelector)psi).getName() != null;
    }

    @Override
    public CssIdSelector createPsi(@NotNull CssIdSelectorStub stub) {
        return new CssIdSelectorImpl(stub, this);
    }

    @NotNull
    @Override
    public CssIdSelectorStub createStub(@NotNull CssIdSelector psi, StubElement parentStub) {
        // Only the name is kept, so this stub carries all the data that a stub-based
        // CssIdSelectorImpl has to work with.
        return new CssIdSelectorStubImpl(parentStub, psi.getName());
    }

    @Override
    public void serialize(@NotNull CssIdSelectorStub stub, @NotNull StubOutputStream dataStream)
            throws IOException {
        String value = stub.getName();
        // Since shouldCreateStub skips selectors with no name, exactly one string is written here,
        // and deserialize reads that one string back.
        if (value != null) {
            dataStream.writeUTF(value);
        }
    }

    @NotNull
    @Override
    public CssIdSelectorStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
            throws IOException {
        // The read order has to match serialize: one UTF string, which is the name.
        return new CssIdSelectorStubImpl(parentStub, dataStream.readUTF());
    }

    @Override
    public void indexStub(@NotNull CssIdSelectorStub stub, @NotNull IndexSink sink) {
        // Records the name under ID_SELECTOR so an id can be looked up from the index without
        // parsing the file.
        sink.occurrence(CssStubIndexKeys.ID_SELECTOR, stub.getName());
    }
}
