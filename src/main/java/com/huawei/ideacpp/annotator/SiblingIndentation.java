/*
 * Warns when a statement directly follows an if, while or for statement, yet
 * CPPPsiUtils.isChildIndent on the editor document reports it as indented like that statement's
 * child. Each warning offers a ReformatIndentation fix for the misplaced statement.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.ReformatIndentation;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class SiblingIndentation implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPPsiElement)) {
            return;  // non c, ignore
        }

        // Takes the nearest preceding sibling that is a CPPPsiElement, skipping siblings of other
        // kinds. A null result fails all three instanceof tests below.
        CPPPsiElement siblingStmt = PsiTreeUtil.getPrevSiblingOfType(element, CPPPsiElement.class);
        if (!(siblingStmt instanceof CPPIfStatement)
                && !(siblingStmt instanceof CPPWhileStatement)
                && !(siblingStmt instanceof CPPForStatement)) {
            return;  // not conditional statement, ignore
        }

        // The indentation check works on the document text, so a file without a document cannot be
        // checked.
        Document document = element.getContainingFile().getViewProvider().getDocument();
        if (document == null) {
            return;  // no document, skip further check
        }

        // Only a true result from isChildIndent for the conditional and this element leads to the
        // warning.
        if (!CPPPsiUtils.isChildIndent(document, siblingStmt, element)) {
            return;
        }

        Annotation ann = holder.createWarningAnnotation(element.getNode(),
                "Indentation error, this is not contained in the body of previous conditional statement");
        ann.registerFix(new ReformatIndentation(element));
    }
}
