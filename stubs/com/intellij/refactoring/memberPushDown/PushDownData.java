// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.memberPushDown;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.refactoring.util.DocCommentPolicy;

import java.util.List;

/** What a push down moves: the class the members leave, the chosen members and the doc comment policy. */
public class PushDownData<M extends MemberInfoBase<T>, T extends PsiElement> {
    private final PsiElement sourceClass;

    private final List<M> membersToMove;

    private final DocCommentPolicy commentPolicy;

    public PushDownData(PsiElement sourceClass, List<M> membersToMove, DocCommentPolicy commentPolicy) {
        this.sourceClass = sourceClass;
        this.membersToMove = membersToMove;
        this.commentPolicy = commentPolicy;
    }

    public PsiElement getSourceClass() {
        return sourceClass;
    }

    public List<M> getMembersToMove() {
        return membersToMove;
    }

    public DocCommentPolicy getCommentPolicy() {
        return commentPolicy;
    }
}
