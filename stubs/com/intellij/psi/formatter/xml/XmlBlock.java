// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.xml.XmlElementType;

import java.util.ArrayList;
import java.util.List;

/** A formatting block over an XML node; its sub-blocks are the tags below it, made by createTagBlock. */
public class XmlBlock implements Block {
    protected final XmlFormattingPolicy myXmlFormattingPolicy;
    private final ASTNode myNode;
    private final Wrap myWrap;
    private final Alignment myAlignment;
    private final Indent myIndent;
    private final TextRange myTextRange;
    private List<Block> mySubBlocks;

    public XmlBlock(ASTNode node, Wrap wrap, Alignment alignment, XmlFormattingPolicy policy, Indent indent, TextRange textRange) {
        myNode = node;
        myWrap = wrap;
        myAlignment = alignment;
        myXmlFormattingPolicy = policy;
        myIndent = indent;
        myTextRange = textRange;
    }

    public ASTNode getNode() {
        return myNode;
    }

    public XmlFormattingPolicy getPolicy() {
        return myXmlFormattingPolicy;
    }

    @Override
    public TextRange getTextRange() {
        return myTextRange != null ? myTextRange : myNode.getTextRange();
    }

    @Override
    public synchronized List<Block> getSubBlocks() {
        if (mySubBlocks == null) {
            mySubBlocks = new ArrayList<>();
            collectTags(myNode, mySubBlocks);
        }
        return mySubBlocks;
    }

    /**
     * Only tag nodes become sub-blocks in this stub, and XML_DOCUMENT nodes are searched for more
     * of them; the IDE's XmlBlock also builds blocks for text, attributes and other children.
     */
    private void collectTags(ASTNode node, List<Block> blocks) {
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            if (child.getElementType() == XmlElementType.XML_TAG) {
                blocks.add(createTagBlock(child, node.getElementType() == XmlElementType.XML_TAG
                        ? Indent.getNormalIndent() : Indent.getNoneIndent(), null, null));
            } else if (child.getElementType() == XmlElementType.XML_DOCUMENT) {
                collectTags(child, blocks);
            }
        }
    }

    protected XmlTagBlock createTagBlock(ASTNode child, Indent indent, Wrap wrap, Alignment alignment) {
        return new XmlTagBlock(child, wrap, alignment, myXmlFormattingPolicy, indent, isPreserveSpace());
    }

    protected boolean isPreserveSpace() {
        return false;
    }

    @Override
    public Wrap getWrap() {
        return myWrap;
    }

    @Override
    public Indent getIndent() {
        return myIndent;
    }

    @Override
    public Alignment getAlignment() {
        return myAlignment;
    }

    /**
     * Always null in this stub, so no spacing is required between children; the IDE's XmlBlock
     * works spacing out from its formatting policy.
     */
    @Override
    public Spacing getSpacing(Block child1, Block child2) {
        return null;
    }

    @Override
    public ChildAttributes getChildAttributes(int newChildIndex) {
        return new ChildAttributes(Indent.getNormalIndent(), null);
    }

    @Override
    public boolean isIncomplete() {
        return false;
    }

    @Override
    public boolean isLeaf() {
        return myNode.getFirstChildNode() == null;
    }
}
