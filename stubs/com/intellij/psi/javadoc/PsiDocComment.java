// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.javadoc;

import com.intellij.psi.PsiComment;

/** A Javadoc comment. */
public interface PsiDocComment extends PsiComment {
}
