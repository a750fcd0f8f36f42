package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.ReformatIndentation;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/*
  Why:
  Programmers can miss that bodies of conditionals need to be
  indented because they don't check for braces.  This makes the
  code far more confusing to maintain.

  How:
  For conditionals, examine location of child non-brace.  Compare
  to else element when available on ifs.  If warning, provide
  reformatting intention for just child.
 */
public class ConditionalIndentation implements Annotator
{
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {

        if (!(element instanceof CPPIfStatement) &&
            !(element instanceof CPPWhileStatement) &&
            !(element instanceof CPPForStatement))
            return;

        // getChildOfType looks only at direct children, so only a braced body of this
        // statement skips the check.
        if (PsiTreeUtil.getChildOfType(element, CPPCompoundStatement.class) != null) return;

        final Document doc;
        // Without a backing document the indentation cannot be measured, so nothing is reported.
        if ((doc = element.getContainingFile().getViewProvider().getDocument()) == null) return;

        // The body is taken to be the statement's last child.
        final PsiElement statement = element.getLastChild();
        // Nothing to warn about when the body is indented relative to the statement
        if (CPPPsiUtils.isChildIndent(doc, element, statement)) return;

        // For ifs, the body may also be indented relative to the adjacent else
        if (element instanceof CPPIfStatement) {
            final CPPIfStatement if_ = (CPPIfStatement) element;
            final PsiElement el_;
            // Only a non-whitespace sibling whose text is exactly "else" counts. Any other sibling
            // leaves else_ null, and only the statement comparison applies.
            final PsiElement else_ = ((el_ = CPPPsiUtils.getNonWhitespaceSibling(element, false)) != null &&
                    el_.getText().equals("else") ? el_ : null);
            if (else_ != null && CPPPsiUtils.isChildIndent(doc, else_, statement))    return;
        }

        Annotation ann = holder.createWarningAnnotation(element.getNode(),
                "The body of the conditional statement is not indented correctly");
        // The fix reformats just the body, not the whole statement.
        ann.registerFix(new ReformatIndentation(statement));
    }
}
