// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.lookup;

/** An item chosen from a lookup. */
public class LookupEvent {
    private final Lookup lookup;
    private final LookupElement item;

    public LookupEvent(Lookup lookup, LookupElement item) {
        this.lookup = lookup;
        this.item = item;
    }

    public Lookup getLookup() {
        return lookup;
    }

    public LookupElement getItem() {
        return item;
    }
}
