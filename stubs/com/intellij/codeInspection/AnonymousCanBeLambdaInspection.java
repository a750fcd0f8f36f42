// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiAnonymousClass;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiType;

import java.util.Set;

/** Turns anonymous classes into lambdas; the stand-in infers no functional types, so it converts none. */
public class AnonymousCanBeLambdaInspection {
    public static boolean canBeConvertedToLambda(PsiAnonymousClass aClass, boolean acceptParameterizedFunctionTypes,
            Set<String> ignoredRuntimeAnnotations) {
        return false;
    }

    public static PsiExpression replaceAnonymousWithLambda(PsiExpression expression, PsiType type) {
        return expression;
    }
}
