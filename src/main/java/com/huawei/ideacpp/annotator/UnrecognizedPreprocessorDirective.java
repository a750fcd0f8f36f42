/*
 * Reports an error for each preprocessor directive in a C++ file whose first child marks it as
 * invalid and that contains bad-character or malformed-directive tokens before its end of line.
 * The highlighting pass calls analyze, which stores the holder only while the visiting action
 * runs. Visit then does all the work once per file, when it reaches the file's first child, by
 * scanning every directive. Each error is ranged over the first offending token found.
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
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * This annotator checks for unrecognized and malformed preprocessor directives.
 */
public class UnrecognizedPreprocessorDirective implements HighlightVisitor {
    /**
     * Set only while analyze's action runs and null otherwise, so visit must be reached through
     * analyze.
     */
    private HighlightInfoHolder holder;

    @Override
    public void visit(@NotNull PsiElement element) {
        // The whole file is checked once, when its first child is visited
        if (element.getContainingFile().getFirstChild() != element) {
            return;
        }

        // Searches the whole file rather than only the visited element, so directives nested
        // anywhere are found.
        Collection<CPPPpDirectiveImpl> allDirectives = PsiTreeUtil.findChildrenOfType(element.getContainingFile(), CPPPpDirectiveImpl.class);

        List<PsiElement> eolElement;

        eolElement = new ArrayList<>(1);
        // A one-slot list lets the traversal lambda below record a value, since locals captured by
        // a lambda must be effectively final.
        eolElement.add(null);

        for (CPPPpDirectiveImpl directive : allDirectives) {
            eolElement.set(0, null);

            // Is this a valid directive?  If not, issue an error
            PsiElement firstChild = directive.getFirstChild();
            if (firstChild.getNode().getElementType() == CPPElementTypes.PP_INVALID_DIRECTIVE) {
                final ArrayList<PsiElement> collectedElements = new ArrayList<>();
                // Walks the directive's subtree in order; returning false stops the walk, so
                // tokens after the first end of line are not collected.
                PsiTreeUtil.processElements(directive, individualElement -> {
                    IElementType elementType;
                    if (((elementType = individualElement.getNode().getElementType()) == TokenType.BAD_CHARACTER) ||
                            (elementType == CPPElementTypes.MALFORMED_DIRECTIVE_TOKEN)) {
                        collectedElements.add(individualElement);
                    } else if (elementType == CPPElementTypes.PP_EOL) {
                        eolElement.set(0, individualElement);
                        return false;
                    }

                    return true;
                });

                if (!collectedElements.isEmpty()) {
                    // Did we already detect the end of line?
                    if (eolElement.get(0) == null) {
                        // Otherwise fall back to the last element of the directive
                        eolElement.set(0, directive.getLastChild());
                    }

                    // Two or more bad tokens give "Malformed preprocessor directive" and exactly
                    // one gives the broader message; either way the range covers just the first
                    // collected token.
                    holder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR).descriptionAndTooltip(
                            collectedElements.size() > 1 ? "Malformed preprocessor directive" : "Unrecognized or malformed preprocessor directive").range(
                            collectedElements.get(0)).create());
                }
            }
        }
    }

    @Override
    public boolean suitableForFile(@NotNull PsiFile file) {
        return (file instanceof CPPFile);
    }

    @Override
    public boolean analyze(@NotNull PsiFile file, boolean updateWholeFile, @NotNull HighlightInfoHolder holder, @NotNull Runnable action) {
        // Partial updates report nothing and return false, because the check scans the whole file.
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

    /**
     * Returns a fresh instance with its own holder field, so clones do not share the holder.
     */
    @NotNull
    @Override
    public HighlightVisitor clone() {
        return new UnrecognizedPreprocessorDirective();
    }
}
