// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.patterns.ElementPattern;

import java.util.function.Consumer;

/** Takes the items that fit its prefix matcher and hands them on. */
public class CompletionResultSet {
    private final PrefixMatcher prefixMatcher;
    private final Consumer<? super LookupElement> consumer;
    private boolean stopped;

    public CompletionResultSet(PrefixMatcher prefixMatcher, Consumer<? super LookupElement> consumer) {
        this.prefixMatcher = prefixMatcher;
        this.consumer = consumer;
    }

    public void addElement(LookupElement element) {
        if (element != null && element.isValid() && prefixMatcher.prefixMatches(element)) {
            consumer.accept(element);
        }
    }

    public void addAllElements(Iterable<? extends LookupElement> elements) {
        for (LookupElement element : elements) {
            addElement(element);
        }
    }

    public PrefixMatcher getPrefixMatcher() {
        return prefixMatcher;
    }

    public CompletionResultSet withPrefixMatcher(PrefixMatcher matcher) {
        return new CompletionResultSet(matcher, consumer);
    }

    public CompletionResultSet withPrefixMatcher(String prefix) {
        return withPrefixMatcher(prefixMatcher.cloneWithPrefix(prefix));
    }

    public CompletionResultSet caseInsensitive() {
        return withPrefixMatcher(new CamelHumpMatcher(prefixMatcher.getPrefix(), false));
    }

    /** The list would be asked for again when the typed prefix leaves the pattern: nothing to redo here. */
    public void restartCompletionOnPrefixChange(ElementPattern<String> prefixCondition) {
    }

    /** The list would be asked for again on every change of the typed prefix: nothing to redo here. */
    public void restartCompletionOnAnyPrefixChange() {
    }

    /** The stand-in runs one contributor a request: no other contributor remains to hand its results over. */
    public void runRemainingContributors(CompletionParameters parameters, Consumer<? super CompletionResult> consumer) {
    }

    /** Hands an element on as it is, already matched by the contributor that made it. */
    public void consume(LookupElement element) {
        consumer.accept(element);
    }

    public void stopHere() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
