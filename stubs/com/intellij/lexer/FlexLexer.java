// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.io.IOException;

/** The interface of a JFlex-style lexer: reset over a buffer, then advance token by token. */
public interface FlexLexer {
    void yybegin(int state);

    int yystate();

    int getTokenStart();

    int getTokenEnd();

    /** The next token's type, or null at the end of the buffer. */
    IElementType advance() throws IOException;

    void reset(CharSequence buffer, int start, int end, int initialState);
}
