// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.io.IOException;

/** A lexer over a {@link FlexLexer}: reads one token ahead and keeps its type, range and start state. */
public class FlexAdapter extends LexerBase {
    private final FlexLexer flex;
    private IElementType tokenType;
    private CharSequence text;
    private int tokenStart;
    private int tokenEnd;
    private int bufferEnd;
    private int state;
    private boolean read;

    public FlexAdapter(FlexLexer flex) {
        this.flex = flex;
    }

    public FlexLexer getFlex() {
        return flex;
    }

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
        text = buffer;
        tokenStart = startOffset;
        tokenEnd = startOffset;
        bufferEnd = endOffset;
        flex.reset(text, startOffset, endOffset, initialState);
        tokenType = null;
        read = false;
    }

    @Override
    public int getState() {
        locateToken();
        return state;
    }

    @Override
    public IElementType getTokenType() {
        locateToken();
        return tokenType;
    }

    @Override
    public int getTokenStart() {
        locateToken();
        return tokenStart;
    }

    @Override
    public int getTokenEnd() {
        locateToken();
        return tokenEnd;
    }

    @Override
    public void advance() {
        locateToken();
        read = false;
    }

    @Override
    public CharSequence getBufferSequence() {
        return text;
    }

    @Override
    public int getBufferEnd() {
        return bufferEnd;
    }

    private void locateToken() {
        if (read) {
            return;
        }
        read = true;
        tokenStart = tokenEnd;
        state = flex.yystate();
        try {
            tokenType = flex.advance();
        } catch (IOException e) {
            // IntelliJ's FlexAdapter catches a failing lexer, logs it and ends with one
            // BAD_CHARACTER token up to the buffer end. This stub throws instead.
            throw new IllegalStateException(e);
        }
        if (tokenType != null) {
            tokenStart = flex.getTokenStart();
            tokenEnd = flex.getTokenEnd();
        }
    }
}
