// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

/** A pair of matching brace tokens; a structural pair delimits code blocks. */
public class BracePair {
    private final IElementType leftBrace;
    private final IElementType rightBrace;
    private final boolean structural;

    public BracePair(IElementType leftBrace, IElementType rightBrace, boolean structural) {
        this.leftBrace = leftBrace;
        this.rightBrace = rightBrace;
        this.structural = structural;
    }

    public IElementType getLeftBraceType() {
        return leftBrace;
    }

    public IElementType getRightBraceType() {
        return rightBrace;
    }

    public boolean isStructural() {
        return structural;
    }
}
