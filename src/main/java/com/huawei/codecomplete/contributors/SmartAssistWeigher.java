/*
 * Gives every completion item carrying a suggestion under JavaAssistContributor.SUGGESTION_KEY the
 * weight true and all other items false.
 */
package com.huawei.codecomplete.contributors;

import com.intellij.codeInsight.completion.CompletionLocation;
import com.intellij.codeInsight.completion.CompletionWeigher;
import com.intellij.codeInsight.lookup.LookupElement;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

public class SmartAssistWeigher extends CompletionWeigher {
    @Override
    public Boolean weigh(@Nonnull LookupElement element, @NotNull CompletionLocation location) {
        return element.getUserData(JavaAssistContributor.SUGGESTION_KEY) != null; // move every our results to the top
    }
}
