// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

import java.util.List;

/** Decides how many of the whitespace and comment tokens at a node's edge the node takes. */
public interface WhitespacesAndCommentsBinder {
    int getEdgePosition(List<? extends IElementType> tokens, boolean atStreamEdge, TokenTextGetter getter);

    interface TokenTextGetter {
        CharSequence get(int i);
    }
}
