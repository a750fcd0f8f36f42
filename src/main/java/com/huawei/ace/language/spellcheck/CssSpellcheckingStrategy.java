/*
 * Picks the tokenizer the spell checker uses for a CSS element. Comments and selector suffixes are
 * checked, and every other element is skipped.
 */
package com.huawei.ace.language.spellcheck;

import com.huawei.ace.language.psi.impl.CssCssSelectorSuffixImpl;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

/**
 * CSS spell check.
 */
public class CssSpellcheckingStrategy extends SpellcheckingStrategy {
    /**
     * One stateless tokenizer instance is shared by every call.
     */
    private final CssCssSelectorSuffixTokenizer myCssCssSelectorSuffixTokenizer = new CssCssSelectorSuffixTokenizer();
    @Override
    @NotNull
    public Tokenizer getTokenizer(PsiElement element) {
        if (element instanceof PsiComment) {
            return myCommentTokenizer;
        }
        if (element instanceof CssCssSelectorSuffixImpl) {
            return myCssCssSelectorSuffixTokenizer;
        }
        // EMPTY_TOKENIZER yields no tokens, so other elements are never spell checked.
        return EMPTY_TOKENIZER;
    }


}
