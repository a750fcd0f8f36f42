/*
 * Holds one shared insert handler that, once armed, moves the caret one character left after a
 * completion is inserted and then disarms itself.
 */
package com.huawei.histudio.cpp.extended;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

public class LookupInsertHandlerWithOne implements InsertHandler<LookupElement> {
    public static final LookupInsertHandlerWithOne INSTANCE = new LookupInsertHandlerWithOne();
    /**
     * Starts false, so the handler does nothing until armed; the flag is shared by every holder of
     * INSTANCE.
     */
    private boolean doInsertHandle = false;

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement lookupElement) {
        if (!doInsertHandle) {
            return;
        }

        int offset = context.getEditor().getCaretModel().getOffset();
        // For example, a caret at 12 moves to 11.
        context.getEditor().getCaretModel().moveToOffset(offset - 1);
        resetParam();
    }

    private void resetParam() {
        doInsertHandle = false;
    }

    public void setDoInsertHandle(boolean doInsertHandle) {
        this.doInsertHandle = doInsertHandle;
    }
}
