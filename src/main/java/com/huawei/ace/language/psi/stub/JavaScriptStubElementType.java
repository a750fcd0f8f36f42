/*
 * Shared base for this language's stub element types. It binds each subclass to the language
 * singleton and leaves stub creation, serialization and indexing to the subclasses.
 */
package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;

public abstract class JavaScriptStubElementType<StubT extends StubElement, PsiT extends PsiElement>
    extends IStubElementType<StubT, PsiT> {
    public JavaScriptStubElementType(@NotNull String debugName) {
        super(debugName, JavaScriptLanguage.INSTANCE);
    }
}
