/*
 * Passes each part of a selector suffix to the spell checker: an attribute selector, a class
 * selector or an id selector. Each part is checked on its own, and absent parts are skipped.
 */
package com.huawei.ace.language.spellcheck;

import com.huawei.ace.language.psi.impl.CssCssSelectorSuffixImpl;
import com.intellij.spellchecker.inspections.IdentifierSplitter;
import com.intellij.spellchecker.inspections.PlainTextSplitter;
import com.intellij.spellchecker.tokenizer.TokenConsumer;
import com.intellij.spellchecker.tokenizer.Tokenizer;

import org.jetbrains.annotations.NotNull;

/**
 * Tokenizer of css selector.
 */
public class CssCssSelectorSuffixTokenizer extends Tokenizer<CssCssSelectorSuffixImpl> {
    @Override
    public void tokenize(@NotNull CssCssSelectorSuffixImpl element, TokenConsumer consumer) {
        // The three checks are independent, so a suffix that holds more than one part gives one
        // token per part.
        if (element.getAttributeSelector() != null) {
            consumer.consumeToken(element.getAttributeSelector(), true, PlainTextSplitter.getInstance());
        }
        if (element.getClassSelector() != null) {
            consumer.consumeToken(element.getClassSelector(), true, PlainTextSplitter.getInstance());
        }
        if (element.getIdSelector() != null) {
            // Id selectors use IdentifierSplitter, so compound identifiers are split into words,
            // while the other two parts use PlainTextSplitter.
            consumer.consumeToken(element.getIdSelector(), true, IdentifierSplitter.getInstance());
        }
    }
}
