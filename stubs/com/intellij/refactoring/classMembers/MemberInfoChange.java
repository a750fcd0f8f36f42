// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;
import java.util.Collection;

/** The members whose choice changed. */
public class MemberInfoChange<T extends PsiElement, U extends MemberInfoBase<T>> {
    private final Collection<U> changedMembers;

    public MemberInfoChange(Collection<U> changedMembers) {
        this.changedMembers = changedMembers;
    }

    public Collection<U> getChangedMembers() {
        return changedMembers;
    }
}
