/*
 * Bridges language server diagnostics into IntelliJ inspection results. Severity values are mapped
 * to problem and highlight types, and a visitor built here runs the language server inspection
 * over the whole file each time it visits an element. Each resulting descriptor becomes a
 * HighlightInfo added to a holder. The holder made by newHighlightInfoHolder stores nothing itself
 * but turns each highlight into a global inspection problem, which is how
 * GlobalLocalInspectionTool feeds its results to the global context.
 */
package com.huawei.ace.utils;

import com.huawei.ace.lsp.imp.LSPLocalInspectionTool;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoFilter;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.GlobalInspectionUtil;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptionsProcessor;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;

import java.util.List;
import java.util.Optional;

import org.eclipse.lsp4j.DiagnosticSeverity;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * InspectCodeUtil
 */
public class InspectCodeUtil {
    /**
     * Maps LSP severity codes: 1 (error) to ERROR, 2 (warning) to WARNING, and both 3
     * (information) and 4 (hint) to INFORMATION; any other code throws AssertionError.
     */
    public static ProblemHighlightType getInspectLevel(DiagnosticSeverity lspInspectionSeverity) {
        switch (lspInspectionSeverity.getValue()) {
            case 1:
                return ProblemHighlightType.ERROR;
            case 2:
                return ProblemHighlightType.WARNING;
            case 3:
            case 4:
                return ProblemHighlightType.INFORMATION;
            default:
                throw new AssertionError("Not support diagnostic severity");
        }
    }

    /**
     * Accepts only the three types getInspectLevel can produce; any other value, null included,
     * throws AssertionError.
     */
    private static HighlightInfoType getHighlightInfoType(ProblemHighlightType pType) {
        if (pType == ProblemHighlightType.ERROR) {
            return HighlightInfoType.ERROR;
        } else if (pType == ProblemHighlightType.WARNING) {
            return HighlightInfoType.WARNING;
        } else if (pType == ProblemHighlightType.INFORMATION) {
            return HighlightInfoType.INFORMATION;
        } else {
            throw new AssertionError("Not support diagnostic severity");
        }
    }

    /**
     * Visits the children of every PSI root only when the view provider holds more than one root
     * and the given file is the base-language root. Single-language files are left untouched, so
     * callers still need their own traversal for them.
     */
    public static void visitFile(PsiFile file, PsiElementVisitor psiElementVisitor) {
        if (file == null || psiElementVisitor == null) {
            return;
        }

        FileViewProvider viewProvider = file.getViewProvider();
        List<PsiFile> vpSubFiles = viewProvider.getAllFiles();
        if (vpSubFiles.size() > 1) {
            if (file == viewProvider.getPsi(viewProvider.getBaseLanguage()))
                for (Object result : vpSubFiles) {
                    if (result instanceof PsiFile) {
                        PsiFile lFile = (PsiFile) result;
                        lFile.acceptChildren(psiElementVisitor);
                    }
                }
        }
    }

    /**
     * A null descriptor yields a null highlight type and so an AssertionError from
     * getHighlightInfoType. A descriptor without an element or range is highlighted at 0 to 0, and
     * a missing description gives an empty tooltip.
     */
    private static HighlightInfo getHighlightInfo(ProblemDescriptor problemDescriptor) {
        Optional<ProblemDescriptor> optionalProblemDescriptor = Optional.ofNullable(problemDescriptor);
        ProblemHighlightType problemHighlightType = optionalProblemDescriptor
                .map(ProblemDescriptor::getHighlightType).orElse(null);
        String toolTip = optionalProblemDescriptor
                .map(CommonProblemDescriptor::getDescriptionTemplate).orElse("");
        Optional<TextRange> optionalTextRange = optionalProblemDescriptor
                .map(ProblemDescriptor::getPsiElement)
                .map(PsiElement::getTextRange);
        int start = optionalTextRange.map(TextRange::getStartOffset).orElse(0);
        int end = optionalTextRange.map(TextRange::getEndOffset).orElse(0);
        HighlightInfoType infoType = getHighlightInfoType(problemHighlightType);

        HighlightInfo highlightInfo =
                HighlightInfo.newHighlightInfo(infoType)
                        .range(start, end)
                        .descriptionAndTooltip(toolTip).create();

        return highlightInfo;
    }

    private static void addHighlightInfo(@NotNull PsiFile psiFile, @NotNull InspectionManager manager, @NotNull HighlightInfoHolder myHolder) {
        // Each call reruns the language server check over the whole file and adds every descriptor
        // it returns.
        ProblemDescriptor[] problemDescriptors = LSPLocalInspectionTool.checkFile(psiFile, manager, false);
        for (ProblemDescriptor problemDescriptor : problemDescriptors) {
            HighlightInfo highlightInfo = getHighlightInfo(problemDescriptor);
            myHolder.add(highlightInfo);
        }
    }

    public static RecursiveElementVisitor newRecursiveElementVisitor(@NotNull PsiFile psiFile, @NotNull InspectionManager manager, HighlightInfoHolder myHolder) {
        // This visitElement replaces the descending default and does not visit children, so each
        // element passed to the visitor triggers one full-file check.
        return new RecursiveElementVisitor() {
            @Override
            public void visitElement(PsiElement element) {
                addHighlightInfo(psiFile, manager, myHolder);
            }
        };
    }

    public static HighlightInfoHolder newHighlightInfoHolder(@NotNull PsiFile psiFile, @NotNull InspectionManager manager, @NotNull GlobalInspectionContext globalContext, @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor) {
        // No filters are applied; add turns every non-null highlight into a problem over the same
        // offsets and always reports success.
        HighlightInfoHolder myHolder = new HighlightInfoHolder(psiFile, new HighlightInfoFilter[0]) {
            @Override
            public boolean add(@Nullable HighlightInfo info) {
                if (info != null) {
                    GlobalInspectionUtil.createProblem(psiFile, info, new TextRange(info.startOffset, info.endOffset), null, manager, problemDescriptionsProcessor, globalContext);
                }
                return true;
            }
        };
        return myHolder;
    }
}
