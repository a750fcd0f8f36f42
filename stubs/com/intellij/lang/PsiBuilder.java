// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.tree.IElementType;

/** Hands a parser the lexer's tokens, whitespace and comments skipped, and records its markers as a tree. */
public interface PsiBuilder extends UserDataHolder {
    Project getProject();

    CharSequence getOriginalText();

    void advanceLexer();

    IElementType getTokenType();

    String getTokenText();

    int getCurrentOffset();

    void remapCurrentToken(IElementType type);

    IElementType lookAhead(int steps);

    IElementType rawLookup(int steps);

    int rawTokenTypeStart(int steps);

    int rawTokenIndex();

    Marker mark();

    void error(String messageText);

    boolean eof();

    ASTNode getTreeBuilt();

    void setDebugMode(boolean dbgMode);

    interface Marker {
        Marker precede();

        void drop();

        void rollbackTo();

        void done(IElementType type);

        void collapse(IElementType type);

        void doneBefore(IElementType type, Marker before);

        void doneBefore(IElementType type, Marker before, String errorMessage);

        void error(String message);

        void errorBefore(String message, Marker before);

        void setCustomEdgeTokenBinders(WhitespacesAndCommentsBinder left, WhitespacesAndCommentsBinder right);

        IElementType getTokenType();
    }
}
