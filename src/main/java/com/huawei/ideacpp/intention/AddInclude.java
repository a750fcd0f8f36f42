/*
 * Offers an intention that inserts an `#include "file"` line into the current file, labelled with
 * the imported name and the header. The directive is parsed before the write command runs. Inside
 * the command, the file's top-level children are walked forward past leading comments to find
 * where the existing preprocessor directives end.
 */
package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPElementFactory;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Action to add include.
 */
public class AddInclude implements IntentionAction {
    private String fullName;
    private String includeFile;

    public AddInclude(String fullname, String includefile) {
        this.fullName = fullname;
        this.includeFile = includefile;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Import " + fullName + " from " + includeFile;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Add include";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return true;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file)
        throws IncorrectOperationException {
        // Built from the header name in quotes, never angle brackets, with a trailing newline so
        // the following code starts on its own line.
        final PsiElement newInclude = CPPElementFactory.produceTopLevel(file,
                "#include \"" + includeFile + "\"\n", PsiElement.class);

        WriteCommandAction.runWriteCommandAction(project, () -> {
            PsiElement firstChild = file.getFirstChild();
            PsiElement match = CPPPsiUtils.getNonWhitespaceSibling(firstChild, true);

            // Skip leading comments
            while (match != null && (match.getNode().getElementType() == CPPElementTypes.LINE_COMMENT
                    || match.getNode().getElementType() == CPPElementTypes.BLOCK_COMMENT)) {
                match = CPPPsiUtils.getNonWhitespaceSibling(match, true);
            }

            // When directives follow the comments, the walk continues across every consecutive
            // directive of any kind and inserts after the last one. For a file that begins with a
            // comment, two includes and a declaration, the new line lands after the second
            // include.
            if (match instanceof CPPPpDirective) {
                PsiElement otherInclude;
                while ((otherInclude = CPPPsiUtils.getNonWhitespaceSibling(match, true))
                    instanceof CPPPpDirective) {
                    match = otherInclude;
                }

                file.addAfter(newInclude, match);
            } else {
                // No directive follows the comments: insert after the first child if it is itself
                // a directive, otherwise at the very top, ahead of any comment.
                if (file.getFirstChild() instanceof CPPPpDirective) {
                    file.addAfter(newInclude, file.getFirstChild());
                } else {
                    file.addBefore(newInclude, file.getFirstChild());
                }
            }
        });
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
