// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.editorActions;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.psi.tree.TokenSet;

/** A quote handler for the literal tokens of a set. */
public class SimpleTokenSetQuoteHandler implements QuoteHandler {
    protected final TokenSet myLiteralTokenSet;

    public SimpleTokenSetQuoteHandler(TokenSet literalTokens) {
        myLiteralTokenSet = literalTokens;
    }

    @Override
    public boolean isClosingQuote(HighlighterIterator iterator, int offset) {
        return myLiteralTokenSet.contains(iterator.getTokenType()) && offset == iterator.getEnd() - 1
            && iterator.getEnd() - iterator.getStart() > 1;
    }

    @Override
    public boolean isOpeningQuote(HighlighterIterator iterator, int offset) {
        return myLiteralTokenSet.contains(iterator.getTokenType()) && offset == iterator.getStart();
    }

    @Override
    public boolean hasNonClosedLiteral(Editor editor, HighlighterIterator iterator, int offset) {
        // Always true in this stub, whatever the line holds; the IDE's handler scans the rest of
        // the caret's line and answers true only if a literal token there is left unclosed.
        return true;
    }

    @Override
    public boolean isInsideLiteral(HighlighterIterator iterator) {
        return myLiteralTokenSet.contains(iterator.getTokenType());
    }
}
