// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.codeStyle;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

/** Reformats code; the host's formatting engine is not part of the stand-in, so elements come back as they are. */
public class CodeStyleManager {
    private final Project project;

    protected CodeStyleManager(Project project) {
        this.project = project;
    }

    public static CodeStyleManager getInstance(Project project) {
        return new CodeStyleManager(project);
    }

    public Project getProject() {
        return project;
    }

    public PsiElement reformat(PsiElement element) {
        return element;
    }

    public PsiElement reformat(PsiElement element, boolean canChangeWhiteSpacesOnly) {
        return element;
    }

    /** The stand-in has no formatter engine: the ranges keep their text. */
    public void reformatText(com.intellij.psi.PsiFile file, java.util.Collection<com.intellij.openapi.util.TextRange> ranges) {
    }

    /** The stand-in has no formatter engine: the range keeps its text. */
    public PsiElement reformatRange(PsiElement element, int startOffset, int endOffset, boolean canChangeWhiteSpacesOnly) {
        return element;
    }

    /** The stand-in has no formatter engine: the range keeps its text. */
    public PsiElement reformatRange(PsiElement element, int startOffset, int endOffset) {
        return reformatRange(element, startOffset, endOffset, false);
    }

    /** The stand-in has no formatter engine: the range keeps its text. */
    public void reformatText(com.intellij.psi.PsiFile file, int startOffset, int endOffset) {
        reformatText(file, java.util.Collections.singletonList(new com.intellij.openapi.util.TextRange(startOffset, endOffset)));
    }

    /** The stand-in has no formatter engine: the added nodes keep their text. */
    public void reformatNewlyAddedElement(ASTNode parent, ASTNode addedElement) {
    }
}
