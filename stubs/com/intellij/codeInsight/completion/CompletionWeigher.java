// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

/** Gives a completion item a weight; items are ordered by the weights of the registered weighers. */
public abstract class CompletionWeigher {
    public abstract Comparable weigh(LookupElement element, CompletionLocation location);
}
