/*
 * getInferredTypes walks up from the position to its member, keeping the child it came from so it
 * can tell which branch or operand holds the position. collectChecks reads instanceof tests out of
 * conditions, descending into && chains. The result maps a simple variable name to its tested
 * type.
 */
package com.huawei.codecomplete.psi;

import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiIfStatement;
import com.intellij.psi.PsiInstanceOfExpression;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiPolyadicExpression;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiWhileStatement;

import java.util.HashMap;
import java.util.Map;

/**
 * Types that variables are known to have at a position beyond their declared ones.
 */
class TypeInferUtils {
    /**
     * Variables narrowed by an "instanceof" check that holds at the position: the condition of an enclosing if or
     * while whose body holds it, or an earlier operand of an enclosing "&&". The nearest check of a name wins.
     */
    static Map<String, PsiType> getInferredTypes(PsiElement position) {
        Map<String, PsiType> types = new HashMap<>();
        PsiElement child = position;
        // The walk ends once the child is a member, so checks outside the enclosing member are
        // never used.
        for (PsiElement parent = position.getParent(); parent != null && !(child instanceof PsiMember);
                child = parent, parent = parent.getParent()) {
            // Only the then branch counts. A position in the else branch or in the condition
            // itself gains nothing here. In "if (o instanceof String) { o. }" the position gives o
            // → String.
            if (parent instanceof PsiIfStatement && ((PsiIfStatement) parent).getThenBranch() == child) {
                collectChecks(((PsiIfStatement) parent).getCondition(), types);
            } else if (parent instanceof PsiWhileStatement && ((PsiWhileStatement) parent).getBody() == child) {
                collectChecks(((PsiWhileStatement) parent).getCondition(), types);
            } else if (parent instanceof PsiPolyadicExpression
                    && ((PsiPolyadicExpression) parent).getOperationTokenType() == JavaTokenType.ANDAND) {
                // Only operands before the one holding the position count. In "a instanceof B && x
                // && c instanceof D", x sees a → B only.
                for (PsiExpression operand : ((PsiPolyadicExpression) parent).getOperands()) {
                    if (operand == child) {
                        break;
                    }
                    collectChecks(operand, types);
                }
            }
        }
        return types;
    }

    private static void collectChecks(PsiExpression condition, Map<String, PsiType> types) {
        if (condition instanceof PsiInstanceOfExpression) {
            PsiInstanceOfExpression check = (PsiInstanceOfExpression) condition;
            PsiTypeElement checkType = check.getCheckType();
            if (check.getOperand() instanceof PsiReferenceExpression && checkType != null
                    && ((PsiReferenceExpression) check.getOperand()).getQualifierExpression() == null) {
                // Unqualified names only, so "this.o instanceof X" is skipped. putIfAbsent keeps
                // the first check found. Because the walk goes outward, an inner "o instanceof
                // Integer" beats an outer "o instanceof Number".
                types.putIfAbsent(((PsiReferenceExpression) check.getOperand()).getReferenceName(), checkType.getType());
            }
        } else if (condition instanceof PsiPolyadicExpression
                && ((PsiPolyadicExpression) condition).getOperationTokenType() == JavaTokenType.ANDAND) {
            // Nested && chains are searched too. A "||" condition or a negated check adds nothing,
            // since neither guarantees the type.
            for (PsiExpression operand : ((PsiPolyadicExpression) condition).getOperands()) {
                collectChecks(operand, types);
            }
        }
    }
}
