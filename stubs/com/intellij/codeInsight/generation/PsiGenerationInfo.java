// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.generation;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;

/** A member made as PSI, to insert by its text; once inserted it is the member in the file. */
public class PsiGenerationInfo<T extends PsiMember> implements GenerationInfo {
    private T member;

    public PsiGenerationInfo(T member) {
        this.member = member;
    }

    @Override
    public T getPsiMember() {
        return member;
    }

    void setPsiMember(T member) {
        this.member = member;
    }

    /** Into the body of an inserted method, after its '{'; after the member otherwise. */
    @Override
    public void positionCaret(Editor editor, boolean toEditMethodBody) {
        PsiCodeBlock body = member instanceof PsiMethod ? ((PsiMethod) member).getBody() : null;
        editor.getCaretModel().moveToOffset(body != null ? body.getTextRange().getStartOffset() + 1
                : member.getTextRange().getEndOffset());
    }
}
