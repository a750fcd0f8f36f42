/*
 * Offers CSS completions by skipping excluded positions, widening the prefix matcher when the
 * typed prefix starts with "@", and handing the work to runEditorCompletion. Cancellation is
 * passed on to the platform, while any other failure is logged and yields no results.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.lsp.base.AceCompletionProvider;
import com.huawei.ace.utils.AdaptEmmetUtil;
import com.huawei.ace.utils.CompletionProviderUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * CompletionProvider
 */
public class CssCompeltionProvider extends AceCompletionProvider {
    private static final Logger LOG = Logger.getInstance(CssCompeltionProvider.class);

    /**
     * Holds only the STRING token type; the exclusion check uses it to decide where completion is
     * suppressed.
     */
    private final Set<IElementType> elementTypes = new HashSet<>(Arrays.asList(CssTypes.STRING));

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
        @NotNull CompletionResultSet result) {
        // 不在元素中，或者在特定元素中，需要将补全功过滤掉
        if (CompletionProviderUtil.isCompleteExclude(parameters, CssLanguage.INSTANCE, elementTypes)) {
            return;
        }
        CompletionResultSet newResult = CompletionProviderUtil.getNewResult(result);
        String atPrefix = AdaptEmmetUtil.getCssAtPrefix(parameters);
        if (checkAtPrefix(atPrefix)) {
            // With "@med" typed, the matcher becomes "@med", so at-rule candidates are matched
            // with the "@" included.
            newResult = newResult.withPrefixMatcher(atPrefix);
        }
        try {
            runEditorCompletion(parameters, newResult);
        }  catch (ProcessCanceledException e) {
            throw e;
        } catch (Exception e) {
            LOG.warn("LSP Completions ended with an error", e);
        }
    }

    private boolean checkAtPrefix(String atPrefix) {
        // Null or empty input gives false, and a lone "@" gives true.
        return StringUtil.isNotEmpty(atPrefix) && atPrefix.startsWith("@");
    }
}
