// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** A fix bound to one element (or a range of them), usable both as a quick fix and as an intention. */
public abstract class LocalQuickFixAndIntentionActionOnPsiElement implements LocalQuickFix, IntentionAction {
    /**
     * These are plain references, whereas the IDE keeps smart pointers that follow the elements
     * through reparses; here an element replaced by an edit stays invalid and the fix becomes
     * unavailable.
     */
    private final PsiElement myStartElement;
    private final PsiElement myEndElement;

    protected LocalQuickFixAndIntentionActionOnPsiElement(PsiElement element) {
        this(element, element);
    }

    protected LocalQuickFixAndIntentionActionOnPsiElement(PsiElement startElement, PsiElement endElement) {
        myStartElement = startElement;
        myEndElement = endElement;
    }

    public abstract void invoke(Project project, PsiFile file, Editor editor, PsiElement startElement,
        PsiElement endElement);

    public PsiElement getStartElement() {
        return myStartElement;
    }

    public PsiElement getEndElement() {
        return myEndElement;
    }

    @Override
    public String getName() {
        return getText();
    }

    @Override
    public boolean isAvailable(Project project, Editor editor, PsiFile file) {
        return myStartElement != null && myStartElement.isValid() && myEndElement != null && myEndElement.isValid();
    }

    @Override
    public void invoke(Project project, Editor editor, PsiFile file) {
        invoke(project, file, editor, myStartElement, myEndElement);
    }

    @Override
    public void applyFix(Project project, ProblemDescriptor descriptor) {
        PsiElement start = myStartElement;
        if (start == null || !start.isValid()) {
            return;
        }
        invoke(project, start.getContainingFile(), null, start, myEndElement);
    }
}
