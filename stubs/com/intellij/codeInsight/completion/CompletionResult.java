// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

/** An item that a contributor produced. */
public class CompletionResult {
    private final LookupElement lookupElement;

    public CompletionResult(LookupElement lookupElement) {
        this.lookupElement = lookupElement;
    }

    public LookupElement getLookupElement() {
        return lookupElement;
    }
}
