// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.cacheBuilder;

/** Splits a file's text into words for the word index. */
public interface WordsScanner {
}
