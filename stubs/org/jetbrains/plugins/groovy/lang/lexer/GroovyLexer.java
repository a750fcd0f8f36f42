// Stand-in for the host IDE's API: only what this plug-in calls.
package org.jetbrains.plugins.groovy.lang.lexer;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import static org.jetbrains.plugins.groovy.lang.parser.GroovyElementTypes.*;

/**
 * Splits Groovy text into tokens: whitespace, comments, strings (quoted with ' or ", tripled ones over several lines;
 * one left open ends with its line), numbers, names, brackets and punctuation, and one token an other operator character.
 */
public class GroovyLexer extends LexerBase {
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

    /**
     * Always 0 here, and start ignores initialState, so lexing cannot resume inside a string or
     * comment; the host's Groovy lexer reports its own states.
     */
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

    private boolean at(int pos, String text) {
        return pos + text.length() <= end && buffer.subSequence(pos, pos + text.length()).toString().equals(text);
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
        } else if (at(tokenStart, "//")) {
            while (pos < end && buffer.charAt(pos) != '\n') {
                pos++;
            }
            type = LINE_COMMENT;
        } else if (at(tokenStart, "/*")) {
            pos++;
            while (pos < end && !at(pos, "*/")) {
                pos++;
            }
            pos = Math.min(pos + 2, end);
            type = BLOCK_COMMENT;
        } else if (ch == '"' || ch == '\'') {
            String triple = String.valueOf(ch).repeat(3);
            if (at(tokenStart, triple)) {
                pos = tokenStart + 3;
                while (pos < end && !at(pos, triple)) {
                    pos += buffer.charAt(pos) == '\\' && pos + 1 < end ? 2 : 1;
                }
                pos = Math.min(pos + 3, end);
            } else {
                while (pos < end && buffer.charAt(pos) != ch && buffer.charAt(pos) != '\n') {
                    pos += buffer.charAt(pos) == '\\' && pos + 1 < end ? 2 : 1;
                }
                if (pos < end && buffer.charAt(pos) == ch) {
                    pos++;
                }
            }
            type = STRING;
        } else if (Character.isDigit(ch)) {
            while (pos < end && (Character.isLetterOrDigit(buffer.charAt(pos)) || buffer.charAt(pos) == '_'
                || buffer.charAt(pos) == '.' && pos + 1 < end && Character.isDigit(buffer.charAt(pos + 1)))) {
                pos++;
            }
            type = NUMBER;
        } else if (Character.isJavaIdentifierStart(ch)) {
            while (pos < end && Character.isJavaIdentifierPart(buffer.charAt(pos))) {
                pos++;
            }
            type = IDENTIFIER;
        } else {
            switch (ch) {
                case '(': type = LPAREN; break;
                case ')': type = RPAREN; break;
                case '{': type = LBRACE; break;
                case '}': type = RBRACE; break;
                case '[': type = LBRACKET; break;
                case ']': type = RBRACKET; break;
                case ',': type = COMMA; break;
                case '.': type = DOT; break;
                case ':': type = COLON; break;
                case ';': type = SEMICOLON; break;
                default: type = OPERATOR;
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
