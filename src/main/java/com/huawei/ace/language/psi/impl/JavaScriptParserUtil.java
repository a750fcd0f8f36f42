/*
 * Supplies predicates for the generated JavaScript parser on top of GeneratedParserUtilBase. Each
 * one only inspects the builder, reading either the upcoming token type or the raw text before the
 * current offset. None of them advances the builder or opens markers, so calling one consumes no
 * input.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptTypes;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;

import java.util.Arrays;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

public class JavaScriptParserUtil extends GeneratedParserUtilBase {
    // Walks backwards over the whitespace before the current token looking for a line break.
    public static boolean isJustAfterNewLine(@NotNull PsiBuilder psiBuilder, int number) {
        // Uses the original source text, so the whitespace the builder skips between tokens is
        // visible here.
        CharSequence text = psiBuilder.getOriginalText();
        int pos = psiBuilder.getCurrentOffset();
        // Seeding with a space makes the loop run at least once, and the first character examined
        // is the one just before the current offset.
        char c = ' ';
        while (Character.isWhitespace(c)) {
            if (c == '\n') {
                return true;
            }
            pos--;
            // Reaching the start of the text through whitespace alone counts as a new line, so a
            // token at offset 0 yields true.
            if (pos < 0) {
                return true;
            }
            c = text.charAt(pos);
        }
        // A non-whitespace character came first. For x, space, y with the current token at y, the
        // scan reads the space, then x, and returns false. If a line break sits before the spaces,
        // the result is true.
        return false;
    }

    public static boolean isJustBeforeBlockEnd(@NotNull PsiBuilder psiBuilder, int number) {
        IElementType nextToken = psiBuilder.getTokenType();
        // At end of input the token type is null, so this check and the EQ_GT check return false
        // there.
        if (nextToken != null && nextToken.equals(JavaScriptTypes.CLOSING_BRACE)) {
            return true;
        }
        return false;
    }

    public static boolean isJustBeforeTokenEqualAndGreater(@NotNull PsiBuilder psiBuilder, int number) {
        IElementType nextToken = psiBuilder.getTokenType();
        if (nextToken != null && nextToken.equals(JavaScriptTypes.EQ_GT)) {
            return true;
        }
        return false;
    }

    /**
     * Tokens accepted as the start of a method definition name: identifiers, the listed keyword
     * tokens, and STAR, OPENING_BRACKET and HASH.
     */
    private static final HashSet<IElementType> VALID_METHOD_NAMES = new HashSet<IElementType>(
            Arrays.asList(JavaScriptTypes.STAR, JavaScriptTypes.OPENING_BRACKET, JavaScriptTypes.IDENTIFIER,
                    JavaScriptTypes.AS,
                    JavaScriptTypes.ASYNC,
                    JavaScriptTypes.AWAIT,
                    JavaScriptTypes.BREAK,
                    JavaScriptTypes.CASE,
                    JavaScriptTypes.CATCH,
                    JavaScriptTypes.CLASS,
                    JavaScriptTypes.CONST,
                    JavaScriptTypes.CONTINUE,
                    JavaScriptTypes.DEBUGGER,
                    JavaScriptTypes.DEFAULT,
                    JavaScriptTypes.DELETE,
                    JavaScriptTypes.DO,
                    JavaScriptTypes.ELSE,
                    JavaScriptTypes.EXPORT,
                    JavaScriptTypes.EXTENDS,
                    JavaScriptTypes.FALSE,
                    JavaScriptTypes.FINALLY,
                    JavaScriptTypes.FOR,
                    JavaScriptTypes.FUNCTION,
                    JavaScriptTypes.IF,
                    JavaScriptTypes.IMPORT,
                    JavaScriptTypes.IN,
                    JavaScriptTypes.INSTANCEOF,
                    JavaScriptTypes.LET,
                    JavaScriptTypes.NEW,
                    JavaScriptTypes.NULL,
                    JavaScriptTypes.OF,
                    JavaScriptTypes.RETURN,
                    JavaScriptTypes.STATIC,
                    JavaScriptTypes.SUPER,
                    JavaScriptTypes.SWITCH,
                    JavaScriptTypes.THIS,
                    JavaScriptTypes.THROW,
                    JavaScriptTypes.TRUE,
                    JavaScriptTypes.TRY,
                    JavaScriptTypes.TYPEOF,
                    JavaScriptTypes.UNDEFINED,
                    JavaScriptTypes.VAR,
                    JavaScriptTypes.VOID,
                    JavaScriptTypes.WHILE,
                    JavaScriptTypes.YIELD,
                    JavaScriptTypes.GET,
                    JavaScriptTypes.SET,
                    JavaScriptTypes.HASH
            ));

    public static boolean isJustBeforeMethodDefinitionName(@NotNull PsiBuilder psiBuilder, int number) {
        IElementType nextToken = psiBuilder.getTokenType();
        // At end of input there is no token, so no method name can follow.
        if (nextToken == null) {
            return false;
        }
        return VALID_METHOD_NAMES.contains(nextToken);
    }
}
