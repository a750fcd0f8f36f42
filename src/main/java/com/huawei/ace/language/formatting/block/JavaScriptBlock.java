/*
 * Wraps one AST node as a formatter block; its indent, wrap and alignment come from whoever builds
 * it, and the same two settings objects are passed down, so children and spacing decisions all
 * read one configuration.
 */
package com.huawei.ace.language.formatting.block;

import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.formatting.JavaScriptSpacingProcessor;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A formatting block over a JavaScript node: the sub-block visitor gives its children their wrap, alignment and
 * indent, and the spacing processor the white space between two children.
 */
public class JavaScriptBlock extends AbstractBlock {
    private final Indent indent;
    private final CommonCodeStyleSettings settings;
    private final JavaScriptCodeStyleSettings jsSettings;

    public JavaScriptBlock(@NotNull ASTNode node, @Nullable Alignment alignment, @Nullable Indent indent,
                           @Nullable Wrap wrap, CommonCodeStyleSettings settings, JavaScriptCodeStyleSettings jsSettings) {
        super(node, wrap, alignment);
        this.indent = indent;
        this.settings = settings;
        this.jsSettings = jsSettings;
    }

    @Override
    protected List<Block> buildChildren() {
        // A fresh visitor per call, so its block list holds only this node's children.
        SubBlockVisitor visitor = new SubBlockVisitor(settings, jsSettings);
        visitor.visit(myNode);
        return visitor.getBlocks();
    }

    @Override
    public Indent getIndent() {
        return indent;
    }

    @Nullable
    @Override
    public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
        // A gap next to a block of another kind gets null, so no spacing rule comes from here for
        // it; only pairs of JavaScriptBlocks reach the spacing processor, which sees the parent
        // and both child nodes.
        if (!(child1 instanceof JavaScriptBlock) || !(child2 instanceof JavaScriptBlock)) {
            return null;
        }
        return new JavaScriptSpacingProcessor(myNode, ((JavaScriptBlock) child1).getNode(),
            ((JavaScriptBlock) child2).getNode(), settings, jsSettings).getResult();
    }

    @NotNull
    @Override
    public ChildAttributes getChildAttributes(int newChildIndex) {
        // For a child typed into a new position: directly under the file node it gets no indent,
        // anywhere deeper a normal indent; the alignment is left null.
        return new ChildAttributes(myNode.getTreeParent() == null ? Indent.getNoneIndent() : Indent.getNormalIndent(), null);
    }

    @Override
    public boolean isLeaf() {
        // A node with no child nodes is a leaf, so the formatter won't ask it for sub-blocks.
        return myNode.getFirstChildNode() == null;
    }
}
