// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.generation;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiMember;

/** A member inserted as a live template; the stand-in inserts none this way. */
public class TemplateGenerationInfo implements GenerationInfo {
    private final PsiMember member;

    public TemplateGenerationInfo(PsiMember member) {
        this.member = member;
    }

    @Override
    public PsiMember getPsiMember() {
        return member;
    }

    @Override
    public void positionCaret(Editor editor, boolean toEditMethodBody) {
        editor.getCaretModel().moveToOffset(member.getTextRange().getEndOffset());
    }
}
