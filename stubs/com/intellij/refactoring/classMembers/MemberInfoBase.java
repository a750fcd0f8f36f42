// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

/** A member offered by a refactoring, with whether it is chosen. */
public class MemberInfoBase<T extends PsiElement> {
    protected final T myMember;

    private boolean checked;

    protected String displayName;

    public MemberInfoBase(T member) {
        myMember = member;
    }

    public T getMember() {
        return myMember;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The member's name as the dialog lists it: the set name, else the member's name, else its text. */
    public String getDisplayName() {
        if (displayName != null) {
            return displayName;
        }
        if (myMember instanceof PsiNamedElement && ((PsiNamedElement) myMember).getName() != null) {
            return ((PsiNamedElement) myMember).getName();
        }
        return myMember.getText();
    }
}
