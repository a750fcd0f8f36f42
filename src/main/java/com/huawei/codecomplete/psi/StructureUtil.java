package com.huawei.codecomplete.psi;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiForStatement;
import com.intellij.psi.PsiIfStatement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.PsiWhileStatement;
import com.intellij.psi.util.PsiTreeUtil;

/**
 * Where an element stands in the structure of the code: its statement, its nearest structural parent, the condition
 * it may be part of.
 */
public class StructureUtil {
    /**
     * The nearest statement that is the element or contains it, within the element's member; null outside any
     * statement.
     */
    public static PsiStatement getDirectParentStatement(PsiElement element) {
        return PsiTreeUtil.getParentOfType(element, PsiStatement.class, false, PsiMember.class);
    }

    /**
     * Whether the element is the first thing of its statement, as where a keyword such as return could be typed.
     */
    public static boolean isInStatementStart(PsiElement element) {
        PsiStatement statement = getDirectParentStatement(element);
        return statement != null && statement.getTextRange().getStartOffset() == element.getTextRange().getStartOffset();
    }

    /**
     * Whether "this" can be used at the element: inside a member of a class that is not static.
     */
    public static boolean canUseThis(PsiElement element) {
        PsiMember member = PsiTreeUtil.getParentOfType(element, PsiMember.class);
        return member != null && !(member instanceof PsiClass) && member.getContainingClass() != null
                && !member.hasModifierProperty(PsiModifier.STATIC);
    }

    /**
     * The nearest ancestor that structures code: a statement, code block, variable, parameter or argument list,
     * member or class.
     */
    public static PsiElement getClosestStructuralParent(PsiElement element) {
        for (PsiElement current = element.getParent(); current != null; current = current.getParent()) {
            if (current instanceof PsiStatement || current instanceof PsiCodeBlock || current instanceof PsiVariable
                    || current instanceof PsiParameterList || current instanceof PsiExpressionList
                    || current instanceof PsiMember || current instanceof PsiFile) {
                return current;
            }
        }
        return null;
    }

    /**
     * The condition of an if, while or for statement; null for anything else.
     */
    public static PsiExpression getCondition(PsiElement element) {
        if (element instanceof PsiIfStatement) {
            return ((PsiIfStatement) element).getCondition();
        }
        if (element instanceof PsiWhileStatement) {
            return ((PsiWhileStatement) element).getCondition();
        }
        if (element instanceof PsiForStatement) {
            return ((PsiForStatement) element).getCondition();
        }
        return null;
    }
}
