/*
 * Describes a whole JavaScript file as the root of the stub tree. The file stub holds only the
 * language ID, which serialize writes and deserialize reads back, while stub building is handed to
 * JavaScriptFileStubBuilder.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.psi.stub.impl.JavaScriptFileStubImpl;
import com.intellij.lang.Language;
import com.intellij.psi.StubBuilder;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.IStubFileElementType;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Javascript文件的元素
 */
public class JavaScriptFileElementType extends IStubFileElementType<JavaScriptFileStub> {
    /**
     * Returned by getStubVersion; raising it makes the platform drop stubs stored under the old
     * version and rebuild them.
     */
    public static final int STUB_VERSION = 2;

    public JavaScriptFileElementType(Language language) {
        super(language);
    }

    @Override
    public int getStubVersion() {
        return STUB_VERSION;
    }

    @NotNull
    @Override
    public String getExternalId() {
        // Appending the language ID gives instances created for different languages separate
        // serializer ids.
        return "hw.ace.javascript.stub.file." + getLanguage().getID();
    }

    @Override
    public StubBuilder getBuilder() {
        return new JavaScriptFileStubBuilder();
    }

    @Override
    public void serialize(@NotNull JavaScriptFileStub stub, @NotNull StubOutputStream dataStream) throws IOException {
        dataStream.writeUTF(stub.getLanguage());
    }

    @NotNull
    @Override
    public JavaScriptFileStub deserialize(@NotNull StubInputStream dataStream, StubElement parentStub)
            throws IOException {
        String language = dataStream.readUTF();
        // No PSI file is attached when the stub is read back from storage; only the stored
        // language ID is restored.
        return new JavaScriptFileStubImpl(null, language == null ? null : language);
    }
}
