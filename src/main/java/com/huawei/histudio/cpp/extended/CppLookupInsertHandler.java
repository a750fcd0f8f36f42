package com.huawei.histudio.cpp.extended;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;

import org.eclipse.lsp4j.CompletionItemKind;
import org.eclipse.lsp4j.InsertTextFormat;
import org.jetbrains.annotations.NotNull;

/**
 * Shared insert handler for C/C++ completion items. Each use arms it with the item's settings;
 * one insertion uses them up, and an unarmed handler leaves the inserted text as it is.
 */
public class CppLookupInsertHandler implements InsertHandler<LookupElement> {
    public static final CppLookupInsertHandler INSTANCE = new CppLookupInsertHandler();

    private String originalString;

    private InsertTextFormat format;

    private CompletionItemKind kind;

    private ExtendedEditorEventManager manager;

    private boolean doInsertHandle = false;

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement lookupElement) {
        if (!doInsertHandle) {
            return;
        }
        doInsertHandle = false;
        if (format == InsertTextFormat.Snippet && manager != null && originalString != null) {
            // The snippet text replaces the plain lookup string once document and PSI agree.
            context.commitDocument();
            manager.prepareAndRunSnippet(originalString);
        } else if ((kind == CompletionItemKind.Function || kind == CompletionItemKind.Method)
                && lookupElement.getLookupString().endsWith("()")) {
            // Puts the caret between the parentheses of a call.
            int offset = context.getEditor().getCaretModel().getOffset();
            context.getEditor().getCaretModel().moveToOffset(offset - 1);
        }
    }

    public void setOriginalString(String originalString) {
        this.originalString = originalString;
    }

    public void setFormat(InsertTextFormat format) {
        this.format = format;
    }

    public void setKind(CompletionItemKind kind) {
        this.kind = kind;
    }

    public void setManager(ExtendedEditorEventManager manager) {
        this.manager = manager;
    }

    public void setDoInsertHandle(boolean doInsertHandle) {
        this.doInsertHandle = doInsertHandle;
    }
}
