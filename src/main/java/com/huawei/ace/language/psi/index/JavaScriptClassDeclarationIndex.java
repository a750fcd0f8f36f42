package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * The stub index of JavaScript class declarations by name.
 */
public class JavaScriptClassDeclarationIndex extends StringStubIndexExtension<JavaScriptClassDeclaration> {
    private static final int INDEX_VERSION = 1;

    private static final JavaScriptClassDeclarationIndex INSTANCE = new JavaScriptClassDeclarationIndex();

    public static JavaScriptClassDeclarationIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptClassDeclaration> getKey() {
        // The key the class declaration element type's indexStub writes to.
        return JavaScriptStubIndexKeys.CLASS_DECLARATION;
    }
}
