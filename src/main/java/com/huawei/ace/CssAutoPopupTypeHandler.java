/*
 * Triggers code completion in CSS-language files when '@' is typed. checkAutoPopup runs first and
 * schedules a popup only when the caret is at offset 0. charTyped handles '@' in a CSS file by
 * requesting a member lookup and returning STOP, so the typed character is not passed on. The
 * lookup's condition re-reads the caret when it is evaluated and accepts only when the element
 * just before the caret starts with '@'.
 */
package com.huawei.ace;

import com.huawei.ace.language.CssLanguage;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * css标签后是否触发自动补全
 *
 */
public class CssAutoPopupTypeHandler extends TypedHandlerDelegate {

    private final static Character AT_SIGN = '@';

    @NotNull
    @Override
    public Result checkAutoPopup(char charTyped, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        if (isCssFile(file)) {
            int offset = editor.getCaretModel().getOffset();
            // The caret offset is read from the editor and compared with 0, so '@' typed anywhere
            // else in the file schedules nothing here and is left to charTyped.
            if (offset == 0 && charTyped == AT_SIGN) {
                AutoPopupController.getInstance(project).scheduleAutoPopup(editor);
            }
        }
        return Result.CONTINUE;
    }

    @Override
    public Result charTyped(char charTyped, @NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        if (canCompletion(charTyped)) {
            if (!isCssFile(file)) {
                return Result.CONTINUE;
            }
            Optional<PsiFile> psiFile = Optional.ofNullable(file);
            return psiFile.map(item -> {
                invokeCompletion(project, editor, item);
                // Returning STOP ends typed-handler processing for this character once the lookup
                // has been requested.
                return Result.STOP;
            }).orElse(Result.CONTINUE);
        }
        return Result.CONTINUE;
    }

    private void invokeCompletion(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        AutoPopupController controller = AutoPopupController.getInstance(project);
        // The condition ignores its psiFile argument and checks the captured file instead.
        controller.autoPopupMemberLookup(editor, psiFile -> {
            if (isCssFile(file)) {
                int caretOffset = editor.getCaretModel().getOffset();
                // Looks at offset caretOffset - 1, the character just left of the caret. For
                // example, with the caret at 5 after typing '@', the element at 4 must begin with
                // '@' for the lookup to open.
                Optional<PsiElement> elementAt = Optional.ofNullable(file.findElementAt(caretOffset - 1));
                return elementAt
                    .map(PsiElement::getText)
                    .filter(text -> text.length() > 0 && canCompletion(text.charAt(0)))
                    .isPresent();
            }
            return false;
        });
    }

    private boolean canCompletion(char charTyped) {
        return (charTyped == AT_SIGN);
    }

    /**
     * The null check lets callers pass a null file, which is then treated as not CSS.
     */
    private boolean isCssFile(@NotNull PsiFile file) {
        return file != null && file.getLanguage() == CssLanguage.INSTANCE;
    }
}
