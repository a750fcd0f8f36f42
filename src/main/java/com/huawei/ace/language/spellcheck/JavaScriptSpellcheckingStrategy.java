/*
 * Chooses a tokenizer for each PSI element the spell checker offers. Comments get the inherited
 * comment tokenizer, string literal elements the string tokenizer, and leaves of type IDENTIFIER
 * the identifier tokenizer; anything else yields EMPTY_TOKENIZER, so it is not checked.
 */
package com.huawei.ace.language.spellcheck;

import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

/**
 * Spell checking of JavaScript: comments, string literals and identifiers.
 */
public class JavaScriptSpellcheckingStrategy extends SpellcheckingStrategy {
    /**
     * Both tokenizers are created once per strategy and reused for every element, so they must not
     * keep per-element state.
     */
    private final JavaScriptPsiIdentifierTokenizer identifierTokenizer = new JavaScriptPsiIdentifierTokenizer();

    private final JavaScriptStringTokenizer stringTokenizer = new JavaScriptStringTokenizer();

    @NotNull
    @Override
    public Tokenizer getTokenizer(PsiElement element) {
        if (element instanceof PsiComment) {
            return myCommentTokenizer;
        }
        if (element instanceof JavaScriptStringLiteral) {
            return stringTokenizer;
        }
        // getNode can be null for elements without a syntax node, so it is tested before the
        // element type is read.
        if (element.getNode() != null && element.getNode().getElementType() == JavaScriptTypes.IDENTIFIER) {
            return identifierTokenizer;
        }
        return EMPTY_TOKENIZER;
    }
}
