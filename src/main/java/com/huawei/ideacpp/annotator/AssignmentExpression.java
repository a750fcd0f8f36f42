package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.AssignmentToCompare;
import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPCommaExpression;
import com.huawei.ideacpp.psi.CPPConditionalExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPExpressionStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPIfStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.psi.query.ConditionalStructure;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/*
  Why:
  Unintentional assignment or confusion over whether a ==
  vs = is assigned tends to create defects in code.  Requiring
  assignment to stand out makes it more obviously a deliberate
  desire by the programmer.  Presumably, if performed near
  conditional logic operations (if, while, do while, for), the
  assignment value is more likely to be used in determining code
  flow.

  How:
  Warn when the assignment contains a ?: expression or is in the
  condition of a while, if or for statement.  Elsewhere, warn unless
  the assignment is an immediate child of an expression statement,
  another assignment or a comma expression.
 */

public class AssignmentExpression implements Annotator
{
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {

        if (!CPPPsiUtils.isAssignmentExpression(element))  return;

        CPPConditionalExpression conditional;
        // Checked before the statement tests, so an assignment with a ?: directly beneath it is
        // flagged wherever it appears, including loop and if bodies.
        if ((conditional = PsiTreeUtil.getChildOfType(element, CPPConditionalExpression.class)) != null) {
            annotateConditionalAssignment(element, holder);
            return;
        }

        CPPWhileStatement while_;
        // An assignment in the condition of an enclosing while is flagged here. Otherwise the
        // if, for and large-expression checks below still apply to this assignment.
        if ((while_ = PsiTreeUtil.getParentOfType(element, CPPWhileStatement.class)) != null) {
            if (isInConditionalCond(element, while_)) {
                annotateConditionalAssignment(element, holder);
                return;
            }
        }

        CPPIfStatement if_;
        if ((if_ = PsiTreeUtil.getParentOfType(element, CPPIfStatement.class)) != null) {
            if (isInConditionalCond(element, if_)) {
                annotateConditionalAssignment(element, holder);
                return;
            }
        }

        CPPForStatement for_;
        if ((for_ = PsiTreeUtil.getParentOfType(element, CPPForStatement.class)) != null) {
            if (isInConditionalCond(element, for_)) {
                annotateConditionalAssignment(element, holder);
                return;
            }
        }

        PsiElement parent;
        // Accepted forms are a whole statement, a chain such as a = b = c, an operand of a
        // comma expression, and the init or increment of a for.
        if ((parent = element.getParent()) instanceof CPPExpressionStatement)   return;
        if (parent instanceof CPPAssignExpression)   return;
        if (parent instanceof CPPCommaExpression)   return;
        if (parent instanceof CPPForStatement)   return;

        holder.createWeakWarningAnnotation(element.getNode(),
                "Assignment in large expression often confusing");
    }

    /**
     * False when the statement has no condition, e.g. for (;;). Otherwise the answer comes from
     * CPPPsiUtils.isTopLevelOrInCommaExpression against that condition.
     */
    private static boolean isInConditionalCond(@NotNull PsiElement element,
                                               @NotNull ConditionalStructure conditionalStructure) {
        CPPExpression cond;
        if ((cond = conditionalStructure.getCondition()) != null &&
            CPPPsiUtils.isTopLevelOrInCommaExpression(element, cond))
            return true;
        return false;
    }


    private static void annotateConditionalAssignment(@NotNull PsiElement element,
                                                      @NotNull AnnotationHolder holder) {
        Annotation ann = holder.createWeakWarningAnnotation(element.getNode(),
                "Assignment in conditional expression");
        // The quick fix needs a CPPAssignExpression. Other elements accepted by
        // isAssignmentExpression get the warning with no fix.
        if (element instanceof CPPAssignExpression) {
            ann.registerFix(new AssignmentToCompare((CPPAssignExpression)element));
        }
    }
}
