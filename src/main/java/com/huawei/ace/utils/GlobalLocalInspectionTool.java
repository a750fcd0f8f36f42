/*
 * Runs a batch inspection per file by wrapping the global context in a highlight holder and
 * storing that holder in a field for the length of one analyze call. It then visits the file with
 * a visitor that adds each diagnostic to the holder, and the holder passes every diagnostic on to
 * the problem processor.
 */
package com.huawei.ace.utils;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.GlobalSimpleInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptionsProcessor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Global inspection tool that reports language server diagnostics.
 */
public class GlobalLocalInspectionTool extends GlobalSimpleInspectionTool {
    /**
     * Set only while analyze runs and null otherwise; the visitor built inside the Runnable reads
     * it during that window.
     */
    private HighlightInfoHolder myHolder;

    @Override
    public void checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager, @NotNull ProblemsHolder problemsHolder, @NotNull GlobalInspectionContext globalContext, @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor) {
        HighlightInfoHolder highlightInfoHolder = InspectCodeUtil.newHighlightInfoHolder(file, manager, globalContext, problemDescriptionsProcessor);
        analyze(highlightInfoHolder, new Runnable() {
            @Override
            public void run() {
                RecursiveElementVisitor hmlRecursiveElementVisitor = InspectCodeUtil.newRecursiveElementVisitor(file, manager, GlobalLocalInspectionTool.this.myHolder);
                file.accept(hmlRecursiveElementVisitor);
            }
        });
    }

    private void analyze(@NotNull HighlightInfoHolder holder, @NotNull Runnable action) {
        myHolder = holder;
        try {
            if (action != null) {
                action.run();
            }
        } finally {
            // Clearing in finally keeps the holder from outliving the pass even when the visitor
            // throws.
            myHolder = null;
        }
    }
}
