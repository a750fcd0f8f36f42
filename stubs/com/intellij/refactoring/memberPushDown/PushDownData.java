// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.memberPushDown;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.classMembers.MemberInfoBase;

import java.util.List;

/** What a push down moves: the class the members leave and the chosen members. */
public class PushDownData<M extends MemberInfoBase<T>, T extends PsiElement> {
    private final PsiElement sourceClass;

    private final List<M> membersToMove;

    public PushDownData(PsiElement sourceClass, List<M> membersToMove) {
        this.sourceClass = sourceClass;
        this.membersToMove = membersToMove;
    }

    public PsiElement getSourceClass() {
        return sourceClass;
    }

    public List<M> getMembersToMove() {
        return membersToMove;
    }
}
