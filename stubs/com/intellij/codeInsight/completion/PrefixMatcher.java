// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

/** Tells which items fit the text typed so far. */
public abstract class PrefixMatcher {
    protected final String myPrefix;

    protected PrefixMatcher(String prefix) {
        myPrefix = prefix;
    }

    public String getPrefix() {
        return myPrefix;
    }

    public abstract boolean prefixMatches(String name);

    public boolean prefixMatches(LookupElement element) {
        for (String lookupString : element.getAllLookupStrings()) {
            if (prefixMatches(lookupString)) {
                return true;
            }
        }
        return false;
    }

    public abstract PrefixMatcher cloneWithPrefix(String prefix);
}
