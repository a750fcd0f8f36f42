/*
 * Supplies JavaScript completion with two routes. Positions inside single- or double-quoted string
 * tokens are excluded first. For a file named "fragment.js", items come from the debugger adapter
 * singleton. For any other file, the inherited runEditorCompletion fills a result set that may be
 * adapted for Emmet-style prefixes.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.lsp.base.AceCompletionProvider;
import com.huawei.ace.utils.AdaptEmmetUtil;
import com.huawei.ace.utils.CompletionProviderUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * JavaScriptCompletionProvider used for providing js completion and debugging support
 */
public class JavaScriptCompletionProvider extends AceCompletionProvider {
    private static final Logger LOG = Logger.getInstance(JavaScriptCompletionProvider.class);
    /**
     * String token types, used both to exclude string positions and to build the Emmet-adapted
     * result set.
     */
    private final Set<IElementType> elementTypes =
            new HashSet<>(Arrays.asList(JavaScriptTypes.DSTRING, JavaScriptTypes.SSTRING));

    @Override
    protected void addCompletions(
            @NotNull CompletionParameters parameters,
            @NotNull ProcessingContext context,
            @NotNull CompletionResultSet result) {
        if (parameters == null) {
            return;
        }

        if (CompletionProviderUtil.isCompleteExclude(parameters, JavaScriptLanguage.INSTANCE, elementTypes)) {
            return;
        }

        // Get the right result set according to different situation about "."/"/" etc.
        CompletionResultSet newResult = CompletionProviderUtil.getNewResult(result);
        // When the prefix is not slash-style, the Emmet-adapted set replaces the one from
        // getNewResult. Otherwise the slash-aware set is kept.
        String prefix = AdaptEmmetUtil.getElementPrefix(result);
        if (!CompletionProviderUtil.isSlashPrefix(prefix)) {
            newResult = AdaptEmmetUtil.getJsEmmetResult(parameters, result, elementTypes);
        }

        // debugger adapt
        if ("fragment.js".equals(parameters.getOriginalFile().getVirtualFile().getName())) {
            if (isNumber(
                    parameters)) { // no completion for debugger when content is like: conststr='2| for debugger,
                // can't get right result
                return;
            }

            Iterable<? extends LookupElement> resultSet =
                    JavaScriptDebugCompletionAdapter.getInstance().getCompletionResult(parameters);
            if (resultSet != null) {
                // A null result set from the adapter adds nothing to the completion list.
                result.addAllElements(resultSet);
            }
        } else {
            // Cancellation is caught separately and rethrown to the platform, while other
            // failures are logged with their stack trace.
            try {
                runEditorCompletion(parameters, newResult);
            } catch (ProcessCanceledException pce) {
                throw pce;
            } catch (Exception e) {
                LOG.warn("LSP Completions ended with an error", e);
            }
        }
    }

    /**
     * Reads the character just before the caret inside a read action and reports whether it is a
     * digit. For example, with "a = 12" and the caret after 2, the character is '2', so the result
     * is true. At offset 0 a space is returned, which is not a digit, so the result is false. A
     * missing editor also gives false.
     */
    private boolean isNumber(CompletionParameters parameters) {
        Editor editor = parameters.getEditor();
        if (null != editor) {
            char triggerChar = ApplicationUtils.computableReadAction(() -> {
                int tailOffset = editor.getCaretModel().getOffset();
                if (tailOffset <= 0) {
                    return ' ';
                }
                return editor.getDocument().getCharsSequence().charAt(tailOffset - 1);
            });
            return Character.isDigit(triggerChar);
        }
        return false;
    }
}
