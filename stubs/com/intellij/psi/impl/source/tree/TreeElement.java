// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** A node of the syntax tree, linked to its parent and siblings; its offset is the sum of the text before it. */
public abstract class TreeElement extends UserDataHolderBase implements ASTNode {
    private final IElementType type;
    CompositeElement parent;
    TreeElement next;
    TreeElement prev;
    boolean removed;

    protected TreeElement(IElementType type) {
        this.type = type;
    }

    @Override
    public IElementType getElementType() {
        return type;
    }

    @Override
    public String getText() {
        return getChars().toString();
    }

    @Override
    public boolean textContains(char c) {
        return getText().indexOf(c) >= 0;
    }

    @Override
    public int getStartOffset() {
        if (parent == null) {
            return 0;
        }
        int offset = parent.getStartOffset();
        for (TreeElement sibling = prev; sibling != null; sibling = sibling.prev) {
            offset += sibling.getTextLength();
        }
        return offset;
    }

    public int getStartOffsetInParent() {
        // A node without a parent gives 0 here; the platform's TreeElement gives -1.
        return parent == null ? 0 : getStartOffset() - parent.getStartOffset();
    }

    @Override
    public TextRange getTextRange() {
        int start = getStartOffset();
        return new TextRange(start, start + getTextLength());
    }

    @Override
    public CompositeElement getTreeParent() {
        return parent;
    }

    @Override
    public TreeElement getTreeNext() {
        return next;
    }

    @Override
    public TreeElement getTreePrev() {
        return prev;
    }

    @Override
    public ASTNode getFirstChildNode() {
        return null;
    }

    @Override
    public ASTNode getLastChildNode() {
        return null;
    }

    @Override
    public ASTNode[] getChildren(TokenSet filter) {
        return ASTNode.EMPTY_ARRAY;
    }

    @Override
    public ASTNode findChildByType(IElementType type) {
        return null;
    }

    @Override
    public ASTNode findChildByType(IElementType type, ASTNode anchor) {
        return null;
    }

    @Override
    public ASTNode findChildByType(TokenSet typesToMatch) {
        return null;
    }

    @Override
    public ASTNode findChildByType(TokenSet typesToMatch, ASTNode anchor) {
        return null;
    }

    @Override
    public void addChild(ASTNode child) {
        throw new UnsupportedOperationException("a leaf has no children: " + this);
    }

    @Override
    public void addChild(ASTNode child, ASTNode anchorBefore) {
        addChild(child);
    }

    @Override
    public void addChildren(ASTNode firstChild, ASTNode firstChildToNotAdd, ASTNode anchorBefore) {
        addChild(firstChild);
    }

    @Override
    public void removeChild(ASTNode child) {
        throw new UnsupportedOperationException("a leaf has no children: " + this);
    }

    @Override
    public void removeRange(ASTNode firstNodeToRemove, ASTNode firstNodeToKeep) {
        removeChild(firstNodeToRemove);
    }

    @Override
    public void replaceChild(ASTNode oldChild, ASTNode newChild) {
        removeChild(oldChild);
    }

    @Override
    public void addLeaf(IElementType leafType, CharSequence leafText, ASTNode anchorBefore) {
        throw new UnsupportedOperationException("a leaf has no children: " + this);
    }

    @Override
    public void replaceAllChildrenToChildrenOf(ASTNode anotherParent) {
        throw new UnsupportedOperationException("a leaf has no children: " + this);
    }

    /** The top node of the tree this node is in. */
    public TreeElement getRoot() {
        TreeElement node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return node;
    }

    /** True once this node, or the subtree it is in, was taken out of its tree. */
    public boolean isRemoved() {
        return getRoot().removed;
    }

    /** Called after a change at this node: the composites above drop their cached lengths, the file's document follows. */
    void subtreeChanged() {
        for (CompositeElement node = parent; node != null; node = node.parent) {
            node.dropCaches();
        }
        FileElement file = getFileElement();
        if (file != null) {
            file.syncDocument();
        }
    }

    /** The file node at the top of this node's tree, or null for a detached tree. */
    public FileElement getFileElement() {
        TreeElement root = getRoot();
        return root instanceof FileElement ? (FileElement) root : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends PsiElement> T getPsi(Class<T> clazz) {
        PsiElement psi = getPsi();
        // A PSI of another class gives null here; the platform's version logs an assertion error
        // and casts anyway.
        return clazz.isInstance(psi) ? (T) psi : null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + type + ")";
    }
}
