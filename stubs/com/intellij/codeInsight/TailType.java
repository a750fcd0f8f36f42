// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

/** What completion adds after the inserted text; returns the caret offset after it. */
public abstract class TailType {
    public static final TailType NONE = new TailType() {
        @Override
        public int processTail(Editor editor, int tailOffset) {
            return tailOffset;
        }
    };

    public static final TailType SPACE = createSimpleTailType(' ');

    public static final TailType DOT = createSimpleTailType('.');

    public static final TailType COMMA = createSimpleTailType(',');

    public static final TailType SEMICOLON = createSimpleTailType(';');

    public abstract int processTail(Editor editor, int tailOffset);

    public boolean isApplicable(InsertionContext context) {
        return true;
    }

    /** Types the character after the text (or steps over it when it's already there) and puts the caret after it. */
    public static TailType createSimpleTailType(char c) {
        return new TailType() {
            @Override
            public int processTail(Editor editor, int tailOffset) {
                Document document = editor.getDocument();
                CharSequence text = document.getCharsSequence();
                if (tailOffset >= text.length() || text.charAt(tailOffset) != c) {
                    document.insertString(tailOffset, String.valueOf(c));
                }
                editor.getCaretModel().moveToOffset(tailOffset + 1);
                return tailOffset + 1;
            }

            @Override
            public String toString() {
                return "TailType:'" + c + "'";
            }
        };
    }
}
