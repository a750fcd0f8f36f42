// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

/** A token of the syntax tree: an element type and its text. */
public abstract class LeafElement extends TreeElement {
    private final CharSequence text;

    protected LeafElement(IElementType type, CharSequence text) {
        super(type);
        this.text = text.toString();
    }

    @Override
    public CharSequence getChars() {
        return text;
    }

    @Override
    public int getTextLength() {
        return text.length();
    }

    @Override
    public ASTNode findLeafElementAt(int offset) {
        return offset >= 0 && offset < text.length() ? this : null;
    }
}
