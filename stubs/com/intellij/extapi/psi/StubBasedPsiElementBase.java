// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

/** A PSI element that is backed by its syntax node, or by a stub when it was made from one. */
public class StubBasedPsiElementBase<T extends StubElement> extends ASTDelegatePsiElement {
    private volatile T myStub;
    private volatile ASTNode myNode;
    private final IElementType myElementType;

    public StubBasedPsiElementBase(T stub, IStubElementType nodeType) {
        myStub = stub;
        myElementType = nodeType;
    }

    public StubBasedPsiElementBase(ASTNode node) {
        myNode = node;
        myElementType = node.getElementType();
    }

    public StubBasedPsiElementBase(T stub, IElementType nodeType, ASTNode node) {
        myStub = stub;
        myNode = node;
        myElementType = nodeType;
    }

    @Override
    public ASTNode getNode() {
        return myNode;
    }

    public void setNode(ASTNode node) {
        myNode = node;
    }

    public T getStub() {
        return myStub;
    }

    @Override
    public IElementType getElementType() {
        return myElementType;
    }
}
