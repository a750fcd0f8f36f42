// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.formatter.common;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import java.util.Collections;
import java.util.List;

/** A block over a syntax node; its sub-blocks are built once, on first request. */
public abstract class AbstractBlock implements Block {
    public static final List<Block> EMPTY = Collections.emptyList();

    protected final ASTNode myNode;
    protected final Wrap myWrap;
    protected final Alignment myAlignment;
    private List<Block> mySubBlocks;

    protected AbstractBlock(ASTNode node, Wrap wrap, Alignment alignment) {
        myNode = node;
        myWrap = wrap;
        myAlignment = alignment;
    }

    public ASTNode getNode() {
        return myNode;
    }

    @Override
    public TextRange getTextRange() {
        return myNode.getTextRange();
    }

    @Override
    public List<Block> getSubBlocks() {
        if (mySubBlocks == null) {
            List<Block> built = buildChildren();
            mySubBlocks = built.isEmpty() ? EMPTY : Collections.unmodifiableList(built);
        }
        return mySubBlocks;
    }

    protected abstract List<Block> buildChildren();

    @Override
    public Wrap getWrap() {
        return myWrap;
    }

    @Override
    public Indent getIndent() {
        return null;
    }

    @Override
    public Alignment getAlignment() {
        return myAlignment;
    }

    /**
     * New children get no alignment in this stub; the IDE's AbstractBlock passes its first child's
     * alignment here.
     */
    @Override
    public ChildAttributes getChildAttributes(int newChildIndex) {
        return new ChildAttributes(getChildIndent(), null);
    }

    protected Indent getChildIndent() {
        return null;
    }

    /**
     * Always false in this stub; the IDE's AbstractBlock checks whether the node is incomplete.
     */
    @Override
    public boolean isIncomplete() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + myNode.getElementType() + ") " + getTextRange();
    }
}
