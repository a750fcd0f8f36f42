/*
 * Finishes inserting an identifier suggestion, using helpers inherited from BaseInsertHandler.
 * When the lookup is accepted with Tab, it overwrites the reference at the caret and may remove a
 * duplicated generic argument list. It then commits the document, adds the suggestion's imports
 * and moves the caret by the suggestion's shift.
 */
package com.huawei.codecomplete.contributors;

import com.huawei.code.complete.suggestions.IdentifierSuggestion;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.TextRangeInterval;
import com.intellij.util.DocumentUtil;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;

public class IdentifierInsertHandler extends BaseInsertHandler {
    public IdentifierInsertHandler(@Nonnull IdentifierSuggestion suggestion) {
        super(suggestion);
    }
    @Override
    protected void doInsert(@Nonnull InsertionContext context, @NotNull LookupElementDecorator<LookupElement> item) {
        // The shift is counted from the tail offset. It is dropped when the inserted "<>" gets
        // deleted, so the caret stays at the tail.
        int cursorShift = suggestion.cursorShift();

        if ('\t' == context.getCompletionChar()) {
            overwriteTopmostReference(context);
            if (checkRemoveExtraGenerics(context)) {
                cursorShift = 0;
            }
        }
        // Synchronizes the PSI with the text edits made above before imports are added through it.
        context.commitDocument();
        addImports(suggestion.imports(), context);
        if (cursorShift != 0) {
            // Example: with tail offset 40 and a shift of -1, the caret lands at 39.
            int newCaretPos = context.getTailOffset();
            context.getEditor().getCaretModel().moveToOffset(newCaretPos + cursorShift);
        }
    }

    /**
     * Example: suggestion "ArrayList<>" inserted before existing text gives "ArrayList<>
     * <String>". Everything from tail-2, the start of "<>", up to the first non-space character is
     * deleted, leaving "ArrayList<String>". Returns true only when that deletion happened.
     */
    private boolean checkRemoveExtraGenerics(InsertionContext context) {
        if (suggestion.suggestionString().endsWith("<>")) {
            Document document = context.getDocument();
            int lineEndOffset = DocumentUtil.getLineEndOffset(context.getTailOffset(), document);
            int firstNonSpaceCharOffset = DocumentUtil.getFirstNonSpaceCharOffset(document, context.getTailOffset(), lineEndOffset);
            String text = document.getText(new TextRangeInterval(firstNonSpaceCharOffset, lineEndOffset));
            if (text.startsWith("<")) {
                document.deleteString(context.getTailOffset() - 2, firstNonSpaceCharOffset);
                return true;
            }
        }
        return false;
    }

}
