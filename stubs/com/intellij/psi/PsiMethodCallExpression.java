// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A Java method call. */
public interface PsiMethodCallExpression extends PsiCallExpression {
    PsiReferenceExpression getMethodExpression();

    @Override
    default PsiMethod resolveMethod() {
        PsiElement target = getMethodExpression().resolve();
        return target instanceof PsiMethod ? (PsiMethod) target : null;
    }

    @Override
    default void accept(PsiElementVisitor visitor) {
        if (visitor instanceof JavaElementVisitor) {
            ((JavaElementVisitor) visitor).visitMethodCallExpression(this);
        } else {
            visitor.visitElement(this);
        }
    }
}
