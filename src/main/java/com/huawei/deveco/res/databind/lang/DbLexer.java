/*
 * Turns a buffer range into tokens one at a time. start records the range and lexes the first
 * token, and each advance call reads the next token from where the previous one ended. tokenStart,
 * tokenEnd and tokenType describe the current token, and tokenType becomes null at the end of the
 * range. No state is carried between tokens, so getState is always 0 and the initial state is
 * ignored.
 */
package com.huawei.deveco.res.databind.lang;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splits binding expressions into names, literals, punctuation and operators.
 */
public class DbLexer extends LexerBase {
    /**
     * A run of these characters becomes a single operator token, so "==", "&&" or "!=" is one
     * token.
     */
    private static final String OPERATOR_CHARS = "+-*/%<>=!&|?:^~";

    private CharSequence buffer = "";

    private int endOffset;

    private int tokenStart;

    private int tokenEnd;

    @Nullable
    private IElementType tokenType;

    @Override
    public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        this.endOffset = endOffset;
        // Setting tokenEnd to startOffset makes the first advance start lexing at startOffset.
        this.tokenEnd = startOffset;
        advance();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Nullable
    @Override
    public IElementType getTokenType() {
        return tokenType;
    }

    @Override
    public int getTokenStart() {
        return tokenStart;
    }

    @Override
    public int getTokenEnd() {
        return tokenEnd;
    }

    @Override
    public void advance() {
        tokenStart = tokenEnd;
        if (tokenStart >= endOffset) {
            tokenType = null;
            return;
        }
        char ch = buffer.charAt(tokenStart);
        int pos = tokenStart + 1;
        if (Character.isWhitespace(ch)) {
            while (pos < endOffset && Character.isWhitespace(buffer.charAt(pos))) {
                pos++;
            }
            tokenType = TokenType.WHITE_SPACE;
        } else if (Character.isJavaIdentifierStart(ch)) {
            while (pos < endOffset && Character.isJavaIdentifierPart(buffer.charAt(pos))) {
                pos++;
            }
            tokenType = DbTokenTypes.ID;
        } else if (Character.isDigit(ch)) {
            // A number runs over letters, digits and dots, so "1.5f" is a single token.
            while (pos < endOffset && (Character.isLetterOrDigit(buffer.charAt(pos)) || buffer.charAt(pos) == '.')) {
                pos++;
            }
            tokenType = DbTokenTypes.NUMBER_LITERAL;
        } else if (ch == '"' || ch == '\'' || ch == '`') {
            while (pos < endOffset && buffer.charAt(pos) != ch) {
                // A backslash skips the character after it, so an escaped quote does not end the
                // string: 'it\'s' stays one token.
                pos += buffer.charAt(pos) == '\\' ? 2 : 1;
            }
            // Steps past the closing quote. An unclosed string, or a trailing backslash that
            // jumped past the end, is clamped to end at endOffset.
            pos = Math.min(pos + 1, endOffset);
            tokenType = DbTokenTypes.STRING_LITERAL;
        } else if (ch == ':' && pos < endOffset && buffer.charAt(pos) == ':') {
            pos++;
            tokenType = DbTokenTypes.DOUBLE_COLON;
        } else if (ch == '.') {
            tokenType = DbTokenTypes.DOT;
        } else if (ch == '(') {
            tokenType = DbTokenTypes.LPARENTH;
        } else if (ch == ')') {
            tokenType = DbTokenTypes.RPARENTH;
        } else if (ch == ',') {
            tokenType = DbTokenTypes.COMMA;
        } else if (OPERATOR_CHARS.indexOf(ch) >= 0) {
            // Stops the run before a "::". In "a?::b" the '?' is one operator, and "::" is lexed
            // next as DOUBLE_COLON.
            while (pos < endOffset && OPERATOR_CHARS.indexOf(buffer.charAt(pos)) >= 0
                && !(buffer.charAt(pos) == ':' && pos + 1 < endOffset && buffer.charAt(pos + 1) == ':')) {
                pos++;
            }
            tokenType = DbTokenTypes.OPERATOR;
        } else {
            // Any other character becomes a one-character bad token, so every call still moves
            // forward.
            tokenType = TokenType.BAD_CHARACTER;
        }
        tokenEnd = pos;
    }

    @NotNull
    @Override
    public CharSequence getBufferSequence() {
        return buffer;
    }

    @Override
    public int getBufferEnd() {
        return endOffset;
    }
}
