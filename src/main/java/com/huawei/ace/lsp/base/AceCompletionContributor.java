package com.huawei.ace.lsp.base;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;

/**
 * Base of the completion contributors that ask the ACE language server: the language comes from the registration.
 */
public class AceCompletionContributor extends CompletionContributor {
    /**
     * The places where the server is asked: every element of the registered language.
     *
     * @return the pattern
     */
    protected ElementPattern<PsiElement> usePattern() {
        return PlatformPatterns.psiElement();
    }
}
