/*
 * Builds the formatter's block tree for CSS. Each block wraps one AST node, and buildChildren
 * makes a child block for every child node that is not pure whitespace. Each child receives the
 * same wrap, spacing builder, settings and document model as its parent. The node's element type
 * decides indent, child indent and wrap, while spacing between siblings comes from the shared
 * SpacingBuilder. Brace tokens are leaves, so the formatter does not descend into them.
 */
package com.huawei.ace.language.formatting;

import com.huawei.ace.language.CssParserDefinition;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.util.CodeStyleSettingsUtil;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.SpacingBuilder;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.formatter.FormatterUtil;
import com.intellij.psi.formatter.FormattingDocumentModelImpl;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Code formatting blocks.
 *
 */
public class CssFormattingBlock extends AbstractBlock {
    private final Wrap wrap;
    private final SpacingBuilder spaceBuilder;
    private final CssCodeStyleSettings mySettings;
    private final FormattingDocumentModelImpl model;

    CssFormattingBlock(@Nonnull final ASTNode node, @Nullable final Wrap wrap,
        @Nullable final Alignment alignment, final SpacingBuilder spaceBuilder,
        final CssCodeStyleSettings mySettings, final FormattingDocumentModelImpl model) {
        super(node, wrap, alignment);
        this.wrap = wrap;
        this.spaceBuilder = spaceBuilder;
        this.mySettings = mySettings;
        this.model = model;
    }

    @Override
    protected List<Block> buildChildren() {
        List<Block> blocks = new ArrayList<>();
        ASTNode child = getNode().getFirstChildNode();
        IElementType type = getNode().getElementType();
        while (child != null) {
            // Whitespace gets no block of its own; the gaps between blocks are what getSpacing
            // controls.
            if (FormatterUtil.containsWhiteSpacesOnly(child)) {
                child = child.getTreeNext();
                continue;
            }

            Alignment align = null;
            // Each qualifying child gets a fresh Alignment, so no two siblings share one. Rules
            // and import items qualify anywhere, and every child of the style sheet qualifies.
            if (child.getElementType() == CssTypes.RULE
                    || child.getElementType() == CssTypes.IMPORT_ITEM
                    || type == CssTypes.STYLE_SHEET) {
                align = getDefaultAlignment();
            }

            CssFormattingBlock block =
                new CssFormattingBlock(child, wrap, align, spaceBuilder, mySettings, model);
            blocks.add(block);

            child = child.getTreeNext();
        }
        return blocks;
    }

    @Nullable
    private static Alignment getDefaultAlignment() {
        return Alignment.createAlignment();
    }

    @Nullable
    @Override
    public Spacing getSpacing(@Nullable Block child1, @Nonnull Block child2) {
        return spaceBuilder.getSpacing(this, child1, child2);
    }

    public Indent getIndent() {
        IElementType elementType = getNode().getElementType();
        // Content at file level is pinned to column zero whatever its surroundings.
        if (elementType == CssParserDefinition.FILE) {
            return Indent.getAbsoluteNoneIndent();
        }

        if (elementType == CssTypes.PROPERTY) {
            return Indent.getNormalIndent();
        }

        if (elementType == CssTypes.OPENING_BRACE
            || elementType == CssTypes.CLOSING_BRACE) {
            return Indent.getNoneIndent();
        }

        // Block lists directly inside @media or keyframes are indented one level; the same list
        // types elsewhere fall through to no indent.
        if (elementType == CssTypes.MEDIA_BLOCK_LIST
            && getNode().getTreeParent().getElementType() == CssTypes.MEDIA) {
            return Indent.getNormalIndent();
        }

        if (getNode().getTreeParent().getElementType() == CssTypes.KEY_FRAMES
                && elementType == CssTypes.KEY_FRAMES_BLOCK_LIST) {
            return Indent.getNormalIndent();
        }

        return Indent.getNoneIndent();
    }

    @Nullable
    public Wrap getWrap() {
        // When single-line blocks are kept and the utility reports that this node qualifies, a
        // no-wrap is returned so the block stays on one line.
        if (mySettings.KEEP_SINGLE_LINE_BLOCKS && CodeStyleSettingsUtil.getKeepLineBlockWrap(getNode())) {
            return Wrap.createWrap(WrapType.NONE, true);
        }

        IElementType elementType = getNode().getElementType();
        // Rules, properties, closing braces and keyframe lists are always placed on a line of
        // their own.
        if (elementType == CssTypes.RULE
            || elementType == CssTypes.PROPERTY
                || elementType == CssTypes.CLOSING_BRACE
                || elementType == CssTypes.KEY_FRAMES_BLOCK_LIST) {
            return Wrap.createWrap(WrapType.ALWAYS, true);
        }

        return null;
    }

    @Nullable
    @Override
    protected Indent getChildIndent() {
        // This indent is used for a new child added inside the block, for example a line started
        // within the braces of a BLOCK or MEDIA, which gets one normal indent.
        IElementType elementType = getNode().getElementType();
        if (elementType == CssTypes.BLOCK) {
            return Indent.getNormalIndent();
        }

        if (elementType == CssTypes.DOT) {
            return Indent.getAbsoluteNoneIndent();
        }

        if (elementType == CssParserDefinition.FILE) {
            return Indent.getAbsoluteNoneIndent();
        }

        if (elementType == CssTypes.MEDIA) {
            return Indent.getNormalIndent();
        }

        return null;
    }

    @Override
    public boolean isLeaf() {
        IElementType elementType = getNode().getElementType();
        // Only brace tokens are treated as leaves; other nodes go through buildChildren, which
        // returns an empty list for a node with no children.
        return elementType == CssTypes.OPENING_BRACE || elementType == CssTypes.CLOSING_BRACE;
    }
}
