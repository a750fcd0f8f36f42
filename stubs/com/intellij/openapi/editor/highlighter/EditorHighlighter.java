// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor.highlighter;

import com.intellij.lexer.Lexer;

import java.util.ArrayList;
import java.util.List;

/** The tokens of an editor's text, lexed by a language's highlighting lexer. */
public class EditorHighlighter {
    private final Lexer lexer;
    private final CharSequence text;

    public EditorHighlighter(Lexer lexer, CharSequence text) {
        this.lexer = lexer;
        this.text = text;
    }

    /** An iterator at the token that holds the offset; at the end of the text, at the last token. */
    public HighlighterIterator createIterator(int startOffset) {
        List<int[]> ranges = new ArrayList<>();
        List<com.intellij.psi.tree.IElementType> types = new ArrayList<>();
        lexer.start(text, 0, text.length(), 0);
        while (lexer.getTokenType() != null) {
            ranges.add(new int[] {lexer.getTokenStart(), lexer.getTokenEnd()});
            types.add(lexer.getTokenType());
            lexer.advance();
        }
        int first = 0;
        while (first < ranges.size() && ranges.get(first)[1] <= startOffset) {
            first++;
        }
        int start = first == ranges.size() && startOffset == text.length() ? Math.max(0, first - 1) : first;
        return new HighlighterIterator() {
            private int index = start;

            @Override
            public com.intellij.psi.tree.IElementType getTokenType() {
                return types.get(index);
            }

            @Override
            public int getStart() {
                return ranges.get(index)[0];
            }

            @Override
            public int getEnd() {
                return ranges.get(index)[1];
            }

            @Override
            public void advance() {
                index++;
            }

            @Override
            public void retreat() {
                index--;
            }

            @Override
            public boolean atEnd() {
                return index < 0 || index >= ranges.size();
            }
        };
    }
}
