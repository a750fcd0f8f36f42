// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.psi.JavaResolveResult;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.PsiAssignmentExpression;
import com.intellij.psi.PsiCall;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiExpressionList;
import com.intellij.psi.PsiForStatement;
import com.intellij.psi.PsiIfStatement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParenthesizedExpression;
import com.intellij.psi.PsiPolyadicExpression;
import com.intellij.psi.PsiReturnStatement;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiVariable;
import com.intellij.psi.PsiWhileStatement;
import com.intellij.psi.util.PsiTypesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The types the code around an expression expects of it: a variable's or assignment target's type, the method's return
 * type, boolean for conditions and logical operands, and the parameter types of the methods an argument may go to.
 */
public class ExpectedTypesProvider {
    /**
     * In this stub forCompletion and usedAfter are ignored, and a context not matched below gives
     * an empty array, where IntelliJ infers expected types in many more places.
     */
    public static ExpectedTypeInfo[] getExpectedTypes(PsiExpression expression, boolean forCompletion, boolean voidable,
            boolean usedAfter) {
        List<PsiType> types = new ArrayList<>();
        PsiExpression child = expression;
        PsiElement parent = expression == null ? null : expression.getParent();
        while (parent instanceof PsiParenthesizedExpression) {
            child = (PsiExpression) parent;
            parent = parent.getParent();
        }
        if (parent instanceof PsiVariable && ((PsiVariable) parent).getInitializer() == child) {
            types.add(((PsiVariable) parent).getType());
        } else if (parent instanceof PsiAssignmentExpression && ((PsiAssignmentExpression) parent).getRExpression() == child) {
            PsiExpression target = ((PsiAssignmentExpression) parent).getLExpression();
            types.add(target == null ? null : target.getType());
        } else if (parent instanceof PsiReturnStatement) {
            types.add(PsiTypesUtil.getMethodReturnType(parent));
        } else if (parent instanceof PsiIfStatement && ((PsiIfStatement) parent).getCondition() == child
                || parent instanceof PsiWhileStatement && ((PsiWhileStatement) parent).getCondition() == child
                || parent instanceof PsiForStatement && ((PsiForStatement) parent).getCondition() == child
                || parent instanceof PsiPolyadicExpression && (((PsiPolyadicExpression) parent).getOperationTokenType()
                == JavaTokenType.ANDAND || ((PsiPolyadicExpression) parent).getOperationTokenType() == JavaTokenType.OROR)) {
            types.add(PsiType.BOOLEAN);
        } else if (parent instanceof PsiExpressionList && parent.getParent() instanceof PsiMethodCallExpression) {
            int index = Arrays.asList(((PsiExpressionList) parent).getExpressions()).indexOf(child);
            for (JavaResolveResult result : ((PsiMethodCallExpression) parent.getParent()).getMethodExpression().multiResolve(true)) {
                PsiParameter[] parameters = result.getElement() instanceof PsiMethod
                        ? ((PsiMethod) result.getElement()).getParameterList().getParameters() : PsiParameter.EMPTY_ARRAY;
                if (index >= 0 && index < parameters.length && !types.contains(parameters[index].getType())) {
                    types.add(parameters[index].getType());
                }
            }
        } else if (parent instanceof PsiExpressionList && parent.getParent() instanceof PsiCall) {
            PsiMethod constructor = ((PsiCall) parent.getParent()).resolveMethod();
            int index = Arrays.asList(((PsiExpressionList) parent).getExpressions()).indexOf(child);
            if (constructor != null && index >= 0 && index < constructor.getParameterList().getParametersCount()) {
                types.add(constructor.getParameterList().getParameters()[index].getType());
            }
        }
        // Every result here has the kind TYPE_OR_SUBTYPE, while IntelliJ also gives other kinds
        // where the context calls for them.
        return types.stream().filter(type -> type != null && (voidable || type != PsiType.VOID))
                .map(type -> new ExpectedTypeInfo(type, ExpectedTypeInfo.TYPE_OR_SUBTYPE)).toArray(ExpectedTypeInfo[]::new);
    }
}
