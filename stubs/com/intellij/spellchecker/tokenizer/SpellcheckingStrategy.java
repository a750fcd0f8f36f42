// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.PlainTextSplitter;

/** Chooses the tokenizer of each element of a language: comments as plain text, other elements not at all. */
public class SpellcheckingStrategy {
    public static final Tokenizer EMPTY_TOKENIZER = new Tokenizer<PsiElement>() {
        @Override
        public void tokenize(PsiElement element, TokenConsumer consumer) {
        }
    };

    public static final Tokenizer<PsiElement> TEXT_TOKENIZER = new Tokenizer<PsiElement>() {
        @Override
        public void tokenize(PsiElement element, TokenConsumer consumer) {
            consumer.consumeToken(element, PlainTextSplitter.getInstance());
        }
    };

    protected final Tokenizer<PsiComment> myCommentTokenizer = new Tokenizer<PsiComment>() {
        @Override
        public void tokenize(PsiComment element, TokenConsumer consumer) {
            consumer.consumeToken(element, PlainTextSplitter.getInstance());
        }
    };

    public Tokenizer getTokenizer(PsiElement element) {
        return element instanceof PsiComment ? myCommentTokenizer : EMPTY_TOKENIZER;
    }
}
