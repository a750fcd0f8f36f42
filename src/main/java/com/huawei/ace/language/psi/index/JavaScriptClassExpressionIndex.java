package com.huawei.ace.language.psi.index;

import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

/**
 * The stub index of JavaScript class expressions by name.
 */
public class JavaScriptClassExpressionIndex extends StringStubIndexExtension<JavaScriptClassExpression> {
    private static final int INDEX_VERSION = 1;

    private static final JavaScriptClassExpressionIndex INSTANCE = new JavaScriptClassExpressionIndex();

    public static JavaScriptClassExpressionIndex getInstance() {
        return INSTANCE;
    }

    @Override
    public int getVersion() {
        return INDEX_VERSION;
    }

    @NotNull
    @Override
    public StubIndexKey<String, JavaScriptClassExpression> getKey() {
        // The key the class expression element type's indexStub writes to.
        return JavaScriptStubIndexKeys.CLASS_EXPRESSION;
    }
}
