package com.huawei.deveco.res.databind.utils;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiType;

import org.jetbrains.annotations.NotNull;

/**
 * Rules of the bindable properties of model classes.
 */
public final class BrUtil {
    private static final String GETTER_PREFIX = "get";

    private BrUtil() {
    }

    /**
     * A getter is named "get" and a capital, takes no parameters and returns a value, such as
     * getUserName().
     */
    public static boolean isGetter(@NotNull PsiMethod method) {
        String name = method.getName();
        if (name.length() <= GETTER_PREFIX.length() || !name.startsWith(GETTER_PREFIX)
            || !Character.isUpperCase(name.charAt(GETTER_PREFIX.length()))) {
            return false;
        }
        PsiType returnType = method.getReturnType();
        return method.getParameterList().getParametersCount() == 0 && returnType != null
            && !PsiType.VOID.equals(returnType);
    }
}
