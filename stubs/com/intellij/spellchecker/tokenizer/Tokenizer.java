// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.spellchecker.tokenizer;

import com.intellij.psi.PsiElement;

/** Hands the parts of an element to check to a consumer. */
public abstract class Tokenizer<T extends PsiElement> {
    public abstract void tokenize(T element, TokenConsumer consumer);
}
