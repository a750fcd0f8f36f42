// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.List;

/** A piece of a file the formatter places: its range, sub-blocks, indent, wrap, alignment and the spacing between children. */
public interface Block {
    TextRange getTextRange();

    List<Block> getSubBlocks();

    Wrap getWrap();

    Indent getIndent();

    Alignment getAlignment();

    Spacing getSpacing(Block child1, Block child2);

    ChildAttributes getChildAttributes(int newChildIndex);

    boolean isIncomplete();

    boolean isLeaf();
}
