/*
 * Opens the completion popup after member-access and scope operators in C/C++ files: always after
 * '.', '#' or '@', after ':' only when it completes '::' in files whose extension is not "c", and
 * after '>' only when it completes '->'.
 */
package com.huawei.histudio.cpp.completion;

import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Support auto pop on '.','#','@',':','>'.
 *
 */
public class CppTypedHandler extends TypedHandlerDelegate {
    /**
     * Decides whether the typed character opens the completion popup.
     *
     * @param char_c
     *            typed char
     * @param my_project
     *            project
     * @param editor
     *            editor
     * @param psi_file
     *            file
     * @return result
     */
    @Override
    @NotNull
    public Result checkAutoPopup(char char_c, @NotNull Project my_project, @NotNull Editor editor, @NotNull PsiFile psi_file) {
        if (psi_file.getLanguage() instanceof CPPLanguage) {
            boolean shouldShowPopup = false;
            VirtualFile fn = psi_file.getVirtualFile();
            // Files whose extension is "c" in any letter case are treated as C, so a second ':'
            // does not trigger the popup there.
            boolean isCPP = !"c".equalsIgnoreCase(fn.getExtension());

            int offset = editor.getCaretModel().getOffset();
            // The typed character is not yet in the document when this runs, so offset - 1 points
            // at the preceding character; typing ':' after "a:" finds a COLON token and forms
            // '::'.
            PsiElement psi_element = psi_file.findElementAt(offset - 1);
            if (psi_element != null) {
                IElementType type = psi_element.getNode().getElementType();
                shouldShowPopup = isCPP && char_c == ':' && CPPElementTypes.COLON.equals(type);
                shouldShowPopup = shouldShowPopup || char_c == '>' && CPPElementTypes.MINUS.equals(type);
                shouldShowPopup = shouldShowPopup || char_c == '.' || char_c == '#' || char_c == '@';
                if (shouldShowPopup) {
                    AutoPopupController.getInstance(my_project).scheduleAutoPopup(editor);
                    // STOP keeps later handlers from deciding the popup for this keystroke, while
                    // CONTINUE below leaves the decision to them.
                    return Result.STOP;
                }
            }
        }
        return Result.CONTINUE;
    }
}
