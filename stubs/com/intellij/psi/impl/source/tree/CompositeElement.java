// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

/** A node with child nodes. Its PSI is made on first request by the parser definition of its tree or language. */
public class CompositeElement extends TreeElement {
    private TreeElement first;
    private TreeElement last;
    private int cachedLength = -1;
    private PsiElement psi;

    public CompositeElement(IElementType type) {
        super(type);
    }

    void dropCaches() {
        cachedLength = -1;
    }

    @Override
    public CharSequence getChars() {
        StringBuilder text = new StringBuilder();
        appendText(text);
        return text;
    }

    private void appendText(StringBuilder text) {
        for (TreeElement child = first; child != null; child = child.next) {
            if (child instanceof CompositeElement) {
                ((CompositeElement) child).appendText(text);
            } else {
                text.append(child.getChars());
            }
        }
    }

    @Override
    public int getTextLength() {
        if (cachedLength < 0) {
            int length = 0;
            for (TreeElement child = first; child != null; child = child.next) {
                length += child.getTextLength();
            }
            cachedLength = length;
        }
        return cachedLength;
    }

    @Override
    public ASTNode getFirstChildNode() {
        return first;
    }

    @Override
    public ASTNode getLastChildNode() {
        return last;
    }

    @Override
    public ASTNode[] getChildren(TokenSet filter) {
        List<ASTNode> result = new ArrayList<>();
        for (TreeElement child = first; child != null; child = child.next) {
            if (filter == null || filter.contains(child.getElementType())) {
                result.add(child);
            }
        }
        return result.toArray(EMPTY_ARRAY);
    }

    /** Appends a child without touching caches above; the tree builder's way. */
    public void rawAddChild(TreeElement child) {
        child.parent = this;
        child.prev = last;
        child.next = null;
        if (last == null) {
            first = child;
        } else {
            last.next = child;
        }
        last = child;
        cachedLength = -1;
    }

    @Override
    public void addChild(ASTNode child) {
        addChild(child, null);
    }

    @Override
    public void addChild(ASTNode child, ASTNode anchorBefore) {
        // The platform's addChild asserts that a given anchor is a child of this node; this stub
        // does not check the anchor's parent.
        TreeElement node = (TreeElement) child;
        if (node.parent != null) {
            node.parent.removeChild(node);
        }
        node.removed = false;
        TreeElement anchor = (TreeElement) anchorBefore;
        if (anchor == null) {
            rawAddChild(node);
        } else {
            node.parent = this;
            node.next = anchor;
            node.prev = anchor.prev;
            if (anchor.prev == null) {
                first = node;
            } else {
                anchor.prev.next = node;
            }
            anchor.prev = node;
        }
        dropCaches();
        node.subtreeChanged();
    }

    @Override
    public void addLeaf(IElementType leafType, CharSequence leafText, ASTNode anchorBefore) {
        addChild(new LeafPsiElement(leafType, leafText), anchorBefore);
    }

    @Override
    public void addChildren(ASTNode firstChild, ASTNode firstChildToNotAdd, ASTNode anchorBefore) {
        List<ASTNode> nodes = new ArrayList<>();
        for (ASTNode node = firstChild; node != null && node != firstChildToNotAdd; node = node.getTreeNext()) {
            nodes.add(node);
        }
        for (ASTNode node : nodes) {
            addChild(node, anchorBefore);
        }
    }

    @Override
    public void removeChild(ASTNode child) {
        TreeElement node = (TreeElement) child;
        if (node.parent != this) {
            return;
        }
        if (node.prev == null) {
            first = node.next;
        } else {
            node.prev.next = node.next;
        }
        if (node.next == null) {
            last = node.prev;
        } else {
            node.next.prev = node.prev;
        }
        node.parent = null;
        node.next = null;
        node.prev = null;
        node.removed = true;
        dropCaches();
        subtreeChanged();
    }

    @Override
    public void removeRange(ASTNode firstNodeToRemove, ASTNode firstNodeToKeep) {
        ASTNode node = firstNodeToRemove;
        while (node != null && node != firstNodeToKeep) {
            ASTNode next = node.getTreeNext();
            removeChild(node);
            node = next;
        }
    }

    @Override
    public void replaceChild(ASTNode oldChild, ASTNode newChild) {
        addChild(newChild, oldChild);
        removeChild(oldChild);
    }

    @Override
    public void replaceAllChildrenToChildrenOf(ASTNode anotherParent) {
        removeRange(first, null);
        addChildren(anotherParent.getFirstChildNode(), null, null);
    }

    @Override
    public ASTNode copyElement() {
        // The copy is a plain CompositeElement with no parent, whatever subclass this is, so a
        // FileElement copy keeps no file; the platform clones the node's own class and puts the
        // copy under a dummy holder. Subclasses that override copyElement, such as
        // PsiErrorElementImpl, are the exception.
        CompositeElement copy = new CompositeElement(getElementType());
        for (TreeElement child = first; child != null; child = child.next) {
            copy.rawAddChild((TreeElement) child.copyElement());
        }
        return copy;
    }

    @Override
    public ASTNode findLeafElementAt(int offset) {
        int start = 0;
        for (TreeElement child = first; child != null; child = child.next) {
            int length = child.getTextLength();
            if (offset < start + length) {
                return child.findLeafElementAt(offset - start);
            }
            start += length;
        }
        return null;
    }

    @Override
    public ASTNode findChildByType(IElementType type) {
        return findChildByType(type, null);
    }

    @Override
    public ASTNode findChildByType(IElementType type, ASTNode anchor) {
        for (ASTNode child = anchor == null ? first : anchor; child != null; child = child.getTreeNext()) {
            if (child.getElementType() == type) {
                return child;
            }
        }
        return null;
    }

    @Override
    public ASTNode findChildByType(TokenSet typesSet) {
        return findChildByType(typesSet, null);
    }

    @Override
    public ASTNode findChildByType(TokenSet typesSet, ASTNode anchor) {
        for (ASTNode child = anchor == null ? first : anchor; child != null; child = child.getTreeNext()) {
            if (typesSet.contains(child.getElementType())) {
                return child;
            }
        }
        return null;
    }

    @Override
    public PsiElement getPsi() {
        if (psi == null) {
            psi = createPsi();
        }
        return psi;
    }

    /** Made by the parser definition of the tree's file, else of this node's language. */
    protected PsiElement createPsi() {
        FileElement root = getFileElement();
        ParserDefinition definition = root == null ? null : root.getParserDefinition();
        if (definition == null) {
            definition = LanguageParserDefinitions.INSTANCE.forLanguage(getElementType().getLanguage());
        }
        return definition == null ? null : definition.createElement(this);
    }
}
