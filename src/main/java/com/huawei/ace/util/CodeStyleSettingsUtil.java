/*
 * Collects the display strings for the CSS code style settings page. It also provides a predicate
 * that checks whether a brace or property node sits in a BLOCK holding exactly one PROPERTY child,
 * which keeps such single-property blocks on one line.
 */
package com.huawei.ace.util;

import com.huawei.ace.language.psi.CssTypes;
import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * CodeStyleSettings设置Util
 */
public class CodeStyleSettingsUtil {
    public static final String CODE_SAMPLE_FILE_NAME = "codeSample.css";
    public static final String CONFIG_DISPLAY_NAME = "CSS Code Style Editor";
    public static final String SPACE_GROUP_NAME = "Spaces";
    public static final String TITLE_SPACE_AFTER_COLON = "After colon";
    public static final String TITLE_SPACE_OPENING_BRACE = "Before opening brace";
    public static final String TITLE_BLANK_LINES_AROUND_TOP = "Around top-level block:";
    public static final String TITLE_BLANK_LINES_AROUND_NESTED = "Around nested selector:";
    public static final String TITLE_BRACES_PLACEMENT = "Braces placement:";
    public static final String TITLE_ALIGN_VALUES = "Align values:";
    public static final String TITLE_QUOTE_MARKS = "Quote marks";
    public static final String TITLE_ENFORCE_ON_FORMAT = "Enforce on format";
    public static final String TITLE_ALIGN_CLOSING_BRACE_WITH_PROPERTIES = "Align closing brace with properties";
    public static final String TITLE_KEEP_SINGLE_LINE_BLOCKS = "Keep single-line blocks";
    public static final String QUOTE_MARKS_GROUP_NAME = "Quote marks";
    /**
     * These are the only node types for which the single-line block check can return true.
     */
    private static final Set<IElementType> TYPE_SET = new HashSet<>(Arrays.asList(
        CssTypes.OPENING_BRACE,
        CssTypes.CLOSING_BRACE,
        CssTypes.PROPERTY));

    /**
     * 是否为只含一个属性的块中的大括号或属性
     *
     * @param node 节点
     * @return boolean
     */
    public static boolean getKeepLineBlockWrap(@NotNull final ASTNode node) {
        // Despite @NotNull, a null node is tolerated: its type becomes null, the set does not
        // contain null, and the method returns false.
        IElementType elementType = Optional.ofNullable(node)
            .map(ASTNode::getElementType)
            .orElse(null);
        if (!TYPE_SET.contains(elementType)) {
            return false;
        }
        // The parent is kept as an Optional so that a node without a parent also ends in false.
        final Optional<ASTNode> parentNodeAt = Optional.ofNullable(node).map(ASTNode::getTreeParent);
        elementType = parentNodeAt.map(ASTNode::getElementType).orElse(null);
        if (elementType == CssTypes.BLOCK) {
            // Only PROPERTY children are counted. A block with one property gives length 1 and
            // true, while blocks with zero or two properties give false.
            Optional<ASTNode[]> astNodes = parentNodeAt.map(parentNode -> parentNode.getChildren(
                    TokenSet.create(CssTypes.PROPERTY)))
                .filter(childes -> childes.length == 1);
            return astNodes.isPresent();
        }
        // Nodes whose parent is not a BLOCK never qualify.
        return false;
    }
}
