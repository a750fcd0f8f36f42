/*
 * Declares brace pairs for CSS: curly braces and parentheses, both marked structural. Paired
 * braces may be auto-inserted before any token, and a brace's construct starts at the brace
 * itself.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.CssTypes;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * 提供Css中花括号与圆括号的配对
 *
 */
public class CssPairedBraceMatcher implements PairedBraceMatcher {
    @NotNull
    @Override
    public BracePair[] getPairs() {
        return new BracePair[]{new BracePair(CssTypes.OPENING_BRACE, CssTypes.CLOSING_BRACE, true),
            new BracePair(CssTypes.OPEN_PARENTHESIS, CssTypes.CLOSE_PARENTHESIS, true)};
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(@Nonnull IElementType lbraceType, @Nullable IElementType tokenType) {
        // Returning true regardless of the following token allows a closing brace to be paired in
        // any context.
        return true;
    }

    @Override
    public int getCodeConstructStart(PsiFile psiFile, int openingBraceOffset) {
        // The construct start is the opening brace offset itself, with no search back to a
        // selector or function name.
        return openingBraceOffset;
    }
}
