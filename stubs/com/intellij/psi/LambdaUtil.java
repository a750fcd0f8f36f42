// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Lambda helpers; the stand-in infers no functional interface types. */
public class LambdaUtil {
    /** The method of the lambda's functional interface: the stand-in does not infer it. */
    public static PsiMethod getFunctionalInterfaceMethod(PsiElement element) {
        return null;
    }

    public static boolean notInferredType(PsiType type) {
        return type == null;
    }
}
