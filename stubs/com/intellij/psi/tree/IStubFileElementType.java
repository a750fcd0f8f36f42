// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.tree;

import com.intellij.lang.Language;
import com.intellij.psi.StubBuilder;
import com.intellij.psi.stubs.DefaultStubBuilder;
import com.intellij.psi.stubs.PsiFileStub;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

/** The element type of a file whose named elements get stubs: it builds, stores and reads the file's stub. */
public class IStubFileElementType<T extends PsiFileStub> extends IFileElementType {
    public IStubFileElementType(Language language) {
        super(language);
    }

    public IStubFileElementType(String debugName, Language language) {
        super(debugName, language);
    }

    public int getStubVersion() {
        return 0;
    }

    public StubBuilder getBuilder() {
        return new DefaultStubBuilder();
    }

    public String getExternalId() {
        return "psi.file";
    }

    public void serialize(T stub, StubOutputStream dataStream) throws IOException {
    }

    public T deserialize(StubInputStream dataStream, StubElement parentStub) throws IOException {
        return null;
    }
}
