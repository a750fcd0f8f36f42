// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.spellchecker.tokenizer;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.spellchecker.inspections.Splitter;

/** Receives the parts of elements to check, each with the splitter that breaks it into words. */
public abstract class TokenConsumer {
    public void consumeToken(PsiElement element, Splitter splitter) {
        consumeToken(element, false, splitter);
    }

    public void consumeToken(PsiElement element, boolean useRename, Splitter splitter) {
        String text = element.getText();
        consumeToken(element, text, useRename, 0, TextRange.allOf(text), splitter);
    }

    /** The text (of the element, from the offset in it) and the range of the text to check. */
    public abstract void consumeToken(PsiElement element, String text, boolean useRename, int offset,
                                      TextRange rangeToCheck, Splitter splitter);
}
