// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

/** Splits text into its runs of letters. */
public class PlainTextSplitter implements Splitter {
    private static final PlainTextSplitter INSTANCE = new PlainTextSplitter();

    public static PlainTextSplitter getInstance() {
        return INSTANCE;
    }

    @Override
    public void split(String text, TextRange range, Consumer<TextRange> consumer) {
        int start = -1;
        for (int i = range.getStartOffset(); i <= range.getEndOffset(); i++) {
            boolean letter = i < range.getEndOffset() && Character.isLetter(text.charAt(i));
            if (letter && start < 0) {
                start = i;
            } else if (!letter && start >= 0) {
                consumer.accept(new TextRange(start, i));
                start = -1;
            }
        }
    }
}
