/*
 * Puts a weak warning on each comma expression unless a for statement encloses it before any
 * braced block does, or the comma operator is overloaded. Annotate runs once per element, so each
 * nested comma is judged on its own.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.psi.CPPCommaExpression;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/*
  Why:
  Comma operator should only be used in for loops unless overloaded

  How:
  Filter loop headers
 */
public class CommaLoop implements Annotator
{
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {

        if (!(element instanceof CPPCommaExpression)) return;

        CPPForStatement parent;
        // The strict search starts at the parent and gives up at the first compound statement, so
        // a comma in a braced for body is still reported while one in the header is not.
        if ((parent = PsiTreeUtil.getParentOfType(element,
                CPPForStatement.class, true,
                CPPCompoundStatement.class)) != null)
            return;

        if (element instanceof OverloadableOperator &&
                ((OverloadableOperator) element).isOverloaded())    return;

        holder.createWeakWarningAnnotation(element.getNode(), "Use of comma operator outside of loop header");
    }
}
