/*
 * Supplies completion items fetched from a language server through the editor's event manager.
 * addCompletions calls runEditorCompletion, which maps the caret offset to an LSP position, asks
 * the manager for items, and keeps those that pass isContainChars for the current prefix. If
 * exactly one item is left and it is an emmet item, addAllElements adds it under a prefix matcher
 * that accepts every name. Otherwise the filtered items go straight into the result set.
 */
package com.huawei.ace.lsp.base;

import com.huawei.ace.utils.AdaptEmmetUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.openapi.application.ex.ApplicationUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicatorProvider;
import com.intellij.patterns.StandardPatterns;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.lsp4j.Position;
import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.DocumentUtils;

public class AceCompletionProvider extends CompletionProvider<CompletionParameters> {
    private static final Logger LOG = Logger.getInstance(AceCompletionProvider.class);

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
        @NotNull ProcessingContext context,
        @NotNull CompletionResultSet result) {
        // Exceptions from the server lookup are logged and not rethrown, so a failing or cancelled
        // request adds no items but does not break completion.
        try {
            runEditorCompletion(parameters, result);
        } catch (ProcessCanceledException ignored) {
            LOG.warn("ProcessCanceledException can be ignored");
        } catch (Exception e) {
            LOG.warn("LSP Completions ended with an error", e);
        }
    }

    protected void runEditorCompletion(@NotNull CompletionParameters parameters, CompletionResultSet result)
        throws Exception {
        // The lookup runs under the global progress indicator so that a cancelled completion
        // session interrupts it. The callable returns null because only its effect on result
        // matters.
        ApplicationUtil.runWithCheckCanceled(() -> {
            Editor editor = parameters.getEditor();
            int offset = parameters.getOffset();
            Position serverPos = DocumentUtils.offsetToLSPPos(editor, offset);
            EditorEventManager manager = EditorEventManagerBase.forEditor(editor);
            if (manager != null) {
                List<LookupElement> lookupElementList = selectLookupItems(parameters, manager, result, serverPos);
                // A single emmet item goes through addAllElements, whose accept-all matcher keeps
                // the item from being filtered out by the typed prefix.
                if (lookupElementList.size() == 1 && AdaptEmmetUtil.isEmmet(lookupElementList.get(0))) {
                    // 处理style中 {color:"red"}补全emmet能力
                    addAllElements(result, lookupElementList);
                } else {
                    result.addAllElements(lookupElementList);
                }
            }
            return null;
        }, ProgressIndicatorProvider.getGlobalProgressIndicator());
    }

    private List<LookupElement> selectLookupItems(CompletionParameters parameters,
        EditorEventManager manager,
        CompletionResultSet result,
        Position serverPos) {
        List<LookupElement> lookupItems = new ArrayList<>();
        String prefix = result.getPrefixMatcher().getPrefix();
        manager.completion(serverPos).forEach(lookupElement -> {
            if (isContainChars(prefix, lookupElement, parameters)) {
                lookupItems.add(lookupElement);
            }
        });
        return lookupItems;
    }

    /**
     * lookupElement被选中后，在文本被插入前会进行一次字符串匹配。规则是对比插入的文本和editor的prefix。
     * <p>
     * html中对于大部分元素都是可以用emmet补全的，而idea本身的emmet无此能力。在此采取的应对方式：
     * 只要发现是emmet，就提供一个假emmet元素，让插入文本永远和prefix一样。只有这样才可以在文本插入时顺利结束。
     * <p>
     * css中是没有emmet的。如果css被emmet在这里拦截，会导致补全结果只有一个于是被直接应用
     */
    private boolean isContainChars(String prefix, LookupElement lookupElement, CompletionParameters parameters) {
        // A null element gives an empty item text, which fails the contains test for any non-empty
        // prefix.
        String itemText = Optional.ofNullable(lookupElement)
            .map(LookupElementPresentation::renderElement)
            .map(LookupElementPresentation::getItemText)
            .orElse("");
        // <div /> 补全结果会不存在内容
        if (prefix.indexOf("/") == prefix.length() - 1) {
            // This case is reached when the first slash is the last character of the prefix, for
            // example "div/" (indexOf 3, length 4). An empty prefix also lands here because -1
            // equals 0 - 1, so every item is kept. "a//" does not land here (indexOf 1, length - 1
            // is 2).
            return true;
        }
        // emmet判断。由于key和value是有其余匹配机制，所以这里只处理span{}
        if (AdaptEmmetUtil.isHmlBraceTextEmmet(parameters, itemText)) {
            return true;
        }
        // This is a plain case-sensitive substring test anywhere in the text, so the prefix "ol"
        // keeps "color".
        if (!itemText.contains(prefix)) {
            return false;
        }
        return true;
    }

    // 这是解决style里emmet补全的重要一步
    private void addAllElements(CompletionResultSet result, List<LookupElement> lookupElementList) {
        String prefix = AdaptEmmetUtil.getElementPrefix(result);
        // The wrapped result set uses a matcher that accepts every name, so the emmet item is
        // shown even though its text differs from the typed prefix.
        CompletionResultSet newResult = Optional.ofNullable(result)
            .map(result1 -> result.withPrefixMatcher(new MyPrefixMatcher(prefix)))
            .orElse(null);
        if (newResult != null) {
            newResult.addAllElements(lookupElementList);
            // Completion restarts when the typed prefix changes to a value that starts with the
            // original prefix, so the list is requested again rather than narrowed by the
            // accept-all matcher.
            newResult.restartCompletionOnPrefixChange(StandardPatterns.string().startsWith(prefix));
        }
    }

    /**
     * Keeps CamelHumpMatcher's prefix but reports every name as a match.
     */
    private static class MyPrefixMatcher extends CamelHumpMatcher {
        public MyPrefixMatcher(String prefix) {
            super(prefix);
        }

        @Override
        public boolean prefixMatches(@NotNull String name) {
            return true;
        }
    }
}
