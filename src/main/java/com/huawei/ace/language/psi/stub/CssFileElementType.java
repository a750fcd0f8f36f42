/*
 * Root element type for stub-indexed CSS files that supplies the builder for the file stub and
 * stores the file's language ID alongside it. The stub version and the external ID together decide
 * when stored stubs are treated as stale or are matched to this type.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.stub.impl.CssFileStubImpl;
import com.intellij.lang.Language;
import com.intellij.psi.StubBuilder;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IStubFileElementType;
import com.intellij.util.io.StringRef;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class CssFileElementType extends IStubFileElementType<CssFileStub> {

    /**
     * Increase this when the stored stub layout changes, so existing stubs are rebuilt.
     */
    public final static int STUB_VERSION = 2;

    public CssFileElementType(Language language) {
        super(language);
    }

    @Override
    public int getStubVersion() {
        return STUB_VERSION;
    }

    @NotNull
    @Override
    public String getExternalId() {
        // A language whose ID is Foo gets 'hw.ace.css.stub.file.Foo', which keeps a separate ID
        // per language.
        return "hw.ace.css.stub.file." + getLanguage().getID();
    }

    @Override
    public StubBuilder getBuilder() {
        return new CssFileStubBuilder();
    }

    @Override
    public void serialize(@NotNull CssFileStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        // Only the language ID is stored for the file stub.
        dataStream.writeName(stub.getLanguage());
    }

    @NotNull
    @Override
    public CssFileStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub) throws IOException {
        StringRef languageRef = dataStream.readName();
        // The restored stub has no PsiFile attached, and its language stays null if nothing was
        // stored.
        return new CssFileStubImpl(null, languageRef == null ? null : languageRef.getString());
    }
}
