/*
 * Supplies paired-brace matching for C++ parentheses and square brackets.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * BraceMatcher
 */
public class CPPBraceMatcher implements PairedBraceMatcher {
    /**
     * constructor
     *
     */
    public CPPBraceMatcher() {
    }

    @NotNull
    @Override
    public BracePair[] getPairs() {
        // Both pairs are marked structural; '{' and '}' get their typing and backspace handling
        // from CPPBraceCompletion and CPPBraceDelete instead.
        return new BracePair[]{
                new BracePair(CPPElementTypes.LPAREN, CPPElementTypes.RPAREN, true),
                new BracePair(CPPElementTypes.LBRACKET, CPPElementTypes.RBRACKET, true)
        };
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType,
                                                   @Nullable IElementType contextType) {
        // Pairing is allowed before any token type, including a null context.
        return true;
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        // The construct is taken to start at the opening brace itself, with no search back for a
        // header.
        return openingBraceOffset;
    }
}
