// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;

/** Finds the children of XML nodes by their role. */
public final class XmlChildRole {
    /** The name token of a tag's start tag. */
    public static final RoleFinder START_TAG_NAME_FINDER = new RoleFinder(XmlTokenType.XML_START_TAG_START);

    /** The name token of a tag's end tag. */
    public static final RoleFinder END_TAG_NAME_FINDER = new RoleFinder(XmlTokenType.XML_END_TAG_START);

    private XmlChildRole() {
    }

    /** Finds the XML_NAME token right after a given token. */
    public static final class RoleFinder {
        private final IElementType after;

        RoleFinder(IElementType after) {
            this.after = after;
        }

        public ASTNode findChild(ASTNode parent) {
            if (parent == null) {
                return null;
            }
            boolean seen = false;
            for (ASTNode child = parent.getFirstChildNode(); child != null; child = child.getTreeNext()) {
                if (child.getElementType() == after) {
                    seen = true;
                } else if (seen && child.getElementType() == XmlTokenType.XML_NAME) {
                    return child;
                } else if (seen && child.getElementType() != com.intellij.psi.TokenType.WHITE_SPACE) {
                    seen = false;
                }
            }
            return null;
        }
    }
}
