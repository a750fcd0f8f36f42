/*
 * Pairs a suggestion with the PSI element where its text was found in the file; either field may
 * be null.
 */
package com.huawei.codecomplete.contributors;

import com.huawei.code.complete.suggestions.ISuggestion;
import com.intellij.psi.PsiElement;

import javax.annotation.Nullable;

public class SuggestionElement {

    public final ISuggestion suggestion;

    public final PsiElement element;

    public SuggestionElement(@Nullable ISuggestion suggestion, @Nullable PsiElement element) {
        this.suggestion = suggestion;
        this.element = element;
    }

}
