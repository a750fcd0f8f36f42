// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.properties.parsing;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;

/**
 * Splits .properties text: comments (# or ! first on a line), keys, the separator (= or : or blanks, with the
 * blanks around it) and values up to the end of the line, continued over lines that end with a backslash.
 */
public class PropertiesLexer extends LexerBase {
    private static final int LINE_START = 0;
    private static final int AFTER_KEY = 1;
    private static final int AFTER_SEPARATOR = 2;

    private CharSequence buffer = "";
    private int end;
    private int tokenStart;
    private int tokenEnd;
    private int state;
    private IElementType type;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        this.buffer = buffer;
        this.end = endOffset;
        this.tokenEnd = startOffset;
        this.state = initialState;
        advance();
    }

    @Override
    public int getState() {
        return state;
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
    public CharSequence getBufferSequence() {
        return buffer;
    }

    @Override
    public int getBufferEnd() {
        return end;
    }

    @Override
    public void advance() {
        tokenStart = tokenEnd;
        if (tokenStart >= end) {
            type = null;
            return;
        }
        int pos = tokenStart;
        char ch = buffer.charAt(pos);
        if (ch == '\n' || ch == '\r') {
            while (pos < end && Character.isWhitespace(buffer.charAt(pos))) {
                pos++;
            }
            state = LINE_START;
            finish(pos, PropertiesTokenTypes.WHITE_SPACE);
            return;
        }
        if (state == LINE_START) {
            if (ch == ' ' || ch == '\t' || ch == '\f') {
                finish(skipBlanks(pos), PropertiesTokenTypes.WHITE_SPACE);
            } else if (ch == '#' || ch == '!') {
                finish(lineEnd(pos), PropertiesTokenTypes.END_OF_LINE_COMMENT);
            } else {
                while (pos < end && !isKeyEnd(buffer.charAt(pos))) {
                    pos += buffer.charAt(pos) == '\\' && pos + 1 < end ? 2 : 1;
                }
                state = AFTER_KEY;
                finish(pos, PropertiesTokenTypes.KEY_CHARACTERS);
            }
        } else if (state == AFTER_KEY) {
            pos = skipBlanks(pos);
            if (pos < end && (buffer.charAt(pos) == '=' || buffer.charAt(pos) == ':')) {
                pos = skipBlanks(pos + 1);
            }
            state = AFTER_SEPARATOR;
            finish(pos, PropertiesTokenTypes.KEY_VALUE_SEPARATOR);
        } else {
            while (pos < end && buffer.charAt(pos) != '\n' && buffer.charAt(pos) != '\r') {
                if (buffer.charAt(pos) == '\\' && pos + 1 < end) {
                    pos++;
                    if (buffer.charAt(pos) == '\r' && pos + 1 < end && buffer.charAt(pos + 1) == '\n') {
                        pos++;
                    }
                }
                pos++;
            }
            state = LINE_START;
            finish(pos, PropertiesTokenTypes.VALUE_CHARACTERS);
        }
    }

    private void finish(int tokenEndOffset, IElementType tokenType) {
        tokenEnd = Math.max(tokenEndOffset, tokenStart + 1);
        type = tokenType;
    }

    private boolean isKeyEnd(char ch) {
        return ch == '=' || ch == ':' || ch == ' ' || ch == '\t' || ch == '\f' || ch == '\n' || ch == '\r';
    }

    private int skipBlanks(int pos) {
        while (pos < end && (buffer.charAt(pos) == ' ' || buffer.charAt(pos) == '\t' || buffer.charAt(pos) == '\f')) {
            pos++;
        }
        return pos;
    }

    private int lineEnd(int pos) {
        while (pos < end && buffer.charAt(pos) != '\n' && buffer.charAt(pos) != '\r') {
            pos++;
        }
        return pos;
    }
}
