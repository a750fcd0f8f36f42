/*
 * Tells the editor which token pairs match as brackets and whether typing an opener may
 * auto-insert its closer; getPairs lists the pairs, isPairedBracesAllowedBeforeType decides
 * auto-insertion from the token after the caret.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptPairedBraceMatcher implements PairedBraceMatcher {
    @NotNull
    @Override
    public BracePair[] getPairs() {
        // Only `{`…`}` is marked structural (true); `${` shares CLOSING_BRACE with `{`, so one `}`
        // token type closes either opener.
        return new BracePair[] {
                new BracePair(JavaScriptTypes.OPEN_PARENTHESIS, JavaScriptTypes.CLOSE_PARENTHESIS, false),
                new BracePair(JavaScriptTypes.OPENING_BRACE, JavaScriptTypes.CLOSING_BRACE, true),
                new BracePair(JavaScriptTypes.DOLLAR_OPENING_BRACE, JavaScriptTypes.CLOSING_BRACE, false),
                new BracePair(JavaScriptTypes.OPENING_BRACKET, JavaScriptTypes.CLOSING_BRACKET, false)
        };
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType, @Nullable IElementType tokenType) {
        // The closer is auto-inserted at end of text (null) or before whitespace, a comment, `;`,
        // `,` or any closing bracket; before an identifier, for example, it is not.
        return null == tokenType
                || TokenType.WHITE_SPACE == tokenType
                || JavaScriptTypes.COMMENT == tokenType
                || tokenType == JavaScriptTypes.SEMI_COLON
                || tokenType == JavaScriptTypes.COMMA
                || tokenType == JavaScriptTypes.CLOSE_PARENTHESIS
                || tokenType == JavaScriptTypes.CLOSING_BRACKET
                || tokenType == JavaScriptTypes.CLOSING_BRACE;
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        return openingBraceOffset;
    }
}
