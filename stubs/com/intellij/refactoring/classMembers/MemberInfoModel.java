// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

/** Tells which members may be chosen and what is wrong with a choice. */
public interface MemberInfoModel<T extends PsiElement, U extends MemberInfoBase<T>> {
    int OK = 0;

    int WARNING = 1;

    int ERROR = 2;

    boolean isMemberEnabled(U member);

    boolean isCheckedWhenDisabled(U member);

    boolean isAbstractEnabled(U member);

    boolean isAbstractWhenDisabled(U member);

    Boolean isFixedAbstract(U member);

    int checkForProblems(U member);

    String getTooltipText(U member);

    void memberInfoChanged(MemberInfoChange<T, U> event);
}
