/*
 * Lexes a range of a buffer with a single state. start records the range and reads the first
 * token; each advance starts where the last token ended, so tokenStart and tokenEnd frame the
 * current token. tokenType is null once the range is used up. Token kinds come from ZidlTypes.
 */
package com.huawei.histudio.zidl.psi;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splits ZIDL text into whitespace, comments, identifiers (keywords among them) and single symbols.
 */
public class ZidlLexer extends LexerBase {
    private CharSequence buffer = "";

    private int endOffset;

    private int tokenStart;

    private int tokenEnd;

    private IElementType tokenType;

    @Override
    public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        this.endOffset = endOffset;
        this.tokenEnd = startOffset;
        advance();
    }

    @Override
    public int getState() {
        // Always 0: no token depends on the ones before it, so lexing can restart at any token
        // start.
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
        // At or past endOffset the type becomes null, which tells the caller the text has ended.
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
        } else if (ch == '/' && pos < endOffset && buffer.charAt(pos) == '/') {
            while (pos < endOffset && buffer.charAt(pos) != '\n') {
                pos++;
            }
            tokenType = ZidlTypes.COMMENT;
        } else if (ch == '/' && pos < endOffset && buffer.charAt(pos) == '*') {
            pos++;
            while (pos < endOffset && !(buffer.charAt(pos - 1) == '*' && buffer.charAt(pos) == '/' && pos > tokenStart + 2)) {
                pos++;
            }
            // The + 1 takes in the closing '/'; an unclosed comment ends at endOffset.
            pos = Math.min(pos + 1, endOffset);
            tokenType = ZidlTypes.COMMENT;
        } else if (Character.isJavaIdentifierStart(ch)) {
            while (pos < endOffset && Character.isJavaIdentifierPart(buffer.charAt(pos))) {
                pos++;
            }
            tokenType = ZidlTypes.IDENTIFIER;
        } else {
            // Every other char is a one-char symbol; a digit cannot start an identifier, so "12"
            // gives two symbol tokens.
            tokenType = ZidlTypes.SYMBOL;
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
