// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

/** Splits identifiers into words: at non-letters and where a lower-case letter meets an upper-case one. */
public class IdentifierSplitter implements Splitter {
    private static final IdentifierSplitter INSTANCE = new IdentifierSplitter();

    public static IdentifierSplitter getInstance() {
        return INSTANCE;
    }

    @Override
    public void split(String text, TextRange range, Consumer<TextRange> consumer) {
        PlainTextSplitter.getInstance().split(text, range, word -> {
            int start = word.getStartOffset();
            for (int i = start + 1; i < word.getEndOffset(); i++) {
                if (Character.isUpperCase(text.charAt(i)) && Character.isLowerCase(text.charAt(i - 1))) {
                    consumer.accept(new TextRange(start, i));
                    start = i;
                }
            }
            consumer.accept(new TextRange(start, word.getEndOffset()));
        });
    }
}
