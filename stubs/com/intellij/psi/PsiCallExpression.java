// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A call that is an expression: a method call or a new expression. */
public interface PsiCallExpression extends PsiCall, PsiExpression {
}
