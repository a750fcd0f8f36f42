/*
 * Undoes brace completion when a '{' is erased by backspace in a C++ file. beforeCharDeleted
 * records in braceTyped whether the removed character was a C++ '{', and charDeleted, called
 * afterwards, acts only when that flag is set. It returns false when BraceMatchUtils reports the
 * braces matched; otherwise it deletes a '}' right after the caret plus a ';' after that.
 */
package com.huawei.ideacpp.editor;

import com.huawei.histudio.cpp.utils.BraceMatchUtils;
import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.codeInsight.editorActions.BackspaceHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * 括号匹配移除
 */
public class CPPBraceDelete extends BackspaceHandlerDelegate {
    /**
     * Carries state from beforeCharDeleted to charDeleted for one deletion.
     */
    private boolean braceTyped;

    @Override
    public void beforeCharDeleted(char c, @NotNull PsiFile file, @NotNull Editor editor) {
        braceTyped = (file.getLanguage() instanceof CPPLanguage && c == '{');
    }

    @Override
    public boolean charDeleted(char c, @NotNull PsiFile file, @NotNull Editor editor) {
        if (!braceTyped) {
            return false;
        }

        int offset = editor.getCaretModel().getOffset();
        int caretOffset = offset;
        HighlighterIterator iterator = ((EditorEx) editor).getHighlighter().createIterator(offset);
        int matchedLeft
            = BraceMatchUtils.findMostBrace(iterator, CPPElementTypes.LBRACE, CPPElementTypes.RBRACE, true);

        if (matchedLeft >= 0) {
            iterator = ((EditorEx) editor).getHighlighter().createIterator(matchedLeft);
            boolean braceMatched = BraceMatchUtils.braceMatched(iterator, CPPElementTypes.RBRACE,
                CPPElementTypes.LBRACE, false);
            if (braceMatched) {
                return false;
            }
        }
        String text = editor.getDocument().getText();
        // The range grows from the caret: with '};' next it spans two characters, with '}' alone
        // one, and with anything else it stays empty, so nothing is deleted.
        if (offset < text.length() && text.charAt(offset) == '}') {
            offset++;
            if (offset < text.length() && text.charAt(offset) == ';') {
                offset++;
            }
        }
        editor.getDocument().deleteString(caretOffset, offset);
        braceTyped = false;
        // True tells the platform this handler dealt with the deletion.
        return true;
    }
}
