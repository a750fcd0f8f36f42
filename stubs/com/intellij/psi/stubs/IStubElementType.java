// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.io.IOException;

/** The element type of a node that gets a stub: it makes the stub, stores and reads it, and indexes it. */
public abstract class IStubElementType<StubT extends Stub, PsiT extends PsiElement> extends IElementType {
    public IStubElementType(String debugName, Language language) {
        super(debugName, language);
    }

    public abstract PsiT createPsi(StubT stub);

    public abstract StubElement createStub(PsiT psi, StubElement parentStub);

    public abstract String getExternalId();

    public abstract void serialize(StubT stub, StubOutputStream dataStream) throws IOException;

    public abstract StubT deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException;

    public abstract void indexStub(StubT stub, IndexSink sink);

    public boolean shouldCreateStub(ASTNode node) {
        return true;
    }
}
