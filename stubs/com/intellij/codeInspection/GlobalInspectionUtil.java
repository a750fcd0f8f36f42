// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.annotation.ProblemGroup;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class GlobalInspectionUtil {
    /**
     * Reports a highlight of the file as a problem of the elements at its range. The stand-in keeps no reference
     * graph, so the problem is reported with no reference entity.
     */
    public static void createProblem(PsiFile file, HighlightInfo info, TextRange range, ProblemGroup problemGroup,
        InspectionManager manager, ProblemDescriptionsProcessor problemDescriptionsProcessor,
        GlobalInspectionContext globalContext) {
        PsiElement start = file.findElementAt(range.getStartOffset());
        PsiElement end = file.findElementAt(Math.max(range.getStartOffset(), range.getEndOffset() - 1));
        ProblemDescriptor descriptor = manager.createProblemDescriptor(start == null ? file : start,
            end == null ? file : end, info.getDescription(), highlightType(info.getSeverity()), false);
        problemDescriptionsProcessor.addProblemElement(null, descriptor);
    }

    private static ProblemHighlightType highlightType(HighlightSeverity severity) {
        if (severity == HighlightSeverity.ERROR) {
            return ProblemHighlightType.ERROR;
        }
        return severity == HighlightSeverity.WARNING ? ProblemHighlightType.WARNING : ProblemHighlightType.INFORMATION;
    }
}
