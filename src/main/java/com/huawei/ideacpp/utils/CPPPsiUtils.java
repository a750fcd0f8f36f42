/*
 * Static helpers for editing and querying the C++ PSI tree. They remove a node together with a
 * neighbouring comma or whitespace, sort expression nodes by their concrete PSI class, climb from
 * an identifier up to the construct that declares it, compare start columns through an editor
 * Document, and collect matching elements under a scope. The methods share no state and can be
 * called in any order. The two removal methods change the AST directly through the parent node's
 * removeChild.
 */
package com.huawei.ideacpp.utils;

import com.huawei.ideacpp.psi.CPPAbstractDeclarator;
import com.huawei.ideacpp.psi.CPPAddAssignExpression;
import com.huawei.ideacpp.psi.CPPAddExpression;
import com.huawei.ideacpp.psi.CPPAddressOfExpression;
import com.huawei.ideacpp.psi.CPPArrayIndexExpression;
import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPAssignmentExpression;
import com.huawei.ideacpp.psi.CPPBitAndAssignExpression;
import com.huawei.ideacpp.psi.CPPBitAndExpression;
import com.huawei.ideacpp.psi.CPPBitOrAssignExpression;
import com.huawei.ideacpp.psi.CPPBitOrExpression;
import com.huawei.ideacpp.psi.CPPBitXorAssignExpression;
import com.huawei.ideacpp.psi.CPPBitXorExpression;
import com.huawei.ideacpp.psi.CPPCastExpression;
import com.huawei.ideacpp.psi.CPPCommaExpression;
import com.huawei.ideacpp.psi.CPPConstCastExpression;
import com.huawei.ideacpp.psi.CPPConstantExpression;
import com.huawei.ideacpp.psi.CPPDeleteExpression;
import com.huawei.ideacpp.psi.CPPDereferenceExpression;
import com.huawei.ideacpp.psi.CPPDestructorId;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPDivideAssignExpression;
import com.huawei.ideacpp.psi.CPPDivideExpression;
import com.huawei.ideacpp.psi.CPPDynamicCastExpression;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPEqualExpression;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPGreaterThanExpression;
import com.huawei.ideacpp.psi.CPPGreaterThanOrEqualExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPLambdaExpression;
import com.huawei.ideacpp.psi.CPPLeftShiftAssignExpression;
import com.huawei.ideacpp.psi.CPPLeftShiftExpression;
import com.huawei.ideacpp.psi.CPPLessThanExpression;
import com.huawei.ideacpp.psi.CPPLessThanOrEqualExpression;
import com.huawei.ideacpp.psi.CPPLogicalAndExpression;
import com.huawei.ideacpp.psi.CPPLogicalOrExpression;
import com.huawei.ideacpp.psi.CPPMinusAssignExpression;
import com.huawei.ideacpp.psi.CPPMinusExpression;
import com.huawei.ideacpp.psi.CPPModuloAssignExpression;
import com.huawei.ideacpp.psi.CPPModuloExpression;
import com.huawei.ideacpp.psi.CPPMultiplyAssignExpression;
import com.huawei.ideacpp.psi.CPPMultiplyExpression;
import com.huawei.ideacpp.psi.CPPNewExpression;
import com.huawei.ideacpp.psi.CPPNotEqualExpression;
import com.huawei.ideacpp.psi.CPPNotExpression;
import com.huawei.ideacpp.psi.CPPNumifyExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPointerFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPQualifiedId;
import com.huawei.ideacpp.psi.CPPReinterpretCastExpression;
import com.huawei.ideacpp.psi.CPPRightShiftAssignExpression;
import com.huawei.ideacpp.psi.CPPRightShiftExpression;
import com.huawei.ideacpp.psi.CPPStaticCastExpression;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPThrowExpression;
import com.huawei.ideacpp.psi.CPPTypeIdExpression;
import com.huawei.ideacpp.psi.query.AccessSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPPsiUtils {
    @Nullable
    public static PsiElement getNonWhitespaceSibling(@Nullable PsiElement element, boolean nextSibling) {
        if (element == null)
            return null;
        // Only PsiWhiteSpace is skipped, so a comment sibling is returned as is; the result is
        // null when only whitespace lies in that direction.
        PsiElement temp = nextSibling ? element.getNextSibling() : element.getPrevSibling();
        while (temp instanceof PsiWhiteSpace)
            temp = nextSibling ? temp.getNextSibling() : temp.getPrevSibling();
        return temp;
    }

    public static void removeWithComma(CPPPsiElement element) {
        // search next or prev comma and delete
        ASTNode node = element.getNode();
        // A comma before the node is preferred, so removing "b" from "a, b" takes away the comma
        // after "a" rather than anything after "b".
        ASTNode check = node;

        ASTNode foundComma = null;
        List<ASTNode> deleteWhitespace = new ArrayList<>();
        // The backward scan passes over non-comma nodes without stopping and collects every
        // whitespace node it passes until it reaches a comma or runs off the start of the sibling
        // list.
        while ((check = check.getTreePrev()) != null) {
            if (check.getElementType() == CPPElementTypes.COMMA) {
                foundComma = check;
                break;
            }
            if (check.getElementType() == TokenType.WHITE_SPACE)
                deleteWhitespace.add(check);
        }
        // A null check means no comma was found before the node, as for the first item of a list,
        // so the forward direction is tried and whitespace collected so far is dropped.
        if (check == null) {
            check = node;
            deleteWhitespace.clear();
            // Going forward, whitespace and commas are gathered until the first other node after a
            // comma; for "a , b" with "a" removed, the space, the comma and the second space are
            // all collected before "b" ends the loop.
            while ((check = check.getTreeNext()) != null) {
                if (check.getElementType() == CPPElementTypes.COMMA) {
                    foundComma = check;
                    continue;
                }
                if (check.getElementType() == TokenType.WHITE_SPACE) {
                    deleteWhitespace.add(check);
                    continue;
                }
                if (foundComma != null)
                    break;
            }
        }
        // always delete the original node
        ASTNode parentNode = element.getParent().getNode();
        parentNode.removeChild(node);

        // Collected whitespace is only removed when a comma was found, so a lone item keeps its
        // surrounding spaces.
        if (foundComma != null) {
            parentNode.removeChild(foundComma);
            for (ASTNode ws : deleteWhitespace)
                parentNode.removeChild(ws);
        }
    }

    /**
     * Removes a declaration node and tidies the layout so its line does not leave a gap.
     */
    public static void removeDeclaration(CPPPsiElement deleteDeclaration) {
        ASTNode declNode = deleteDeclaration.getNode();
        ASTNode declParent = deleteDeclaration.getParent().getNode();
        // delete also possible whitespace
        ASTNode maybeWhitespaceBefore = declNode.getTreePrev();
        ASTNode maybeWhitespaceAfter = declNode.getTreeNext();
        declParent.removeChild(declNode);
        // Whitespace before is removed only when it stays on the same line, and whitespace after
        // only when it holds a line break; for "  int x;\n" the indentation goes and so does the
        // "\n", which joins the following line to the previous one.
        if (maybeWhitespaceBefore != null && maybeWhitespaceBefore.getElementType() == TokenType.WHITE_SPACE && !maybeWhitespaceBefore.getText().contains("\n"))
            declParent.removeChild(maybeWhitespaceBefore);
        if (maybeWhitespaceAfter != null && maybeWhitespaceAfter.getElementType() == TokenType.WHITE_SPACE && maybeWhitespaceAfter.getText().contains("\n"))
            declParent.removeChild(maybeWhitespaceAfter);
    }

    /**
     * True for plain assignment and for each compound assignment node class listed; any other
     * element, or null, gives false.
     */
    public static boolean isAssignmentExpression(PsiElement expr) {
        if (expr instanceof CPPBitXorAssignExpression || expr instanceof CPPAddAssignExpression
                || expr instanceof CPPLeftShiftAssignExpression || expr instanceof CPPModuloAssignExpression
                || expr instanceof CPPRightShiftAssignExpression || expr instanceof CPPMultiplyAssignExpression
                || expr instanceof CPPBitAndAssignExpression || expr instanceof CPPAssignExpression
                || expr instanceof CPPAssignmentExpression || expr instanceof CPPBitOrAssignExpression
                || expr instanceof CPPMinusAssignExpression || expr instanceof CPPDivideAssignExpression)
            return true;
        return false;
    }

    /**
     * Covers the six equality and relational operators; logical and bitwise operators are not
     * counted.
     */
    public static boolean isComparisonExpression(PsiElement expr) {
        if (expr instanceof CPPEqualExpression || expr instanceof CPPNotEqualExpression || expr instanceof CPPLessThanExpression
                || expr instanceof CPPLessThanOrEqualExpression || expr instanceof CPPGreaterThanExpression
                || expr instanceof CPPGreaterThanOrEqualExpression)
            return true;
        return false;
    }

    /**
     * Membership test over expression node classes; CPPIdExpression and the assignment classes are
     * not listed, so a bare name or an assignment gives false.
     */
    public static boolean isValueExpression(PsiElement init) {
        return init instanceof CPPMinusExpression
                || init instanceof CPPBitOrExpression
                || init instanceof CPPAddressOfExpression
                || init instanceof CPPAddExpression
                || init instanceof CPPLeftShiftExpression
                || init instanceof CPPDeleteExpression
                || init instanceof CPPGreaterThanExpression
                || init instanceof CPPLogicalOrExpression
                || init instanceof CPPNewExpression
                || init instanceof CPPMultiplyExpression
                || init instanceof CPPConstCastExpression
                || init instanceof CPPEqualExpression
                || init instanceof CPPLessThanExpression
                || init instanceof CPPDereferenceExpression
                || init instanceof CPPDynamicCastExpression
                || init instanceof CPPLogicalAndExpression
                || init instanceof CPPLessThanOrEqualExpression
                || init instanceof CPPCastExpression
                || init instanceof CPPTypeIdExpression
                || init instanceof CPPConstantExpression
                || init instanceof CPPNumifyExpression
                || init instanceof CPPRightShiftExpression
                || init instanceof CPPThrowExpression
                || init instanceof CPPNotEqualExpression
                || init instanceof CPPCommaExpression
                || init instanceof CPPNotExpression
                || init instanceof CPPDivideExpression
                || init instanceof CPPStaticCastExpression
                || init instanceof CPPBitXorExpression
                || init instanceof CPPBitAndExpression
                || init instanceof CPPLambdaExpression
                || init instanceof CPPArrayIndexExpression
                || init instanceof CPPReinterpretCastExpression
                || init instanceof CPPModuloExpression
                || init instanceof CPPGreaterThanOrEqualExpression;
    }

    /**
     * Each step fires only if the current element has that class, and the steps run in order, so
     * an identifier inside a qualified id inside an id expression climbs through all three.
     */
    public static PsiElement findEnclosingDeclarator(@NotNull PsiElement element) {
        if (element instanceof CPPIdentifier)
            element = element.getParent();
        if (element instanceof CPPDestructorId)
            element = element.getParent();
        if (element instanceof CPPQualifiedId)
            element = element.getParent();
        if (element instanceof CPPIdExpression)
            element = element.getParent();
        // getParentOfType searches strict ancestors and yields null when none matches, in which
        // case the method returns null.
        if (element instanceof CPPAbstractDeclarator || element instanceof CPPDirectDeclarator)
            element = PsiTreeUtil.getParentOfType(element, CPPInitDeclarator.class,
                    CPPParameterDeclaration.class,
                    CPPStructDeclarator.class);
        // Function declarators map to their enclosing definition, which is null for a prototype
        // with no body.
        if (element instanceof CPPFunctionDeclarator || element instanceof CPPDirectFunctionDeclarator
                || element instanceof CPPPointerFunctionDeclarator)
            element = PsiTreeUtil.getParentOfType(element, CPPFunctionDefinition.class);

        return element;
    }

    /**
     * Returns true if <code>element1</code> starts at a smaller column on its line than <code>element2</code>.
     */
    public static boolean isChildIndent(@NotNull Document document, @NotNull PsiElement element1, @NotNull PsiElement element2) {
        // Example: element1 at column 4 and element2 at column 8 give 4 - 8 = -4, so the result is
        // true; equal columns give false.
        if ((getIndentSize(document, element1) - getIndentSize(document, element2)) < 0)
            return true;
        return false;
    }

    private static int getIndentSize(@NotNull Document document, @NotNull PsiElement element) {
        // The column is a character count from the start of the line, so a tab counts as a single
        // column.
        int lineNumber = document.getLineNumber(element.getTextOffset());
        int lineStartOffset = document.getLineStartOffset(lineNumber);
        int startOffset = element.getTextOffset();
        return startOffset - lineStartOffset;
    }

    /**
     * Checks whether the given <code>element</code> is equal to the given <code>expression</code> or
     * <code>element</code> is an operand of (possibly nested) comma expressions forming <code>expression</code>.
     */
    public static boolean isTopLevelOrInCommaExpression(@NotNull PsiElement element, @NotNull PsiElement expression) {
        // Uses equals rather than a structural comparison, so only the very same element matches.
        if (element.equals(expression))
            return true;
        else if (expression instanceof CPPCommaExpression)
            return isTopLevelOrInCommaExpression(element, expression.getFirstChild()) || isTopLevelOrInCommaExpression(element, expression.getLastChild());
        return false;
    }

    /**
     * Removes typical integer literal suffixes from the given text.
     */
    @NotNull
    public static String stripNumberTypeSuffix(String nodeText) {
        // number may have suffix ll LL u U l L
        while (nodeText.endsWith("u") || nodeText.endsWith("U") || nodeText.endsWith("l") || nodeText.endsWith("L"))
            nodeText = nodeText.substring(0, nodeText.length() - 1);

        // Any trailing run of u, U, l or L is stripped, so "10ULL" becomes "10" and "0x1Fu"
        // becomes "0x1F"; an empty string comes back empty, while null fails at the first endsWith
        // call.
        return nodeText;
    }

    public static CPPType getTypeOfExpression(PsiElement element) {
        // instanceof is false for null, so a null element or one from another language gives null.
        if (element instanceof CPPPsiElement) {
            return ((CPPPsiElement) element).getType();
        }
        else {
            return null;
        }
    }

    /**
     * Iterative depth-first walk with an explicit stack; the scope element itself is never tested,
     * only its descendants.
     */
    public static List<CPPPsiElement> collectElementsInScope(@NotNull PsiElement scope, Function<CPPPsiElement, Boolean> check) {
        List<CPPPsiElement> occurrences = new LinkedList<>();
        Deque<PsiElement> toWalk = new ArrayDeque<>();
        // Children are pushed in order, so they are popped last first and the result list is not
        // in document order.
        for (PsiElement child = scope.getFirstChild(); child != null; child = child.getNextSibling())
            toWalk.push(child);

        while (!toWalk.isEmpty()) {
            PsiElement current = toWalk.pop();
            if (current instanceof CPPStructDeclaration)
                continue; // struct declarations and their contents are skipped
            // The check must return a non-null Boolean, since the result is unboxed; a matching
            // element's children are not visited, so a match nested inside another match is not
            // collected.
            if (current instanceof CPPPsiElement && check.apply((CPPPsiElement) current)) {
                occurrences.add((CPPPsiElement) current);
            }
            else {
                for (PsiElement child = current.getFirstChild(); child != null; child = child.getNextSibling())
                    toWalk.push(child);
            }
        }

        return occurrences;
    }

    @Nullable
    public static AccessSpecifier getAccessSpecifier(PsiElement member) {
        // The element must lie inside a StructSpecifierLike; the assert reports a violation only
        // when assertions are enabled, and otherwise the following call fails on null.
        StructSpecifierLike structSpecifier = PsiTreeUtil.getParentOfType(member, StructSpecifierLike.class);
        assert structSpecifier != null;
        if (member instanceof CPPStructDeclarator) {
            // For a struct declarator, the access specifier is looked up for its parent instead of
            // for the declarator itself.
            return structSpecifier.getAccessSpecifierOf(member.getParent());
        }
        else {
            return structSpecifier.getAccessSpecifierOf(member);
        }
    }

    public static boolean isLeafOfType(PsiElement element, IElementType type) {
        // A composite element returns false even if its own element type equals the given type;
        // null also returns false.
        if (!(element instanceof LeafPsiElement))
            return false;
        return ((LeafPsiElement)element).getElementType().equals(type);
    }
}
