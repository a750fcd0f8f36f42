// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.tree;

import com.intellij.lang.ASTNode;

/** A token type that makes its own leaf nodes, so that they can be PSI of their own kind. */
public interface ILeafElementType {
    ASTNode createLeafNode(CharSequence leafText);
}
