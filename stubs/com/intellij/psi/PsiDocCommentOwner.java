// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.psi.javadoc.PsiDocComment;

/** A member that can have a doc comment. */
public interface PsiDocCommentOwner extends PsiMember {
    default PsiDocComment getDocComment() {
        return null;
    }

    default boolean isDeprecated() {
        return false;
    }
}
