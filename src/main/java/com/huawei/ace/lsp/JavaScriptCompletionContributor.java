/*
 * Registers one JavaScript completion provider for basic completion, limited to the pattern that
 * the inherited usePattern returns.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.lsp.base.AceCompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;

/**
 * completion provider for js debugging feature
 */
public class JavaScriptCompletionContributor extends AceCompletionContributor {
    public JavaScriptCompletionContributor() {
        extend(CompletionType.BASIC, usePattern(), new JavaScriptCompletionProvider());
    }
}
