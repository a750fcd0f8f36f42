/*
 * Turns the children of one syntax-tree node into formatter sub-blocks and decides how each one
 * wraps, aligns and indents under the given style settings. visit walks the node's children in
 * order and skips whitespace and empty children. For each remaining child, getWrap,
 * alignmentProjection and getIndent each run a chain of type and neighbour checks, and the child
 * is added as a JavaScriptBlock. All blocks go into one list that getBlocks returns. Because that
 * list is kept across calls, a visitor normally serves a single parent node.
 */
package com.huawei.ace.language.formatting.block;

import com.huawei.ace.language.JavaScriptParserDefinition;
import com.huawei.ace.language.codestyle.JavaScriptCodeStyleSettings;
import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.impl.JavaScriptTokenTypes;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.WrapType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Each predicate below receives the parent node and one of its children, and answers purely from
 * their element types, their nearest significant siblings and the settings.
 */
public class SubBlockVisitor extends JavaScriptVisitor {
    /**
     * Filled by visit and never reset except when a DUMMY_BLOCK child is found, so a second visit
     * appends to the blocks from the first.
     */
    private final List<Block> myBlocks = new ArrayList<>();
    /**
     * Function forms whose parameter list and closing parenthesis follow the method-parameter wrap
     * settings; arrow functions are not in this set.
     */
    private final TokenSet functionSet = TokenSet.create(JavaScriptTypes.FUNCTION_DECLARATION,
                                                         JavaScriptTypes.FUNCTION_X_DECLARATION,
                                                         JavaScriptTypes.FUNCTION_EXPRESSION,
                                                         JavaScriptTypes.FUNCTION_X_EXPRESSION);
    /**
     * Operator tokens used to find the operator child of a three-part expression, both for
     * wrapping the operator itself and for wrapping the operand that follows it.
     */
    private final TokenSet binaryOperationSet = TokenSet.create(JavaScriptTypes.PLUS,
                                                                JavaScriptTypes.MINUS,
                                                                JavaScriptTypes.EQ_EQ,
                                                                JavaScriptTypes.LESS,
                                                                JavaScriptTypes.GREATER,
                                                                JavaScriptTypes.LESS_EQ,
                                                                JavaScriptTypes.GREATER_EQ,
                                                                JavaScriptTypes.LESS_LESS,
                                                                JavaScriptTypes.GREATER_GREATER,
                                                                JavaScriptTypes.GREATER_GREATER_GREATER,
                                                                JavaScriptTypes.STAR,
                                                                JavaScriptTypes.SLASH,
                                                                JavaScriptTypes.PERCENT,
                                                                JavaScriptTypes.PIPE_PIPE,
                                                                JavaScriptTypes.AMP_AMP,
                                                                JavaScriptTypes.EQ_EQ_EQ,
                                                                JavaScriptTypes.BANG_EQ_EQ,
                                                                JavaScriptTypes.BANG_EQ,
                                                                JavaScriptTypes.PIPE,
                                                                JavaScriptTypes.HAT,
                                                                JavaScriptTypes.AMP);
    /**
     * Shared IDE settings, read for most wrap, alignment and indent choices.
     */
    private final CommonCodeStyleSettings mySettings;
    /**
     * Language-specific settings: brace styles for classes, function expressions and other blocks,
     * plus wrap settings for declarations, call chains and imports/exports.
     */
    private final JavaScriptCodeStyleSettings customSettings;

    public SubBlockVisitor(@Nonnull CommonCodeStyleSettings settings, JavaScriptCodeStyleSettings jsSettings) {
        mySettings = settings;
        customSettings = jsSettings;
    }

    /**
     * Returns the live internal list rather than a copy, so changes made by the caller are visible
     * to later visits.
     */
    public List<Block> getBlocks() {
        return myBlocks;
    }

    public void visit(@Nonnull ASTNode node) {
        // Built once per parent, so every child given this same object lines up with its siblings;
        // a fresh Alignment per child would align with nothing.
        Alignment alignment = getDefaultAlignment(node);
        // Walks direct children only; each JavaScriptBlock built here is expected to produce its
        // own sub-blocks later.
        for (ASTNode child = node.getFirstChildNode(); child != null;
             child = child.getTreeNext()) {
            // A DUMMY_BLOCK child makes the whole parent yield no sub-blocks, and it also discards
            // any blocks left from earlier visits on this visitor.
            if (child.getElementType() == GeneratedParserUtilBase.DUMMY_BLOCK) {
                myBlocks.clear();
                break;
            }
            // Whitespace and zero-length nodes get no block, which keeps every block's text range
            // non-empty; the neighbour checks use getPrevNode to skip the same nodes.
            if (child.getElementType() != TokenType.WHITE_SPACE && child.getTextRange().getLength() > 0) {
                // Wrap, alignment and indent are computed independently of each other, so their
                // order here does not matter.
                Wrap wrap = getWrap(node, child);
                Alignment childAlignment = alignmentProjection(alignment, node, child);
                Indent childIndent = getIndent(node, child);
                myBlocks.add(new JavaScriptBlock(child, childAlignment, childIndent, wrap, mySettings, customSettings));
            }
        }
    }

    /**
     * Forwards the PSI visitor callback to the node-based walk, so accept(visitor) on any element
     * builds blocks for its node.
     */
    @Override
    public void visitElement(PsiElement element) {
        visit(element.getNode());
    }

    /**
     * JavaScript Expression or list type can be aligned
     */
    @Nullable
    private static Alignment getDefaultAlignment(ASTNode node) {
        // Returns a new shared alignment for for-statements, parameter and element lists,
        // three-part expressions, assignments, conditionals, the file and statement lists; any
        // other parent gets null, and alignmentProjection decides how children actually use the
        // result.
        IElementType type = node.getElementType();
        if (type == JavaScriptTypes.FOR_STATEMENT) {
            return Alignment.createAlignment();
        }
        if (type == JavaScriptTypes.PARAMETER_LIST || type == JavaScriptTypes.ELEMENT_LIST) {
            return Alignment.createAlignment();
        }
        // Checked before the assignment and conditional cases, but any of them yields the same
        // kind of fresh alignment.
        if (isBinaryExpression(node)) {
            return Alignment.createAlignment();
        }
        if (type == JavaScriptTypes.ASSIGN_EXPRESSION || type == JavaScriptTypes.CONDITIONAL_EXPRESSION) {
            return Alignment.createAlignment();
        }
        if (type == JavaScriptParserDefinition.FILE) {
            return Alignment.createAlignment();
        }
        if (type == JavaScriptTypes.STATEMENT_LIST) {
            return Alignment.createAlignment();
        }
        return null;
    }

    /**
     * A JavaScriptExpression counts as binary when it has exactly three significant children, such
     * as a, + and b in "a + b"; the middle child is not checked to be an operator.
     */
    private static boolean isBinaryExpression(ASTNode node) {
        if (!(node.getPsi() instanceof JavaScriptExpression)) {
            return false;
        }
        ASTNode binaryChild = node.getFirstChildNode();
        int size = 0;
        while (binaryChild != null) {
            if (binaryChild.getElementType() != TokenType.WHITE_SPACE && binaryChild.getTextRange().getLength() > 0) {
                size++;
            }
            // Stops at the fourth significant child, because longer child lists can never return
            // true.
            if (size > 3) {
                return false;
            }
            binaryChild = binaryChild.getTreeNext();
        }
        return size == 3;
    }

    /**
     * A child typed EXTENDS takes EXTENDS_KEYWORD_WRAP directly. Otherwise the first rule in
     * legacyWrap that matches wins, even if its setting maps to no wrapping, because
     * byLegacyRepresentation still returns a non-null type. Only when no rule matches does the
     * method fall back to an ALWAYS or NORMAL wrap, or none at all.
     */
    @Nullable
    private Wrap getWrap(ASTNode node, ASTNode child) {
        WrapType wrapType;
        if (child.getElementType() == JavaScriptTypes.EXTENDS) {
            wrapType = WrapType.byLegacyRepresentation(mySettings.EXTENDS_KEYWORD_WRAP);
        } else {
            wrapType = legacyWrap(node, child);
            if (wrapType != null) {
                return createWrap(wrapType);
            }
            wrapType = shouldAlwaysWrap(node, child) ? WrapType.ALWAYS :
                    (shouldNormalWrap(node, child) ? WrapType.NORMAL : null);
        }
        // A null type becomes a null Wrap, which leaves the child without its own wrap.
        return createWrap(wrapType);
    }

    /**
     * Rules are tried in a fixed order and the first match picks the settings field. For example,
     * an argument that follows a comma inside ARGUMENT_LIST gets CALL_PARAMETERS_WRAP. Reordering
     * these checks changes which setting wins when two rules match the same child.
     */
    private WrapType legacyWrap(ASTNode node, ASTNode child) {
        if (shouldAssignmentWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.ASSIGNMENT_WRAP);
        }
        // A two-step check: the first call filters on the sign-placement setting, and the second
        // confirms the three-part shape and the operator neighbour.
        if (isShouldExpressionWrap(node, child)) {
            if (shouldExpressionWrap(node, child)) {
                return WrapType.byLegacyRepresentation(mySettings.BINARY_OPERATION_WRAP);
            }
        }
        if (shouldTernaryWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.TERNARY_OPERATION_WRAP);
        }
        if (isParameterWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.METHOD_PARAMETERS_WRAP);
        }
        if (isForStatementWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.FOR_STATEMENT_WRAP);
        }
        // The argument list and closing parenthesis of a call, and each argument after a comma,
        // all follow CALL_PARAMETERS_WRAP.
        if (shouldCallExpressionWrap(node, child) || shouldArgumentListWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.CALL_PARAMETERS_WRAP);
        }
        // The contents after an opening bracket, the closing bracket, and each element after an
        // ELISION node use the array initializer wrap.
        if (isArrayLiteralWrap(node, child) || isArrayLiteralElementWrap(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.ARRAY_INITIALIZER_WRAP);
        }
        if (isVariableDeclarationWrap(node, child)) {
            return WrapType.byLegacyRepresentation(customSettings.WRAPPING_VARIABLE_DECLARATIONS);
        }
        if (isCallChainWrapOrIndent(node, child)) {
            return WrapType.byLegacyRepresentation(mySettings.METHOD_CALL_CHAIN_WRAP);
        }
        if (isEs6ImportExportWrapOrIndent(node, child)) {
            return WrapType.byLegacyRepresentation(customSettings.WRAPPING_ES6_IMPORT_EXPORT);
        }
        return null;
    }

    /**
     * should check to distinguish the expression inside !!Binary operators can appear anywhere
     */
    private boolean isShouldExpressionWrap(ASTNode node, ASTNode child) {
        // When signs go on the next line, only an operator child passes, so for "a + b" the wrap
        // sits on "+". Otherwise only the parent's last child passes, "b", which leaves "+" at the
        // end of the line.
        return (mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE &&
                Optional.ofNullable(child).map(ASTNode::getElementType).filter(binaryOperationSet::contains).isPresent()) ||
                (!mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE &&
                        Optional.ofNullable(node).map(ASTNode::getLastChildNode).filter(node1 -> node1 == child).isPresent());
    }

    /**
     * Recounts the significant children and remembers the last one; the wrap target is accepted
     * only for exactly three, as in isBinaryExpression.
     */
    private boolean shouldExpressionWrap(ASTNode node, ASTNode child) {
        if (!(node.getPsi() instanceof JavaScriptExpression)) {
            return false;
        }
        ASTNode binaryChild = node.getFirstChildNode();
        ASTNode last = binaryChild;
        int size = 0;
        while (binaryChild != null) {
            if (binaryChild.getElementType() != TokenType.WHITE_SPACE && binaryChild.getTextRange().getLength() > 0) {
                size++;
                last = binaryChild;
            }
            binaryChild = binaryChild.getTreeNext();
        }
        if (size != 3) {
            return false;
        }
        // With signs on the next line, the operator token is the wrap point.
        if (binaryOperationSet.contains(child.getElementType()) && mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE) {
            return true;
        }
        // For operand wrapping, the child must be the last significant child and follow an
        // operator. In "a * b", child b has previous sibling "*" and is last, so the result is
        // true.
        ASTNode prevNode = getPrevNode(child);
        if (prevNode == null) {
            return false;
        }
        return (child == last && !mySettings.BINARY_OPERATION_SIGN_ON_NEXT_LINE) &&
                binaryOperationSet.contains(prevNode.getElementType());
    }

    /**
     * Inside "{ ... }" of an import or export, each binding or specifier and the closing brace
     * match; the opening brace does not. The same test also drives indentation, where the closing
     * brace is excluded.
     */
    private boolean isEs6ImportExportWrapOrIndent(ASTNode node, ASTNode child) {
        IElementType nodeElementType = node.getElementType(), childElementType = child.getElementType();
        if (nodeElementType == JavaScriptTypes.NAMED_IMPORTS &&
                (childElementType == JavaScriptTypes.IMPORTED_BINDING ||
                        childElementType == JavaScriptTypes.CLOSING_BRACE)) {
            return true;
        }
        if (nodeElementType == JavaScriptTypes.EXPORT_CLAUSE &&
                (childElementType == JavaScriptTypes.EXPORT_SPECIFIER ||
                        childElementType == JavaScriptTypes.CLOSING_BRACE)) {
            return true;
        }
        return false;
    }

    /**
     * Only children of a MEMBER_EXPRESSION count as call-chain links, and only when the part
     * before the dot is a call, as in "a().b".
     */
    private boolean isCallChainWrapOrIndent(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.MEMBER_EXPRESSION) {
            return false;
        }
        // With WRAPPING_CALL_CHAIN_DOT on, the dot after a call is the wrap point, so ".b" moves
        // to the next line.
        if (child.getElementType() == JavaScriptTypes.DOT && customSettings.WRAPPING_CALL_CHAIN_DOT) {
            ASTNode prevNode = getPrevNode(child);
            if (prevNode != null && prevNode.getPsi() instanceof JavaScriptCallExpression) {
                return true;
            }
        }
        // With the setting off, the name that follows the dot is the wrap point, so the dot stays
        // at the end of the call's line.
        if (child.getElementType() == JavaScriptTypes.IDENTIFIER_NAME && !customSettings.WRAPPING_CALL_CHAIN_DOT) {
            ASTNode prevNode = getPrevNode(child);
            if (prevNode == null) {
                return false;
            }
            // Steps back over the dot to reach the expression in front of it; the chain is call,
            // dot, name.
            prevNode = getPrevNode(prevNode);
            if (prevNode != null && prevNode.getPsi() instanceof JavaScriptCallExpression) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each declarator after a comma may wrap; the first declarator has no preceding comma, so it
     * never matches.
     */
    private boolean isVariableDeclarationWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.VARIABLE_DECLARATION_LIST) {
            return false;
        }
        ASTNode prevNode = getPrevNode(child);
        if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.COMMA) {
            return true;
        }
        return false;
    }

    /**
     * Within "[ ... ]", the closing bracket follows the rbrace setting and the child right after
     * the opening bracket follows the lbrace setting; the opening bracket itself is handled in
     * shouldNormalWrap.
     */
    private boolean isArrayLiteralWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.ARRAY_LITERAL) {
            return false;
        }
        // Returns the setting directly, so a closing bracket never falls through to the later
        // checks.
        if (child.getElementType() == JavaScriptTypes.CLOSING_BRACKET) {
            return mySettings.ARRAY_INITIALIZER_RBRACE_ON_NEXT_LINE;
        }
        ASTNode prevNode = getPrevNode(child);
        if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.OPENING_BRACKET) {
            return mySettings.ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE;
        }
        return false;
    }

    /**
     * Matches a child whose previous significant sibling is an ELISION node, unless the child is
     * itself an ELISION.
     */
    private boolean isArrayLiteralElementWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.ELEMENT_LIST) {
            return false;
        }
        ASTNode prevNode = getPrevNode(child);
        if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.ELISION &&
                child.getElementType() != JavaScriptTypes.ELISION) {
            return true;
        }
        return false;
    }

    /**
     * Inside a parameter list, each parameter after a comma may wrap. Inside a function node, only
     * the parameter list and the closing parenthesis are checked, against the parenthesis
     * settings.
     */
    private boolean isParameterWrap(ASTNode node, ASTNode child) {
        IElementType nodeElementType = node.getElementType(), childElementType = child.getElementType();
        if (nodeElementType == JavaScriptTypes.PARAMETER_LIST) {
            return shouldParameterWrap(child);
        }
        if (functionSet.contains(nodeElementType)) {
            if (childElementType == JavaScriptTypes.PARAMETER_LIST ||
                    childElementType == JavaScriptTypes.CLOSE_PARENTHESIS) {
                return shouldParameterListWrap(child);
            }
            return false;
        }
        return false;
    }

    private boolean isFunctionDeclarationType(IElementType nodeElementType) {
        return nodeElementType == JavaScriptTypes.FUNCTION_DECLARATION ||
                nodeElementType == JavaScriptTypes.FUNCTION_X_DECLARATION;
    }

    private boolean isFunctionExpressionType(IElementType nodeElementType) {
        return nodeElementType == JavaScriptTypes.FUNCTION_EXPRESSION ||
                nodeElementType == JavaScriptTypes.FUNCTION_X_EXPRESSION;
    }

    /**
     * Arrow types only affect brace-style decisions, not parameter wrapping.
     */
    private boolean isArrowFunctionType(IElementType nodeElementType) {
        return nodeElementType == JavaScriptTypes.ARROW_FUNCTION ||
                nodeElementType == JavaScriptTypes.ASYNC_ARROW_FUNCTION;
    }

    /**
     * The parameter list wraps per the lparen setting when it directly follows "(", and ")" wraps
     * per the rparen setting when it directly follows the parameter list; all other combinations
     * return false.
     */
    private boolean shouldParameterListWrap(ASTNode child) {
        if (child.getElementType() == JavaScriptTypes.PARAMETER_LIST) {
            ASTNode prevNode = getPrevNode(child);
            if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.OPEN_PARENTHESIS) {
                return mySettings.METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE;
            }
        }
        if (child.getElementType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
            ASTNode prevNode = getPrevNode(child);
            if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.PARAMETER_LIST) {
                return mySettings.METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE;
            }
        }
        return false;
    }

    /**
     * The first parameter has no comma before it, so it never matches; every later parameter does.
     */
    private boolean shouldParameterWrap(ASTNode child) {
        ASTNode prevNode = getPrevNode(child);
        if (prevNode == null) {
            return false;
        }
        if (prevNode.getElementType() == JavaScriptTypes.COMMA) {
            return true;
        }
        return false;
    }

    /**
     * In a call, the argument list takes the lparen setting, and ")" takes the rparen setting only
     * when it directly follows the argument list.
     */
    private boolean shouldCallExpressionWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.CALL_EXPRESSION) {
            return false;
        }
        if (child.getElementType() == JavaScriptTypes.ARGUMENT_LIST) {
            return mySettings.CALL_PARAMETERS_LPAREN_ON_NEXT_LINE;
        }
        if (child.getElementType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
            ASTNode prevNode = getPrevNode(child);
            if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.ARGUMENT_LIST) {
                return mySettings.CALL_PARAMETERS_RPAREN_ON_NEXT_LINE;
            }
        }
        return false;
    }

    /**
     * Every argument after a comma matches, so "f(a, b, c)" gives b and c a wrap but not a.
     */
    private boolean shouldArgumentListWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.ARGUMENT_LIST) {
            return false;
        }
        ASTNode prevNode = getPrevNode(child);
        if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.COMMA) {
            return true;
        }
        return false;
    }

    /**
     * Wraps either the "=" token or the right-hand side, depending on
     * PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE, so exactly one of the two carries the wrap point.
     */
    private boolean shouldAssignmentWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.ASSIGN_EXPRESSION) {
            return false;
        }
        // Requires that an ASSIGN_EXPRESSION node's PSI is a JavaScriptAssignExpression, otherwise
        // this cast throws.
        JavaScriptAssignExpression psi = (JavaScriptAssignExpression) node.getPsi();
        List<JavaScriptExpression> list = psi.getExpressionList();
        boolean shouldBeAssignFlag = false;
        // The right-hand side is recognised only when the PSI reports exactly two expressions. For
        // "x = y + 1" the list is x and "y + 1", and the child "y + 1" matches when the sign stays
        // on the first line.
        if (!list.isEmpty() && list.size() == 2) {
            shouldBeAssignFlag = list.get(1).getNode() == child;
        }
        return (child.getElementType() == JavaScriptTypes.ASSIGN && mySettings.PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE) ||
                (shouldBeAssignFlag && !mySettings.PLACE_ASSIGNMENT_SIGN_ON_NEXT_LINE);
    }

    /**
     * With ternary signs on the next line, "?" and ":" are wrap points; otherwise the operand
     * right after each sign is. For "c ? a : b" with the setting off, a and b match.
     */
    private boolean shouldTernaryWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.CONDITIONAL_EXPRESSION) {
            return false;
        }
        IElementType childElementType = child.getElementType();
        if (shouldTernaryOperationNextLine(childElementType)) {
            return true;
        }
        ASTNode prevNode = getPrevNode(child);
        if (prevNode != null &&
                (prevNode.getElementType() == JavaScriptTypes.QMARK ||
                        prevNode.getElementType() == JavaScriptTypes.COLON)) {
            // At this point prevNode is "?" or ":", so this returns true exactly when the
            // signs-on-next-line setting is off.
            return !shouldTernaryOperationNextLine(prevNode.getElementType());
        }
        return false;
    }

    private boolean shouldTernaryOperationNextLine(IElementType elementType) {
        return mySettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE &&
                (elementType == JavaScriptTypes.QMARK || elementType == JavaScriptTypes.COLON);
    }

    /**
     * For "for (i = 0; i < n; i++)", the parts after each semicolon ("i < n", "i++") match, and
     * the parentheses follow their own settings.
     */
    private boolean isForStatementWrap(ASTNode node, ASTNode child) {
        if (node.getElementType() != JavaScriptTypes.FOR_STATEMENT) {
            return false;
        }
        // The closing parenthesis is checked first, so it never falls into the semicolon rule.
        if (child.getElementType() == JavaScriptTypes.CLOSE_PARENTHESIS) {
            return mySettings.FOR_STATEMENT_RPAREN_ON_NEXT_LINE;
        }
        // A VARIABLE_STATEMENT neighbour counts like a semicolon, because the part after a "var"
        // initializer follows it directly; a semicolon child is excluded so separators never wrap.
        ASTNode prevNode = getPrevNode(child);
        if ((prevNode != null && (prevNode.getElementType() == JavaScriptTypes.SEMI_COLON ||
                prevNode.getElementType() == JavaScriptTypes.VARIABLE_STATEMENT)) &&
                child.getElementType() != JavaScriptTypes.SEMI_COLON) {
            return true;
        }
        if (prevNode != null && prevNode.getElementType() == JavaScriptTypes.OPEN_PARENTHESIS) {
            return mySettings.FOR_STATEMENT_LPAREN_ON_NEXT_LINE;
        }
        return false;
    }

    /**
     * Returns the nearest earlier sibling that is neither whitespace nor zero-length, or null at
     * the start of the parent. The recursion goes one level deeper for each sibling it skips.
     */
    private ASTNode getPrevNode(ASTNode node) {
        ASTNode prevNode = node.getTreePrev();
        if (prevNode != null &&
                (prevNode.getElementType() == TokenType.WHITE_SPACE || prevNode.getTextRange().getLength() <= 0)) {
            return getPrevNode(prevNode);
        }
        return prevNode;
    }

    /**
     * Reached only when no legacyWrap rule matched. Parentheses of a parenthesized expression
     * follow the boolean paren-wrap settings, and a class element that begins with a semicolon is
     * always forced onto its own line. findChildByType returns the first child of that type, so
     * only that child can match.
     */
    private boolean shouldAlwaysWrap(ASTNode node, ASTNode child) {
        IElementType nodeElementType = node.getElementType();
        return (nodeElementType == JavaScriptTypes.PARENTHESIZED_EXPRESSION &&
                child == node.findChildByType(JavaScriptTypes.CLOSE_PARENTHESIS) &&
                mySettings.PARENTHESES_EXPRESSION_RPAREN_WRAP) ||
                (nodeElementType == JavaScriptTypes.PARENTHESIZED_EXPRESSION &&
                        child == node.findChildByType(JavaScriptTypes.OPEN_PARENTHESIS) &&
                        mySettings.PARENTHESES_EXPRESSION_LPAREN_WRAP) ||
                (node.getElementType() == JavaScriptTypes.CALL_EXPRESSION &&
                        child == node.findChildByType(JavaScriptTypes.CLOSING_BRACKET) &&
                        mySettings.CALL_PARAMETERS_RPAREN_ON_NEXT_LINE) ||
                (child.getElementType() == JavaScriptTypes.CLASS_ELEMENT &&
                        child.getFirstChildNode() != null &&
                        child.getFirstChildNode().getElementType() == JavaScriptTypes.SEMI_COLON);
    }

    /**
     * The opening bracket of an array literal, and an OPENING_BRACKET child of a call, get a
     * NORMAL wrap when the matching next-line setting is on.
     */
    private boolean shouldNormalWrap(ASTNode node, ASTNode child) {
        IElementType nodeElementType = node.getElementType();
        return (nodeElementType == JavaScriptTypes.ARRAY_LITERAL &&
                child == node.findChildByType(JavaScriptTypes.OPENING_BRACKET) &&
                mySettings.ARRAY_INITIALIZER_LBRACE_ON_NEXT_LINE) ||
                (node.getElementType() == JavaScriptTypes.CALL_EXPRESSION &&
                        child == node.findChildByType(JavaScriptTypes.OPENING_BRACKET) &&
                        mySettings.CALL_PARAMETERS_LPAREN_ON_NEXT_LINE);
    }

    /**
     * Each call makes a new Wrap, so sibling wraps are never shared; passing true lets the child
     * wrap even when it is the first element in its parent.
     */
    private static Wrap createWrap(WrapType wrapType) {
        return wrapType == null ? null : Wrap.createWrap(wrapType, true);
    }

    @Nullable
    private Alignment alignmentProjection(Alignment defaultAlignment, ASTNode parent, ASTNode child) {
        // For-header parts share the alignment only with ALIGN_MULTILINE_FOR on; when the setting
        // is off, the for-statement matches no later case and returns null.
        if (isForStatementAlign(parent, child)) {
            return defaultAlignment;
        }
        // With ALIGN_MULTILINE_PARAMETERS off, each parameter gets its own alignment, so
        // parameters don't line up; commas and parentheses still receive the shared one.
        if (parent.getElementType() == JavaScriptTypes.PARAMETER_LIST) {
            if ((child.getElementType() == JavaScriptTypes.PARAMETER ||
                    child.getElementType() == JavaScriptTypes.DESTRUCTURING_PARAMETER) &&
                    !mySettings.ALIGN_MULTILINE_PARAMETERS) {
                return Alignment.createAlignment();
            }
            return defaultAlignment;
        }
        // Array elements line up only with ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION on; commas
        // always get the shared alignment.
        if (parent.getElementType() == JavaScriptTypes.ELEMENT_LIST) {
            if (child.getElementType() != JavaScriptTypes.COMMA && !mySettings.ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION) {
                return Alignment.createAlignment();
            }
            return defaultAlignment;
        }
        // With ternary alignment off, operands, and the signs when they go on the next line, are
        // each given a fresh alignment; every other child shares the parent's.
        if (parent.getElementType() == JavaScriptTypes.CONDITIONAL_EXPRESSION) {
            if (isConditionExpressionAlign(parent, child)) {
                return Alignment.createAlignment();
            }
            return defaultAlignment;
        }
        // Top-level statements, and statements in a list, share one alignment, which keeps them in
        // one column.
        if (parent.getElementType() == JavaScriptParserDefinition.FILE
                || parent.getElementType() == JavaScriptTypes.STATEMENT_LIST) {
            return defaultAlignment;
        }
        return null;
    }

    /**
     * Expression parts and the variable statement of a for header count, and only when
     * ALIGN_MULTILINE_FOR is on.
     */
    private boolean isForStatementAlign(ASTNode parent, ASTNode child) {
        return parent.getElementType() == JavaScriptTypes.FOR_STATEMENT &&
                (child.getPsi() instanceof JavaScriptExpression ||
                        child.getElementType() == JavaScriptTypes.VARIABLE_STATEMENT)
                && mySettings.ALIGN_MULTILINE_FOR;
    }

    /**
     * Returns true when the child should be kept out of the shared alignment, meaning ternary
     * alignment is off; the parent type check repeats the caller's.
     */
    private boolean isConditionExpressionAlign(ASTNode parent, ASTNode child) {
        if (parent.getElementType() == JavaScriptTypes.CONDITIONAL_EXPRESSION &&
                !mySettings.ALIGN_MULTILINE_TERNARY_OPERATION) {
            return child.getPsi() instanceof JavaScriptExpression ||
                    (mySettings.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE &&
                            (child.getElementType() == JavaScriptTypes.QMARK ||
                                    child.getElementType() == JavaScriptTypes.COLON));
        }
        return false;
    }

    /**
     * Rules run in fixed precedence: file children, then block statements, then the normal-indent
     * list, then the none-indent list, then comment children, and finally none. When both the
     * normal and none lists match, the normal indent wins because it is checked first.
     */
    @Nullable
    private Indent getIndent(ASTNode node, ASTNode child) {
        // Top-level children get an absolute zero indent, so statements at file level start at
        // column zero regardless of outer indentation.
        if (node.getElementType() == JavaScriptParserDefinition.FILE) {
            return Indent.getAbsoluteNoneIndent();
        }
        // A BLOCK_STATEMENT child is decided by brace style alone, before any other rule is tried.
        if (shouldHaveBlockIndent(child)) {
            return getBlockIndent(node.getElementType());
        }
        if (shouldHaveNormalIndent(node, child)) {
            return Indent.getNormalIndent();
        }
        // This result equals the fallback below except for children of a COMMENT node, where a
        // match here blocks the one-space indent.
        if (shouldHaveNoneIndent(node, child)) {
            return Indent.getNoneIndent();
        }
        // Reached for a comment's child whose previous sibling is whitespace containing a newline,
        // so continuation lines inside the comment are shifted by one space.
        if (node.getElementType() == JavaScriptTypes.COMMENT) {
            return Indent.getSpaceIndent(1);
        }
        return Indent.getNoneIndent();
    }

    /**
     * node is the block or class body, and its parent is the enclosing function. With
     * NEXT_LINE_SHIFTED, the braces are already shifted by getBlockIndent and the body stays level
     * with them, so no extra indent is added. NEXT_LINE_SHIFTED2 is not excluded, so that style
     * indents the contents as well.
     */
    private boolean blockShouldBeIndented(ASTNode node, ASTNode child) {
        IElementType childElementType = child.getElementType();
        ASTNode parent = node.getTreeParent();
        if (parent != null
                && isFunctionDeclarationType(parent.getElementType())
                && mySettings.METHOD_BRACE_STYLE == CommonCodeStyleSettings.NEXT_LINE_SHIFTED) {
            return false;
        }
        if (parent != null
                && (isFunctionExpressionType(parent.getElementType()) || isArrowFunctionType(parent.getElementType()))
                && customSettings.FUNCTION_EXPRESSION_BRACE_STYLE == CommonCodeStyleSettings.NEXT_LINE_SHIFTED) {
            return false;
        }
        // Inside a body, only the statement list, comments and class elements are indented; the
        // braces remain at the body's own level.
        if (JavaScriptTypes.STATEMENT_LIST == childElementType ||
                JavaScriptTypes.COMMENT == childElementType) {
            return true;
        }
        if (JavaScriptTypes.CLASS_ELEMENT == childElementType) {
            return true;
        }
        return false;
    }

    /**
     * Children listed here get no indent, for example the switch's closing brace, every child of a
     * statement list or element list, and case or default clauses when INDENT_CASE_FROM_SWITCH is
     * off. It also covers array and object brackets, and object literals not directly inside an
     * array literal.
     */
    private boolean shouldHaveNoneIndent(ASTNode node, ASTNode child) {
        IElementType nodeElementType = node.getElementType(), childElementType = child.getElementType();
        return (nodeElementType == JavaScriptTypes.SWITCH_STATEMENT && childElementType == JavaScriptTypes.CLOSING_BRACE)
                || nodeElementType == JavaScriptTypes.IF_STATEMENT
                || (nodeElementType == JavaScriptTypes.DO_WHILE_STATEMENT
                        && childElementType == JavaScriptTypes.WHILE)
                || (nodeElementType == JavaScriptTypes.TRY_STATEMENT
                        && childElementType == JavaScriptTypes.FINALLY)
                || nodeElementType == JavaScriptTypes.STATEMENT_LIST
                || (nodeElementType == JavaScriptTypes.COMMENT
                        && !commentShouldBeIndented(child))
                || childElementType == JavaScriptTypes.CATCH_BLOCK
                || (childElementType == JavaScriptTypes.CASE_CLAUSE
                        && !indentCaseFromSwitch())
                || (childElementType == JavaScriptTypes.DEFAULT_CLAUSE
                        && !indentCaseFromSwitch())
                || (nodeElementType == JavaScriptTypes.CASE_CLAUSE
                        && !isStatementListOrComment(child))
                || (nodeElementType == JavaScriptTypes.DEFAULT_CLAUSE
                        && !isStatementListOrComment(child))
                || (nodeElementType == JavaScriptTypes.BLOCK_STATEMENT
                        && !blockShouldBeIndented(node, child))
                || (nodeElementType == JavaScriptTypes.CLASS_DECLARATION
                        && !blockShouldBeIndented(node, child))
                || (nodeElementType == JavaScriptTypes.CLASS_EXPRESSION
                        && !blockShouldBeIndented(node, child))
                || (childElementType == JavaScriptTypes.OBJECT_LITERAL
                        && nodeElementType != JavaScriptTypes.ARRAY_LITERAL)
                || nodeElementType == JavaScriptTypes.ELEMENT_LIST
                || (nodeElementType == JavaScriptTypes.ARRAY_LITERAL
                        && isBracket(child))
                || (nodeElementType == JavaScriptTypes.OBJECT_LITERAL
                        && isBracket(child))
                || (nodeElementType == JavaScriptTypes.CLASS_ELEMENT
                        && childElementType == JavaScriptTypes.METHOD_DEFINITION)
                || (nodeElementType == JavaScriptTypes.METHOD_DEFINITION
                        && !methodShouldBeIndented(child))
                || (nodeElementType == JavaScriptTypes.OBJECT_KEY_VALUE
                        && childElementType == JavaScriptTypes.KEY);
    }

    /**
     * Children listed here get one indent level: indented cases and their statement lists, object
     * properties, array contents other than brackets, parameter, argument and declaration lists,
     * and initializers. It also covers all ternary parts, contents of parentheses, an extends
     * clause, an else-if part, for-header parts, call-chain links, and import or export items
     * other than the closing brace.
     */
    private boolean shouldHaveNormalIndent(ASTNode node, ASTNode child) {
        IElementType nodeElementType = node.getElementType(), childElementType = child.getElementType();
        return (childElementType == JavaScriptTypes.CASE_CLAUSE
                && indentCaseFromSwitch())
                || (childElementType == JavaScriptTypes.DEFAULT_CLAUSE
                && indentCaseFromSwitch())
                || (nodeElementType == JavaScriptTypes.CASE_CLAUSE
                && childElementType == JavaScriptTypes.STATEMENT_LIST)
                || (nodeElementType == JavaScriptTypes.DEFAULT_CLAUSE
                && childElementType == JavaScriptTypes.STATEMENT_LIST)
                || (nodeElementType == JavaScriptTypes.OBJECT_LITERAL
                && childElementType == JavaScriptTypes.PROPERTY_DEFINITION)
                || (nodeElementType == JavaScriptTypes.BLOCK_STATEMENT
                && blockShouldBeIndented(node, child))
                || (nodeElementType == JavaScriptTypes.CLASS_DECLARATION
                && blockShouldBeIndented(node, child))
                || (nodeElementType == JavaScriptTypes.CLASS_EXPRESSION
                && blockShouldBeIndented(node, child))
                || (childElementType == JavaScriptTypes.OBJECT_LITERAL
                && nodeElementType == JavaScriptTypes.ARRAY_LITERAL)
                || (nodeElementType == JavaScriptTypes.ARRAY_LITERAL
                && !isBracket(child))
                || (isFunctionDeclarationType(nodeElementType)
                && childElementType == JavaScriptTypes.PARAMETER_LIST)
                || nodeElementType == JavaScriptTypes.PARAMETER_LIST
                || nodeElementType == JavaScriptTypes.ELEMENT_LIST
                || (isFunctionExpressionType(nodeElementType)
                && functionExpressionShouldBeIndented(child))
                || nodeElementType == JavaScriptTypes.VARIABLE_DECLARATION_LIST
                || nodeElementType == JavaScriptTypes.INITIALIZER
                || (nodeElementType == JavaScriptTypes.PARENTHESIZED_EXPRESSION
                && !isParenthesis(child))
                || (nodeElementType == JavaScriptTypes.CLASS_DECLARATION
                && childElementType == JavaScriptTypes.EXTENDS)
                || nodeElementType == JavaScriptTypes.CONDITIONAL_EXPRESSION
                || nodeElementType == JavaScriptTypes.ARGUMENT_LIST
                || isElseifPartNormalIndent(node, child)
                || isForStatementNormalIndent(node, child)
                || isCallChainWrapOrIndent(node, child)
                || (isEs6ImportExportWrapOrIndent(node, child)
                    && childElementType != JavaScriptTypes.CLOSING_BRACE);
    }

    private boolean isParenthesis(ASTNode child) {
        IElementType childElementType = child.getElementType();
        return childElementType == JavaScriptTypes.OPEN_PARENTHESIS || childElementType == JavaScriptTypes.CLOSE_PARENTHESIS;
    }

    /**
     * In a function expression, the opening parenthesis and the parameter list are indented, so a
     * wrapped parameter list sits one level in.
     */
    private static boolean functionExpressionShouldBeIndented(ASTNode child) {
        IElementType childElementType = child.getElementType();
        return childElementType == JavaScriptTypes.PARAMETER_LIST || childElementType == JavaScriptTypes.OPEN_PARENTHESIS;
    }

    private static boolean isBracket(ASTNode child) {
        IElementType childElementType = child.getElementType();
        return childElementType == JavaScriptTypes.OPENING_BRACKET || childElementType == JavaScriptTypes.CLOSING_BRACKET;
    }

    /**
     * Looks only at the immediate previous sibling, without skipping empty nodes as getPrevNode
     * does; the comment counts as indented only if that sibling is whitespace containing a line
     * break.
     */
    private static boolean commentShouldBeIndented(ASTNode child) {
        ASTNode treePrev = child.getTreePrev();
        return (treePrev != null && treePrev.getPsi() instanceof PsiWhiteSpace) && treePrev.getText().contains("\n");
    }

    private boolean indentCaseFromSwitch() {
        return mySettings.INDENT_CASE_FROM_SWITCH;
    }

    private static boolean isStatementListOrComment(ASTNode child) {
        IElementType childElementType = child.getElementType();
        return childElementType == JavaScriptTypes.STATEMENT_LIST || childElementType == JavaScriptTypes.COMMENT;
    }

    private boolean isForStatementNormalIndent(ASTNode node, ASTNode child) {
        if (node.getElementType() == JavaScriptTypes.FOR_STATEMENT &&
                (child.getPsi() instanceof JavaScriptExpression ||
                child.getElementType() == JavaScriptTypes.VARIABLE_STATEMENT)) {
            return true;
        }
        return false;
    }

    /**
     * An IF_PART directly after "else" is indented only under SPECIAL_ELSE_IF_TREATMENT; without
     * that setting, every child of an if statement falls to the none rule.
     */
    private boolean isElseifPartNormalIndent(ASTNode node, ASTNode child) {
        if (node.getElementType() == JavaScriptTypes.IF_STATEMENT &&
                child.getElementType() == JavaScriptTypes.IF_PART) {
            ASTNode prevNode = getPrevNode(child);
            return prevNode != null && prevNode.getElementType() == JavaScriptTypes.ELSE
                    && mySettings.SPECIAL_ELSE_IF_TREATMENT;
        }
        return false;
    }

    /**
     * Block statements are the only children that take their indent from brace style.
     */
    private static boolean shouldHaveBlockIndent(ASTNode child) {
        IElementType childElementType = child.getElementType();
        return childElementType == JavaScriptTypes.BLOCK_STATEMENT;
    }

    /**
     * Statements and comments inside a method definition are exempt from the none rule; every
     * other child of a method definition gets no indent.
     */
    private static boolean methodShouldBeIndented(ASTNode child) {
        IElementType childElementType = child.getElementType();
        return JavaScriptTokenTypes.STATEMENT.contains(childElementType) || JavaScriptTypes.COMMENT == childElementType;
    }

    /**
     * Shifted brace styles indent the block itself, braces included. Because isOtherBlockIndent
     * ignores the parent type, a shifted BRACE_STYLE shifts every block, including class and
     * function bodies whose own style is not shifted.
     */
    private Indent getBlockIndent(IElementType nodeElementType) {
        if (isClassBlockIndent(nodeElementType)
                || isFunctionDeclarationBlockIndent(nodeElementType)
                || isFunctionExpressionBlockIndent(nodeElementType)
                || isOtherBlockIndent()) {
            return Indent.getNormalIndent();
        }
        return Indent.getNoneIndent();
    }

    private boolean isClassBlockIndent(IElementType nodeElementType) {
        return (nodeElementType == JavaScriptTypes.CLASS_DECLARATION
                || nodeElementType == JavaScriptTypes.CLASS_EXPRESSION)
                && isStyleShifted(customSettings.CLASS_BRACE_STYLE);
    }

    private boolean isFunctionDeclarationBlockIndent(IElementType nodeElementType) {
        return isFunctionDeclarationType(nodeElementType)
                && isStyleShifted(mySettings.METHOD_BRACE_STYLE);
    }

    private boolean isFunctionExpressionBlockIndent(IElementType nodeElementType) {
        return (isFunctionExpressionType(nodeElementType) || isArrowFunctionType(nodeElementType))
                && isStyleShifted(customSettings.FUNCTION_EXPRESSION_BRACE_STYLE);
    }

    private boolean isOtherBlockIndent() {
        return isStyleShifted(customSettings.BRACE_STYLE);
    }

    /**
     * Both NEXT_LINE_SHIFTED and NEXT_LINE_SHIFTED2 move the braces in by one level, so either one
     * makes the block indented.
     */
    private boolean isStyleShifted(int braceStyle) {
        return braceStyle == CommonCodeStyleSettings.NEXT_LINE_SHIFTED
                || braceStyle == CommonCodeStyleSettings.NEXT_LINE_SHIFTED2;
    }
}
