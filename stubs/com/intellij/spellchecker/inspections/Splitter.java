// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.spellchecker.inspections;

import com.intellij.openapi.util.TextRange;

import java.util.function.Consumer;

/** Splits a text into the words to check. */
public interface Splitter {
    void split(String text, TextRange range, Consumer<TextRange> consumer);
}
