package com.huawei.histudio.cpp.lsp;

import com.huawei.ideacpp.language.CCELanguage;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.contributors.navigation.GotoDeclaration;

/**
 * GotoDeclaration Handler
 *
 */
public class CppGotoDeclarationHandler extends GotoDeclaration {
    /**
     * Get the target PsiElement for the GoTo Declaration feature on a given source element.
     *
     * @param source source element
     * @param editor editor
     * @return corresponding declaration element
     */
    @Nullable
    @Override
    public PsiElement getGotoDeclarationTarget(@Nullable PsiElement source, Editor editor) {
        // Languages other than C++, CCE and C give no target, and neither does a null source.
        if (source == null || !isSupportedLanguage(source.getLanguage())) {
            return null;
        }
        PsiElement target = super.getGotoDeclarationTarget(source, editor);
        // A struct specifier resolved by the base class is discarded, so no navigation happens.
        if (target instanceof CPPStructSpecifier) {
            return null;
        }
        return target;
    }

    /**
     * Get Declaration Target
     *
     * @param e psi element
     * @return psi element
     */
    @Nullable
    @Override
    public PsiElement getDeclarationTarget(PsiElement e) {
        if (e == null) {
            return null;
        }
        if (!isSupportedLanguage(e.getLanguage())) {
            return null;
        }

        // Elements whose file exists only in memory have no VirtualFile. They get no target and
        // are never passed to the base class.
        if (e.getContainingFile().getVirtualFile() == null) {
            return null;
        }

        return super.getDeclarationTarget(e);
    }

    /**
     * Compared by identity with each language singleton; sub-dialects are not matched.
     */
    private static boolean isSupportedLanguage(@Nullable Language language) {
        if (language == null) {
            return false;
        }
        return CPPLanguage.INSTANCE == language || CCELanguage.INSTANCE == language || CLanguage.INSTANCE == language;
    }
}
