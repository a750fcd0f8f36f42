/*
 * Decides which typed characters commit the selected plugin suggestion in a Java completion popup.
 * A null result leaves the character to the default handling. That happens for non-Java files, for
 * a missing or invalid current item, and for items without a suggestion stored under
 * JavaAssistContributor.SUGGESTION_KEY. Otherwise '=', '.' and ';' can select the item and close
 * the lookup, depending on the suggestion's type and on where that character sits in the
 * suggestion text relative to what is already typed.
 */
package com.huawei.codecomplete.contributors;

import com.huawei.code.complete.suggestions.AssignmentSuggestion;
import com.huawei.code.complete.suggestions.ChainSuggestion;
import com.huawei.code.complete.suggestions.ISuggestion;
import com.huawei.code.complete.suggestions.ISuggestionWithResult;
import com.huawei.code.complete.suggestions.InvocationSuggestion;
import com.huawei.code.complete.suggestions.ThrowSuggestion;
import com.intellij.codeInsight.lookup.CharFilter;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.lang.java.JavaLanguage;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.Nullable;

public class JavaAssistCharFilter extends CharFilter {
    @Nullable
    public Result acceptChar(char c, int prefixLength, @Nonnull Lookup lookup) {
        Objects.requireNonNull(lookup);

        if (lookup.getPsiFile() == null || !lookup.getPsiFile().getLanguage().isKindOf(JavaLanguage.INSTANCE)) {
            return null;
        }

        LookupElement item = lookup.getCurrentItem();
        if (item == null || !item.isValid()) {
            return null;
        }

        ISuggestion suggestion = item.getUserData(JavaAssistContributor.SUGGESTION_KEY);
        if (suggestion == null) {
            return null;
        }
        String suggestionString = suggestion.suggestionString();

        if (c == '=') {
            if (suggestion instanceof ISuggestionWithResult && ((ISuggestionWithResult) suggestion).canExtractResult()) {
                // always commit variable declaration with suggestions like 'Integer integer ='
                return Result.SELECT_ITEM_AND_FINISH_LOOKUP;
            }
            // The typed '=' commits only when the suggestion's own '=' lies beyond the typed
            // prefix. Example: for "x = foo" with prefix length 1, the '=' at index 2 is greater
            // than 1, so the item is committed.
            if (suggestion instanceof AssignmentSuggestion &&
                    (suggestionString.lastIndexOf('=') > prefixLength)) {
                // in case of assignment, commit autocompletion
                return Result.SELECT_ITEM_AND_FINISH_LOOKUP;
            }
        }

        // Example: for "list.stream" with prefix "li" (length 2), the last '.' at index 4 is
        // greater than 2, so typing '.' commits.
        if (c == '.' && suggestion instanceof ChainSuggestion &&
                suggestionString.lastIndexOf('.') > prefixLength) {
            // commit a chain completion when the user types a dot before its last part
            return Result.SELECT_ITEM_AND_FINISH_LOOKUP;
        }

        if (c == ';') {
            // For a chain, only its last part decides whether ';' commits. A chain ending in an
            // invocation commits, one ending in anything else does not.
            ISuggestion effectiveSuggestion = suggestion;
            if (suggestion instanceof ChainSuggestion) {
                List<ISuggestion> parts = ((ChainSuggestion) suggestion).getParts();
                effectiveSuggestion = parts.get(parts.size() - 1);
            }
            if (effectiveSuggestion instanceof InvocationSuggestion ||
                effectiveSuggestion instanceof ThrowSuggestion) {
                return Result.SELECT_ITEM_AND_FINISH_LOOKUP;
            }
        }

        return null;
    }
}
