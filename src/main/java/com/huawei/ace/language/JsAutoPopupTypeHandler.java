/*
 * Opens completion popups while typing in JavaScript-language files when the typed character is in
 * CompletionProviderUtil.CHARACTER_SET. Before the character is inserted, checkAutoPopup schedules
 * a popup inside a quoted string or an import statement. After insertion, charTyped requests a
 * member lookup whose condition is checked against the updated text.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.utils.AdaptEmmetUtil;
import com.huawei.ace.utils.CompletionProviderUtil;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JsAutoPopupTypeHandler  extends TypedHandlerDelegate {
    private final Set<IElementType> elementTypes;
    
    public JsAutoPopupTypeHandler() {
        elementTypes = new HashSet<>(Arrays.asList(JavaScriptTypes.DSTRING, JavaScriptTypes.SSTRING));
    }

    @NotNull
    @Override
    public Result checkAutoPopup(char charTyped, @NotNull Project project, @NotNull Editor editor,
        @NotNull PsiFile file) {
        // The popup is scheduled only when the language and character checks pass and the caret is
        // in a double- or single-quoted string token or an import statement.
        if (canJsCompletion(charTyped, file)
            && (CompletionProviderUtil.isStringElementType(editor, file, elementTypes)
            || AdaptEmmetUtil.isImportStatement(editor))) {
            AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
        }
        return super.checkAutoPopup(charTyped, project, editor, file);
    }

    @Override
    public Result charTyped(char charTyped, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        if (canJsCompletion(charTyped, file)) {
            // file already passed the non-null check in isJavaScriptFile, so this path requests
            // the lookup and returns STOP, which keeps later delegates from handling this
            // character.
            return Optional.ofNullable(file).map(tempFile -> {
                invokeJsCompletion(charTyped, project, editor, file);
                return Result.STOP;
            }).orElse(Result.CONTINUE);
        }
        return super.charTyped(charTyped, project, editor, file);
    }

    private void invokeJsCompletion(char charTyped, @NotNull Project project, @NotNull Editor editor,
        @NotNull PsiFile file) {
        AutoPopupController.getInstance(project).autoPopupMemberLookup(editor,
            psiFile -> {
                // Inside a string, '@' never opens the popup. Otherwise the token's first and last
                // characters (the quotes) are stripped, and the popup opens only when the rest is
                // non-empty and ends with a slash character. For example, './pages/' becomes
                // ./pages/ and qualifies.
                if (CompletionProviderUtil.isStringElementType(editor, file, elementTypes) && charTyped != '@') {
                    int caretOffset = editor.getCaretModel().getOffset();
                    // 这里用caretOffset-1得到最后输入的元素
                    Optional<PsiElement> elementAt = Optional.ofNullable(file.findElementAt(caretOffset - 1));
                    return elementAt.map(PsiElement::getText).map(tempText -> tempText.substring(1, tempText.length() - 1))
                        .filter(text -> text.length() > 0 && CompletionProviderUtil.isSlash(text.charAt(text.length() - 1)))
                        .isPresent();
                }
                // Outside a string, or for '@', the popup depends only on whether the caret is in
                // an import statement.
                return AdaptEmmetUtil.isImportStatement(editor);
            });
    }

    private boolean canJsCompletion(char charTyped, @NotNull PsiFile file) {
        return isJavaScriptFile(file) && CompletionProviderUtil.CHARACTER_SET.contains(charTyped);
    }

    private boolean isJavaScriptFile(@NotNull PsiFile file) {
        return file != null && file.getLanguage() == JavaScriptLanguage.INSTANCE;
    }
}
