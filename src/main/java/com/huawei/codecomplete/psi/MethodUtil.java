/*
 * Finds the method or lambda enclosing an element and, from it, a name and return type; also finds
 * a method whose body directly holds an element.
 */
package com.huawei.codecomplete.psi;

import com.huawei.codecomplete.app.model.TypedEntity;
import com.intellij.psi.LambdaUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLambdaExpression;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiTypesUtil;

import javax.annotation.Nullable;

import org.jetbrains.annotations.Contract;

public class MethodUtil {
    public static PsiElement getParentMethodOrLambda(@Nullable PsiElement element) {
        return PsiTreeUtil.getParentOfType(element, PsiMethod.class, PsiLambdaExpression.class);
    }

    public static PsiElement getParentMemberOrLambda(@Nullable PsiElement element) {
        return PsiTreeUtil.getParentOfType(element, PsiMember.class, PsiLambdaExpression.class);
    }

    /**
     * The name comes from the method, or for a lambda from its functional interface method; the
     * type comes from PsiTypesUtil for the element. A constructor has no return type, so its class
     * type stands in. Null results when there is no enclosing method or lambda, or no name can be
     * found.
     */
    public static TypedEntity getParentMethodTypeAndName(@Nullable PsiElement element) {
        PsiElement parentMethodOrLambda = getParentMethodOrLambda(element);
        if (parentMethodOrLambda != null) {
            PsiType parentMethodReturnType = PsiTypesUtil.getMethodReturnType(element);
            String name = null;
            if (parentMethodOrLambda instanceof PsiMethod) {
                name = ((PsiMethod)parentMethodOrLambda).getName();
            } else {
                PsiMethod interfaceMethod = LambdaUtil.getFunctionalInterfaceMethod(parentMethodOrLambda);
                if (interfaceMethod != null) {
                    name = interfaceMethod.getName();
                }
            }
            if (parentMethodOrLambda instanceof PsiMethod && parentMethodReturnType == null) {
                PsiMethod parentMethod = (PsiMethod) parentMethodOrLambda;
                if (parentMethod.isConstructor()) {
                    PsiClass containingClass = parentMethod.getContainingClass();
                    if (containingClass != null) {
                        parentMethodReturnType = PsiTypesUtil.getClassType(containingClass);
                    }
                }
            }
            return name == null ? null : new TypedEntity(parentMethodReturnType, name);
        }
        return null;
    }

    @Contract("null -> null")
    static PsiMethod getDirectParentMethod(PsiElement element) {
        // The search stops at a lambda or class boundary, so elements in a lambda or in a local or
        // anonymous class give null. The element must also lie inside the body, so parameters and
        // the signature give null.
        PsiMethod parentMethod = PsiTreeUtil.getParentOfType(element, PsiMethod.class, true, PsiLambdaExpression.class, PsiClass.class);
        if (parentMethod != null && PsiTreeUtil.isAncestor(parentMethod.getBody(), element, true)) {
            return parentMethod;
        }
        return null;
    }
}
