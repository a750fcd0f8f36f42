// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;

/** Makes the problem descriptors of a project's inspections. */
public class InspectionManager {
    private static final Key<InspectionManager> KEY = Key.create("InspectionManager");

    private final Project project;

    protected InspectionManager(Project project) {
        this.project = project;
    }

    public static InspectionManager getInstance(Project project) {
        synchronized (KEY) {
            InspectionManager manager = project.getUserData(KEY);
            if (manager == null) {
                manager = new InspectionManager(project);
                project.putUserData(KEY, manager);
            }
            return manager;
        }
    }

    public Project getProject() {
        return project;
    }

    public ProblemDescriptor createProblemDescriptor(PsiElement startElement, PsiElement endElement,
        String descriptionTemplate, ProblemHighlightType highlightType, boolean onTheFly, LocalQuickFix... fixes) {
        // The onTheFly argument is ignored here, whereas the IDE passes it on to the descriptor it
        // builds.
        return new ProblemDescriptorBase(startElement, endElement, descriptionTemplate, fixes, highlightType);
    }
}
