// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

/** A fix offered with a problem. */
public interface LocalQuickFix {
    LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

    default String getName() {
        return getFamilyName();
    }

    String getFamilyName();

    void applyFix(Project project, ProblemDescriptor descriptor);
}
