// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion.impl;

import com.intellij.codeInsight.completion.PrefixMatcher;

/** A name fits when it starts with the prefix (case aside), or when the prefix's letters start its words in order. */
public class CamelHumpMatcher extends PrefixMatcher {
    private final boolean caseSensitive;

    public CamelHumpMatcher(String prefix) {
        this(prefix, false);
    }

    public CamelHumpMatcher(String prefix, boolean caseSensitive) {
        super(prefix);
        this.caseSensitive = caseSensitive;
    }

    @Override
    public boolean prefixMatches(String name) {
        return name != null && matchingFragments(name) != null;
    }

    /** The ranges of the name that the prefix matched, adjacent characters joined; null when it does not match. */
    public com.intellij.util.containers.FList<com.intellij.openapi.util.TextRange> matchingFragments(String name) {
        java.util.List<com.intellij.openapi.util.TextRange> fragments = new java.util.ArrayList<>();
        if (caseSensitive ? name.startsWith(myPrefix) : name.regionMatches(true, 0, myPrefix, 0, myPrefix.length())) {
            fragments.add(new com.intellij.openapi.util.TextRange(0, myPrefix.length()));
            return new com.intellij.util.containers.FList<>(fragments);
        }
        int at = 0;
        for (int i = 0; i < myPrefix.length(); i++) {
            char c = myPrefix.charAt(i);
            int found = -1;
            for (int j = at; j < name.length(); j++) {
                boolean wordStart = j == 0 || Character.isUpperCase(name.charAt(j))
                    || !Character.isLetterOrDigit(name.charAt(j - 1)) || j == at && i > 0;
                if (wordStart && Character.toLowerCase(name.charAt(j)) == Character.toLowerCase(c)) {
                    found = j;
                    break;
                }
            }
            if (found < 0) {
                return null;
            }
            int last = fragments.size() - 1;
            if (last >= 0 && fragments.get(last).getEndOffset() == found) {
                fragments.set(last, new com.intellij.openapi.util.TextRange(fragments.get(last).getStartOffset(), found + 1));
            } else {
                fragments.add(new com.intellij.openapi.util.TextRange(found, found + 1));
            }
            at = found + 1;
        }
        return new com.intellij.util.containers.FList<>(fragments);
    }

    @Override
    public PrefixMatcher cloneWithPrefix(String prefix) {
        return new CamelHumpMatcher(prefix, caseSensitive);
    }
}
