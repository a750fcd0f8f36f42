/*
 * Describes how class selector elements become stubs, how those stubs are written to and read from
 * storage, and how they are indexed. During indexing, shouldCreateStub and createStub capture the
 * selector name from the PSI, serialize writes it, and deserialize restores it into a new stub.
 * indexStub then records the name under CLASS_SELECTOR so CssClassSelectorIndex can find the
 * element, and createPsi turns a stub back into an element.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.impl.CssClassSelectorImpl;
import com.huawei.ace.language.psi.index.CssStubIndexKeys;
import com.huawei.ace.language.psi.stub.impl.CssClassSelectorStubImpl;
import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class CssClassSelectorElementType extends CssStubElementType<CssClassSelectorStub, CssClassSelector> {

    /**
     * Static factory with the same effect as the constructor; the name only labels the type for
     * debugging.
     */
    public static CssClassSelectorElementType create(String name) {return new CssClassSelectorElementType(name);}

    public CssClassSelectorElementType(@NotNull String debugName) {
        super(debugName);
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Identifies stored stubs of this type, so it must stay unique and unchanged.
        return "hw.ace.css.stub.classselector";
    }

    @Override
    public boolean shouldCreateStub(ASTNode node) {
        // A stub is made only when the element reports a non-null name.
        return ((CssClassSelector) node.getPsi()).getName() != null;
    }

    @Override
    public CssClassSelector createPsi(@NotNull CssClassSelectorStub stub) {
        return new CssClassSelectorImpl(stub, this);
    }

    @NotNull
    @Override
    public CssClassSelectorStub createStub(@NotNull CssClassSelector psi, StubElement parentStub) {
        String name = psi.getName();
        return new CssClassSelectorStubImpl(parentStub, name);
    }

    @Override
    public void serialize(@NotNull CssClassSelectorStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        String name = stub.getName();
        if(name != null) {
            dataStream.writeUTF(name);
        }
    }

    @NotNull
    @Override
    public CssClassSelectorStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        // Reads back the UTF string that serialize writes and attaches it to the given parent
        // stub.
        String name = dataStream.readUTF();
        return new CssClassSelectorStubImpl(parentStub, name);
    }

    @Override
    public void indexStub(@NotNull CssClassSelectorStub stub, @NotNull IndexSink sink) {
        // Each stub adds one occurrence keyed by its name, so the same class name used in several
        // places yields several entries.
        sink.occurrence(CssStubIndexKeys.CLASS_SELECTOR, stub.getName());
    }
}
