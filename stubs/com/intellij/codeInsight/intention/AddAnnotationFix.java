// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiModifierListOwner;

/** Adds an annotation to a declaration; this host has no Java PSI writer, so the code stays as it is. */
public class AddAnnotationFix {
    private final String annotation;
    private final PsiModifierListOwner modifierListOwner;

    public AddAnnotationFix(String fqn, PsiModifierListOwner modifierListOwner, String... annotationsToRemove) {
        this.annotation = fqn;
        this.modifierListOwner = modifierListOwner;
    }

    public void invoke(Project project, Editor editor, PsiFile file) {
    }
}
