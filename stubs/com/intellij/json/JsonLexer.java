// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

/** Splits JSON text (with comments, single quotes and bare names, as the host allows) into tokens. */
public class JsonLexer extends LexerBase {
    private CharSequence buffer = "";
    private int end;
    private int tokenStart;
    private int tokenEnd;
    private IElementType type;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        this.end = endOffset;
        this.tokenEnd = startOffset;
        advance();
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public IElementType getTokenType() {
        return type;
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
        if (tokenStart >= end) {
            type = null;
            return;
        }
        char ch = buffer.charAt(tokenStart);
        int pos = tokenStart + 1;
        if (Character.isWhitespace(ch)) {
            while (pos < end && Character.isWhitespace(buffer.charAt(pos))) {
                pos++;
            }
            type = TokenType.WHITE_SPACE;
        } else if (ch == '"' || ch == '\'') {
            while (pos < end && buffer.charAt(pos) != ch && buffer.charAt(pos) != '\n') {
                pos += buffer.charAt(pos) == '\\' && pos + 1 < end ? 2 : 1;
            }
            if (pos < end && buffer.charAt(pos) == ch) {
                pos++;
            }
            type = ch == '"' ? JsonElementTypes.DOUBLE_QUOTED_STRING : JsonElementTypes.SINGLE_QUOTED_STRING;
        } else if (ch == '/' && pos < end && buffer.charAt(pos) == '/') {
            while (pos < end && buffer.charAt(pos) != '\n') {
                pos++;
            }
            type = JsonElementTypes.LINE_COMMENT;
        } else if (ch == '/' && pos < end && buffer.charAt(pos) == '*') {
            pos++;
            while (pos < end && !(buffer.charAt(pos - 1) == '*' && buffer.charAt(pos) == '/' && pos - 1 > tokenStart + 1)) {
                pos++;
            }
            pos = Math.min(pos + 1, end);
            type = JsonElementTypes.BLOCK_COMMENT;
        } else if (ch == '-' || Character.isDigit(ch)) {
            // After a digit or minus sign, any run of letters, digits, '+', '-' and '.' becomes
            // one NUMBER token, so text such as 1x2 is not split, whereas the host's JSON lexer
            // matches numbers against a stricter pattern.
            while (pos < end && (Character.isLetterOrDigit(buffer.charAt(pos)) || "+-.".indexOf(buffer.charAt(pos)) >= 0)) {
                pos++;
            }
            type = JsonElementTypes.NUMBER;
        } else if (Character.isJavaIdentifierStart(ch)) {
            while (pos < end && Character.isJavaIdentifierPart(buffer.charAt(pos))) {
                pos++;
            }
            String word = buffer.subSequence(tokenStart, pos).toString();
            type = "true".equals(word) ? JsonElementTypes.TRUE : "false".equals(word) ? JsonElementTypes.FALSE
                : "null".equals(word) ? JsonElementTypes.NULL : JsonElementTypes.IDENTIFIER;
        } else {
            switch (ch) {
                case '{': type = JsonElementTypes.L_CURLY; break;
                case '}': type = JsonElementTypes.R_CURLY; break;
                case '[': type = JsonElementTypes.L_BRACKET; break;
                case ']': type = JsonElementTypes.R_BRACKET; break;
                case ',': type = JsonElementTypes.COMMA; break;
                case ':': type = JsonElementTypes.COLON; break;
                default: type = TokenType.BAD_CHARACTER;
            }
        }
        tokenEnd = pos;
    }

    @Override
    public CharSequence getBufferSequence() {
        return buffer;
    }

    @Override
    public int getBufferEnd() {
        return end;
    }
}
