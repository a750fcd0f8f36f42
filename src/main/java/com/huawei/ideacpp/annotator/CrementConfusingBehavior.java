package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.psi.CPPCommaExpression;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDereferenceExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPIndexer;
import com.huawei.ideacpp.psi.CPPPostDecrementExpression;
import com.huawei.ideacpp.psi.CPPPostIncrementExpression;
import com.huawei.ideacpp.psi.CPPPreDecrementExpression;
import com.huawei.ideacpp.psi.CPPPreIncrementExpression;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/*
  Why:
  Side-effects sandwiched inside of an expression are confusing.

  How:
  If a post/pre crement isn't the root of a statement, the argument
  of a dereference or an indexer, or in the increment portion of a
  for loop, warn user.
 */
public class CrementConfusingBehavior implements Annotator
{
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {

        if (!(element instanceof CPPPostDecrementExpression ||
                element instanceof CPPPostIncrementExpression ||
                element instanceof CPPPreDecrementExpression ||
                element instanceof CPPPreIncrementExpression))  return;

        PsiElement parent;

        // Allowed parents are a whole statement, the operand of a dereference and an indexer, as
        // in *p++ or a[i++].
        if ((parent = element.getParent()) instanceof CPPExpressionStatement)   return;
        if (parent instanceof CPPDereferenceExpression)   return;
        if (parent instanceof CPPIndexer) return;

        // Test increment section of an enclosing for header (not its body)
        final CPPForStatement stmt;
        // The search stops at a compound statement, so crements inside a braced body fall through
        // to the warning. An unbraced body still reaches the header test.
        if ((stmt = PsiTreeUtil.getParentOfType(element, CPPForStatement.class, true,
                CPPCompoundStatement.class)) != null) {
            final CPPExpression e;
            // Only an exact match with the increment expression passes. A crement in the init or
            // condition part is warned.
            final boolean inc = (e = stmt.getIncrement()) != null && e.equals(element);
            if (inc)   return;
            // Special test for comma operator in for statement
            if (e instanceof CPPCommaExpression &&
                    CPPPsiUtils.isTopLevelOrInCommaExpression(element, e))
                return;
        }

        holder.createWeakWarningAnnotation(element.getNode(),
                "Side-effects buried within a complex expression might be confusing");
    }
}
