// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.generation;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiMember;

/** A member to insert into a class. */
public interface GenerationInfo {
    PsiMember getPsiMember();

    /** Puts the caret into the inserted member. */
    void positionCaret(Editor editor, boolean toEditMethodBody);
}
