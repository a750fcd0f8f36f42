// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

/** The request the items being weighed were made for. */
public class CompletionLocation {
    private final CompletionParameters parameters;

    public CompletionLocation(CompletionParameters parameters) {
        this.parameters = parameters;
    }

    public CompletionParameters getCompletionParameters() {
        return parameters;
    }
}
