// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

/** The problems an inspection registers for one file. */
public class ProblemsHolder {
    private final InspectionManager manager;
    private final PsiFile file;
    private final boolean onTheFly;
    private final List<ProblemDescriptor> results = new ArrayList<>();

    public ProblemsHolder(InspectionManager manager, PsiFile file, boolean onTheFly) {
        this.manager = manager;
        this.file = file;
        this.onTheFly = onTheFly;
    }

    public void registerProblem(ProblemDescriptor problemDescriptor) {
        // The descriptor is stored as given; the IDE's holder first redirects a problem whose
        // element lies outside the holder's file.
        results.add(problemDescriptor);
    }

    public List<ProblemDescriptor> getResults() {
        return results;
    }

    public InspectionManager getManager() {
        return manager;
    }

    public PsiFile getFile() {
        return file;
    }

    public boolean isOnTheFly() {
        return onTheFly;
    }

    public void registerProblem(com.intellij.psi.PsiElement psiElement, String descriptionTemplate,
        LocalQuickFix... fixes) {
        registerProblem(psiElement, descriptionTemplate, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
    }

    public void registerProblem(com.intellij.psi.PsiElement psiElement, String descriptionTemplate,
        ProblemHighlightType highlightType, LocalQuickFix... fixes) {
        registerProblem(manager.createProblemDescriptor(psiElement, psiElement, descriptionTemplate, highlightType,
            onTheFly, fixes));
    }
}
