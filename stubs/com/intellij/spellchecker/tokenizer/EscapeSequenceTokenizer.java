// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.spellchecker.tokenizer;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.PlainTextSplitter;

/** A tokenizer of texts with escape sequences: words of the unescaped text, at their offsets in the source. */
public abstract class EscapeSequenceTokenizer<T extends PsiElement> extends Tokenizer<T> {
    /** Checks each word of the unescaped text; offsets[i] is the source offset of its character i. */
    public static void processTextWithOffsets(PsiElement element, TokenConsumer consumer, StringBuilder unescapedText,
                                              int[] offsets, int startOffset) {
        String text = unescapedText.toString();
        PlainTextSplitter.getInstance().split(text, TextRange.allOf(text), word -> {
            int start = offsets[word.getStartOffset()];
            int end = offsets[word.getEndOffset() - 1] + 1;
            String source = element.getText();
            consumer.consumeToken(element, source, false, startOffset, new TextRange(start, end),
                PlainTextSplitter.getInstance());
        });
    }
}
