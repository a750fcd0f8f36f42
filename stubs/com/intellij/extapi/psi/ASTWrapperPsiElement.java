// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;

/** The PSI of a composite node: everything comes from the node. */
public class ASTWrapperPsiElement extends ASTDelegatePsiElement {
    private final ASTNode myNode;

    public ASTWrapperPsiElement(ASTNode node) {
        myNode = node;
    }

    @Override
    public ASTNode getNode() {
        return myNode;
    }
}
