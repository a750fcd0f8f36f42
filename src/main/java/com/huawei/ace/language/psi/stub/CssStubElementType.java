package com.huawei.ace.language.psi.stub;

import com.huawei.ace.language.CssLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;

/**
 * Css abstract stub element type for all stubs.
 */
public abstract class CssStubElementType<StubT extends StubElement, PsiT extends PsiElement>
        extends IStubElementType<StubT, PsiT> {

    /**
     * constructor.
     * @param debugName debug name.
     */
    public CssStubElementType(@NotNull String debugName) {
        // Every CSS stub element type is tied to CssLanguage here, so subclasses pass only a debug
        // name.
        super(debugName, CssLanguage.INSTANCE);
    }
}
