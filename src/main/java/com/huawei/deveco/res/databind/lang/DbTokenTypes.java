/*
 * Declares the token types DbLexer emits and DbParser reads, each tied to the binding language.
 * Whitespace and bad characters use the platform's shared TokenType values instead.
 */
package com.huawei.deveco.res.databind.lang;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * The tokens of binding expressions.
 */
public interface DbTokenTypes {
    IElementType ID = new IElementType("ID", DbLanguage.INSTANCE);

    IElementType DOT = new IElementType(".", DbLanguage.INSTANCE);

    IElementType DOUBLE_COLON = new IElementType("::", DbLanguage.INSTANCE);

    IElementType LPARENTH = new IElementType("(", DbLanguage.INSTANCE);

    IElementType RPARENTH = new IElementType(")", DbLanguage.INSTANCE);

    IElementType COMMA = new IElementType(",", DbLanguage.INSTANCE);

    IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", DbLanguage.INSTANCE);

    IElementType NUMBER_LITERAL = new IElementType("NUMBER_LITERAL", DbLanguage.INSTANCE);

    /**
     * One type covers every operator run, such as "+" or "&&". The parser checks only the type and
     * never the operator's text.
     */
    IElementType OPERATOR = new IElementType("OPERATOR", DbLanguage.INSTANCE);

    TokenSet STRINGS = TokenSet.create(STRING_LITERAL);

    TokenSet WHITE_SPACES = TokenSet.create(TokenType.WHITE_SPACE);
}
