// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

/** The text completion puts at the caret of the file copy it parses. */
public class CompletionUtil {
    public static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz ";
    public static final String DUMMY_IDENTIFIER_TRIMMED = "IntellijIdeaRulezzz";

    /** The element of the original file that one of the copy stands for: the stand-in completes in the file itself. */
    public static <T extends com.intellij.psi.PsiElement> T getOriginalElement(T element) {
        return element;
    }
}
