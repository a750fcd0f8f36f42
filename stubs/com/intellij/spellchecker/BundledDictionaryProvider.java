// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.spellchecker;

/** Names word lists (one word a line) that the spellchecker loads from the plug-in's class path. */
public interface BundledDictionaryProvider {
    String[] getBundledDictionaries();
}
