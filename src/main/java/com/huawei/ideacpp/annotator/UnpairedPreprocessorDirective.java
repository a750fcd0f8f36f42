/*
 * Checks that #if, #ifdef and #ifndef pair up with #else, #elif and #endif across a whole file.
 * analyze sets the holder only for whole-file passes and clears it afterwards. visit runs the scan
 * once per pass, when it is given the file's first child. The scan keeps a stack of the latest
 * branch of each open conditional plus a count of open ones. It reports stray branches, an else or
 * elif after an else, and conditionals left open. clone returns a fresh visitor, so copies never
 * share a holder.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.impl.CPPPpDirectiveImpl;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;

public class UnpairedPreprocessorDirective implements HighlightVisitor {

    /**
     * This field is null outside analyze, and visit writes its errors through it.
     */
    private HighlightInfoHolder holder;

    @Override
    public boolean suitableForFile(@NotNull PsiFile file) {
        return file instanceof CPPFile;
    }

    @Override
    public void visit(@NotNull PsiElement element) {
        // Any element other than the file's first child is ignored, so the file-wide scan happens
        // once per pass.
        if (element.getContainingFile().getFirstChild() != element) {
            return;
        }
        Collection<CPPPpDirectiveImpl> directives = PsiTreeUtil.findChildrenOfType(
                element.getContainingFile(), CPPPpDirectiveImpl.class);
        // openIfCount counts open conditionals, and openIfs holds the latest branch token of each.
        // else and elif replace the top entry while the count stays the same.
        int openIfCount = 0;
        Deque<PsiElement> openIfs = new ArrayDeque<>();
        for (CPPPpDirectiveImpl directive : directives) {
            PsiElement first = directive.getFirstChild();
            PsiElement second = first.getNextSibling();
            IElementType lastType = null;
            // Finds the first conditional keyword after the directive's first child; a directive
            // with none, such as an include, is skipped.
            while (second != null) {
                IElementType secondType = second.getNode().getElementType();
                lastType = secondType;
                if (secondType == CPPElementTypes.PP_IF || secondType == CPPElementTypes.PP_IFDEF
                        || secondType == CPPElementTypes.PP_IFNDEF || secondType == CPPElementTypes.PP_ELSE
                        || secondType == CPPElementTypes.PP_ELIF || secondType == CPPElementTypes.PP_ENDIF) {
                    break;
                }
                second = second.getNextSibling();
            }
            if (second == null) {
                continue;
            }
            if (lastType == CPPElementTypes.PP_IF || lastType == CPPElementTypes.PP_IFDEF
                    || lastType == CPPElementTypes.PP_IFNDEF) {
                openIfs.push(second);
                openIfCount++;
            } else if (lastType == CPPElementTypes.PP_ELSE || lastType == CPPElementTypes.PP_ELIF) {
                // A branch with no open conditional is reported and the scan stops, so nothing
                // after it, including unclosed conditionals, is reported in this pass.
                if (openIfCount == 0) {
                    this.holder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                            .descriptionAndTooltip("There is no open if or ifdef for this " + second.getText())
                            .range(second).create());
                    return;
                }
                PsiElement prevDir = openIfs.pop();
                // Checks the branch being replaced. For #if, #else, #elif: if is pushed, else
                // replaces it, then elif finds else on top, is reported, and still takes its
                // place.
                if (prevDir.getNode().getElementType() == CPPElementTypes.PP_ELSE) {
                    if (lastType == CPPElementTypes.PP_ELIF) {
                        this.holder.add(
                                HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                                        .descriptionAndTooltip("Invalid elif after else")
                                        .range(second).create());
                    } else {
                        this.holder.add(
                                HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                                        .descriptionAndTooltip("Invalid else after else")
                                        .range(second).create());
                    }
                }
                openIfs.push(second);
            } else if (lastType == CPPElementTypes.PP_ENDIF) {
                if (openIfCount == 0) {
                    this.holder.add(
                            HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                                    .descriptionAndTooltip("There is no open if or ifdef for this endif")
                                    .range(second).create());
                    return;
                }
                // endif closes the innermost conditional whatever branch is on top.
                openIfs.pop();
                openIfCount--;
            }
        }
        reportUnclosedDirectives(openIfCount, openIfs);
    }

    /**
     * Each remaining stack entry is the latest branch of an unclosed conditional. For an #if
     * followed by #else with no #endif, the error goes on the #else.
     */
    private void reportUnclosedDirectives(int openIfCount, Deque<PsiElement> openIfs) {
        if (openIfCount != 0) {
            for (PsiElement directive : openIfs) {
                this.holder.add(
                        HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                                .descriptionAndTooltip("Unclosed preprocessor directive")
                                .range(directive).create());
            }
        }
    }

    @Override
    public boolean analyze(@NotNull PsiFile file, boolean updateWholeFile,
                           @NotNull HighlightInfoHolder holder, @NotNull Runnable action) {
        // Partial updates return false without running the action, so this check runs only on
        // whole-file highlighting.
        if (!updateWholeFile) {
            return false;
        }
        this.holder = holder;
        try {
            action.run();
        } finally {
            this.holder = null;
        }
        return true;
    }

    @NotNull
    @Override
    public HighlightVisitor clone() {
        return new UnpairedPreprocessorDirective();
    }
}
