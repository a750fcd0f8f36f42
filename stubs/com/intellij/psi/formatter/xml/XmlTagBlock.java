// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;

/** The formatting block of a tag. */
public class XmlTagBlock extends XmlBlock {
    private final boolean preserveSpace;

    public XmlTagBlock(ASTNode node, Wrap wrap, Alignment alignment, XmlFormattingPolicy policy, Indent indent,
            boolean preserveSpace) {
        super(node, wrap, alignment, policy, indent, null);
        this.preserveSpace = preserveSpace;
    }

    @Override
    protected boolean isPreserveSpace() {
        return preserveSpace;
    }
}
