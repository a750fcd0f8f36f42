// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;

/** A global inspection that looks at one file at a time. */
public abstract class GlobalSimpleInspectionTool {
    public abstract void checkFile(PsiFile file, InspectionManager manager, ProblemsHolder problemsHolder,
        GlobalInspectionContext globalContext, ProblemDescriptionsProcessor problemDescriptionsProcessor);
}
