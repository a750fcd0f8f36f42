// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

/** The text completion puts at the caret of the file copy it parses. */
public class CompletionUtil {
    public static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz ";
    public static final String DUMMY_IDENTIFIER_TRIMMED = "IntellijIdeaRulezzz";
}
