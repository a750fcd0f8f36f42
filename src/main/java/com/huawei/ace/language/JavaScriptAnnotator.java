/*
 * Colors and checks JavaScript source in an IntelliJ-based editor by implementing the platform's
 * Annotator, which the platform calls once for each PSI element. Each call first runs two syntax
 * checks that can apply to any element: invalid assignment targets, and rest parameters that are
 * initialized or followed by more parameters. It then keeps only elements whose exact runtime
 * class is in CLASS_SET. For those it reports a unary minus directly before an exponentiation, and
 * colors identifier tokens by role, judged from the element types of their parent, grandparent and
 * great-grandparent. It also colors assignment operands and backslash escapes in string literals.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.JavaScriptAssignExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptAsyncMethod;
import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptClassExpression;
import com.huawei.ace.language.psi.JavaScriptDestructuringParameter;
import com.huawei.ace.language.psi.JavaScriptExponentiationExpression;
import com.huawei.ace.language.psi.JavaScriptExportSpecifier;
import com.huawei.ace.language.psi.JavaScriptFunctionDeclaration;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionXDeclaration;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptImportedBinding;
import com.huawei.ace.language.psi.JavaScriptMethodDefinition;
import com.huawei.ace.language.psi.JavaScriptParameter;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptUnaryMinusExpression;
import com.huawei.ace.language.psi.JavaScriptVariableDeclaration;
import com.huawei.ace.language.psi.impl.JavaScriptArrayLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptAsyncMethodImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitAndAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitOrAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptBitXorAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptClassDeclarationImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDestructuringArrayImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDestructuringObjectImpl;
import com.huawei.ace.language.psi.impl.JavaScriptDivideAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExponentiationAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptExponentiationExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptIdentifierNameImpl;
import com.huawei.ace.language.psi.impl.JavaScriptLeftShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMemberExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMinusAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptModuloAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptMultiplyAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptObjectLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPlusAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptPrimaryExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptSignedRightShiftAssignExpressionImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStringLiteralImpl;
import com.huawei.ace.language.psi.impl.JavaScriptUnsignedRightShiftAssignExpressionImpl;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class JavaScriptAnnotator implements Annotator  {

    /**
     * Matches a backslash together with the one character after it, such as the two characters of
     * \n. A backslash at the very end of the text, or one before a line terminator, is not
     * matched, because dot excludes line terminators by default.
     */
    private static final Pattern BACKSLASH_ESCAPE = Pattern.compile("\\\\.");

    /**
     * Membership is tested with getClass(), so only these exact implementation classes pass, not
     * subclasses. LeafPsiElement is included so that single tokens, such as identifiers, reach the
     * coloring code.
     */
    private static final Set<Class<?>> CLASS_SET = new HashSet<>(Arrays.asList(
            JavaScriptExponentiationExpressionImpl.class, JavaScriptIdentifierNameImpl.class, JavaScriptStringLiteralImpl.class, LeafPsiElement.class,
            JavaScriptClassDeclarationImpl.class, JavaScriptAssignExpressionImpl.class, JavaScriptAsyncMethodImpl.class));
    // 判断是否含有毋庸置疑的赋值语句
    private final Set<Class<?>> assignSet = new HashSet<>(Arrays.asList(
        JavaScriptAssignExpressionImpl.class, JavaScriptMultiplyAssignExpressionImpl.class, JavaScriptDivideAssignExpressionImpl.class, JavaScriptModuloAssignExpressionImpl.class, JavaScriptPlusAssignExpressionImpl.class,
        JavaScriptMinusAssignExpressionImpl.class, JavaScriptLeftShiftAssignExpressionImpl.class, JavaScriptSignedRightShiftAssignExpressionImpl.class, JavaScriptUnsignedRightShiftAssignExpressionImpl.class, JavaScriptBitAndAssignExpressionImpl.class,
        JavaScriptBitXorAssignExpressionImpl.class, JavaScriptBitOrAssignExpressionImpl.class, JavaScriptExponentiationAssignExpressionImpl.class));
    // 检测赋值语句左边是否可能为左值
    private final Set<Class<?>> leftValueSet = new HashSet<>(Arrays.asList(
        JavaScriptDestructuringObjectImpl.class, JavaScriptDestructuringArrayImpl.class, JavaScriptPrimaryExpressionImpl.class, JavaScriptArrayLiteralImpl.class,
        JavaScriptObjectLiteralImpl.class, JavaScriptMemberExpressionImpl.class));

    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // These two checks run before the CLASS_SET filter because most of the classes they
        // handle, such as compound assignments and parameters, are not in that set and would be
        // dropped by it.
        annotateAssignment(element, holder);
        annotateRestParameter(element, holder);

        if (!(CLASS_SET.contains(element.getClass()))) {
            return;
        }
        // Only the first child is inspected. So -2 ** 2 is an error, while a left operand that is
        // not itself a unary minus expression passes. Returning here skips every later step for
        // this element.
        if (element instanceof JavaScriptExponentiationExpression && element.getFirstChild() instanceof JavaScriptUnaryMinusExpression) {
            holder.newAnnotation(HighlightSeverity.ERROR,
                    "Uncaught SyntaxError: Unary operator used immediately before exponentiation expression. Parenthesis must be used to disambiguate operator precedence")
                    .range(element).textAttributes(JavaScriptSyntaxHighlighter.AMBIGUOUS_PRECEDENCE).create();
            return;
        }
        // Roles are tried in order and the first match wins: a function name beats a
        // new-expression target, which beats the roles in annotateOtherIdentifier. The later steps
        // below act only on assignment expressions and string literals, so they add nothing for a
        // token.
        if (checkElementType(element, JavaScriptTypes.IDENTIFIER)) {
            if (isUseFunctionSet(element)) {
                holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(element)
                    .textAttributes(JavaScriptSyntaxHighlighter.FUNCTION_NAME).create();
                return;
            } else if (isExpectElementTypeOfTwoLayer(element, JavaScriptTypes.NEW_EXPRESSION)) {
                holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(element)
                    .textAttributes(JavaScriptSyntaxHighlighter.NEW_CLASS).create();
                return;
            } else {
                annotateOtherIdentifier(element, holder);
            }
        }
        // Runs for every CLASS_SET element that did not return early, but it only adds annotations
        // for plain assignment expressions.
        annotateOtherAttribute(element, holder);

        if (element instanceof JavaScriptStringLiteral) {
            // Matcher offsets are relative to the first child's text, so adding the element's
            // start offset assumes that child begins where the literal begins. Example: a literal
            // at offset 100 with text "a\tb", quotes included, matches \t at 2..4, which gives the
            // range 102..104. Each escape gets its own KEYWORDS-colored annotation.
            String strText = element.getFirstChild().getText();
            Matcher matcher = BACKSLASH_ESCAPE.matcher(strText);
            int startOffset = element.getTextRange().getStartOffset();
            while (matcher.find()) {
                TextRange textRange = new TextRange(startOffset + matcher.start(), startOffset + matcher.end());
                holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(textRange).textAttributes(JavaScriptSyntaxHighlighter.KEYWORDS).create();
            }
        }
    }

    /**
     * For a plain assignment, colors as ATTRIBUTE an identifier token found two levels down on
     * either side. When a path is missing, the helpers return an empty pair whose type is null,
     * which never equals IDENTIFIER, so nothing is added.
     */
    private void annotateOtherAttribute(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        Pair<IElementType, PsiElement> firstChildPair = getFirstElementType(element);
        Pair<IElementType, PsiElement> lastChildPair = getLastElementType(element);
        if(element instanceof JavaScriptAssignExpression && firstChildPair.getFirst() == JavaScriptTypes.IDENTIFIER) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(firstChildPair.getSecond())
                .textAttributes(JavaScriptSyntaxHighlighter.ATTRIBUTE).create();
        }
        if (element instanceof JavaScriptAssignExpression && lastChildPair.getFirst() == JavaScriptTypes.IDENTIFIER) {
            holder.newSilentAnnotation(HighlightSeverity.INFORMATION).range(lastChildPair.getSecond())
                .textAttributes(JavaScriptSyntaxHighlighter.ATTRIBUTE).create();

        }
    }

    /**
     * Steps down through the first child twice and pairs the node type with the element found. For
     * an assignment whose left operand begins with an identifier token, the result is (IDENTIFIER,
     * that token). A null at any step yields Pair.empty().
     */
    private Pair<IElementType, PsiElement> getFirstElementType(@NotNull PsiElement element) {
        if (null == element) {
            return Pair.empty();
        }
        PsiElement firstChild = element.getFirstChild();
        if (firstChild == null) {
            return Pair.empty();
        }
        firstChild = firstChild.getFirstChild();
        if (firstChild == null) {
            return Pair.empty();
        }
        if (firstChild.getNode() == null) {
            return Pair.empty();
        }
        return new Pair<>(firstChild.getNode().getElementType(), firstChild);
    }

    /**
     * Takes the last child but then that child's first child, not its last one, so on the right
     * side it finds the leading token of the right operand.
     */
    private Pair<IElementType, PsiElement> getLastElementType(@NotNull PsiElement element) {
        if (null == element) {
            return Pair.empty();
        }
        PsiElement lastChild = element.getLastChild();
        if (lastChild == null) {
            return Pair.empty();
        }
        PsiElement lastFirstChild = lastChild.getFirstChild();
        if (lastFirstChild == null) {
            return Pair.empty();
        }
        if (lastFirstChild.getNode() == null) {
            return Pair.empty();
        }
        return new Pair<>(lastFirstChild.getNode().getElementType(), lastFirstChild);
    }

    /**
     * Branch order sets priority. Class names come first, then declared, imported and exported
     * names, then parameters, then object keys, then primary expressions and member-expression
     * names. An identifier that matches none of these is left uncolored.
     */
    private void annotateOtherIdentifier(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (element.getContext() instanceof JavaScriptClassDeclaration || element.getContext() instanceof JavaScriptClassExpression) {
            createAnnotationHolder(element, holder, HighlightSeverity.INFORMATION, JavaScriptSyntaxHighlighter.CLASS);
        } else if (isUseVariableSet(element)) {
            createAnnotationHolder(element, holder, HighlightSeverity.INFORMATION, JavaScriptSyntaxHighlighter.VARIABLE);
        } else if (isUseParameterSet(element)) {
            createAnnotationHolder(element, holder, HighlightSeverity.INFORMATION, JavaScriptSyntaxHighlighter.PARAMETER);
        } else if (isExpectElementTypeOfTwoLayer(element, JavaScriptTypes.KEY)) {
            // A key whose value is a function expression is colored as a function name rather than
            // as a plain object key.
            if (checkObjectValue(element)) {
                createAnnotationHolder(element, holder, HighlightSeverity.INFORMATION, JavaScriptSyntaxHighlighter.FUNCTION_NAME);
            } else {
                createAnnotationHolder(element, holder, HighlightSeverity.INFORMATION, JavaScriptSyntaxHighlighter.OBJECT_KEY);
            }
        } else if (element.getContext() instanceof JavaScriptPrimaryExpression && (isExpectElementTypeOfThreeLayer(element, JavaScriptTypes.CALL_EXPRESSION) || isExpectElementTypeOfTwoLayer(element, JavaScriptTypes.MEMBER_EXPRESSION))) {
            createAnnotationHolder(element, holder, HighlightSeverity.INFORMATION, JavaScriptSyntaxHighlighter.VARIABLE);
        } else if (element.getContext() instanceof JavaScriptIdentifierName && isExpectElementTypeOfTwoLayer(element, JavaScriptTypes.MEMBER_EXPRESSION)) {
            createAnnotationHolder(element, holder, HighlightSeverity.INFORMATION, JavaScriptSyntaxHighlighter.ATTRIBUTE);
        } else if (element.getContext() instanceof JavaScriptPrimaryExpression) {
            createAnnotationHolder(element, holder, HighlightSeverity.INFORMATION, JavaScriptSyntaxHighlighter.VARIABLE);
        }
    }

    /**
     * A silent annotation shows no message and only recolors the element's full range.
     */
    private void createAnnotationHolder(@NotNull PsiElement element, @NotNull AnnotationHolder holder, @NotNull HighlightSeverity severity, @NotNull TextAttributesKey textAttributesKey) {
        holder.newSilentAnnotation(severity).range(element).textAttributes(textAttributesKey).create();
    }

    private boolean isUseVariableSet(@NotNull PsiElement element) {
        return element.getContext() instanceof JavaScriptVariableDeclaration || element.getContext() instanceof JavaScriptImportedBinding
            || element.getContext() instanceof JavaScriptExportSpecifier;
    }

    /**
     * Also covers identifiers whose context is the parameter list itself, not only a single
     * parameter.
     */
    private boolean isUseParameterSet(@NotNull PsiElement element) {
        return (element.getContext() instanceof JavaScriptParameter) || (element.getContext() instanceof JavaScriptDestructuringParameter)
            || element.getContext() instanceof JavaScriptParameterList;
    }

    /**
     * Returns true when the context is any function or async declaration, expression or method. It
     * is also true for an identifier name whose great-grandparent is a call expression, or whose
     * grandparent is a method definition. For the last case, a null parent gives false, and so
     * does a null grandparent through instanceof.
     */
    private boolean isUseFunctionSet(@NotNull PsiElement element) {
        if (element.getContext() instanceof JavaScriptFunctionDeclaration
            || element.getContext() instanceof JavaScriptFunctionXDeclaration || element.getContext() instanceof JavaScriptFunctionExpression
            || element.getContext() instanceof JavaScriptAsyncFunctionDeclaration || element.getContext() instanceof JavaScriptAsyncFunctionExpression
            || element.getContext() instanceof JavaScriptAsyncMethod) {
            return true;
        } else if (element.getContext() instanceof JavaScriptIdentifierName && isExpectElementTypeOfThreeLayer(element, JavaScriptTypes.CALL_EXPRESSION)) {
            return true;
        } else {
            PsiElement parent = element.getParent();
            if (parent == null) {
                return false;
            }
            return parent.getParent() instanceof JavaScriptMethodDefinition;
        }
    }

    /**
     * True only when three ancestor levels exist and the third one's node has the given type. Any
     * missing level or node gives false.
     */
    private boolean isExpectElementTypeOfThreeLayer(PsiElement element, IElementType elementType) {
        PsiElement parentElement = element.getParent();
        if (null == parentElement) {
            return false;
        }
        parentElement = parentElement.getParent();
        if (null != parentElement) {
            return parentElement.getParent() != null && parentElement.getParent().getNode() != null &&
                parentElement.getParent().getNode().getElementType() == elementType;
        }
        return false;
    }

    /**
     * Same as the three-level check but stops at the grandparent.
     */
    private boolean isExpectElementTypeOfTwoLayer(PsiElement element, IElementType elementType) {
        PsiElement parentElement = element.getParent();
        if (null == parentElement) {
            return false;
        }
        parentElement = parentElement.getParent();
        if (null != parentElement) {
            return parentElement.getNode() != null && parentElement.getNode().getElementType() == elementType;
        }
        return false;
    }

    /**
     * Climbs exactly three parents. The null check guards each of the first three steps, and a
     * null reached after the third step is handled by isFunctionExpression.
     */
    private boolean checkObjectValue(PsiElement element) {
        PsiElement parentElement = element;
        for (int i = 0; i < 3; i++) {
            if (null == parentElement) {
                return false;
            }
            parentElement = parentElement.getParent();
        }
        return isFunctionExpression(parentElement);
    }

    /**
     * Looks only at the last child, so a function expression counts only when it is the final
     * child of that ancestor.
     */
    private boolean isFunctionExpression(PsiElement parentElement) {
        PsiElement lastChildElement = (parentElement != null) ? parentElement.getLastChild() : null;
        return lastChildElement != null && lastChildElement.getNode() != null &&
            lastChildElement.getNode().getElementType() == JavaScriptTypes.FUNCTION_EXPRESSION;
    }

    /**
     * Non-leaf elements and null, for which instanceof is false, both give false. This lets
     * callers pass getFirstChild() results without a separate null check.
     */
    private boolean checkElementType(PsiElement element, IElementType type) {
        if (!(element instanceof LeafPsiElement)) {
            return false;
        }
        return ((LeafPsiElement) element).getElementType().equals(type);
    }

    /**
     * When the right operand of a = b = c is itself an assignment element, rightParts becomes [b =
     * c, c]. Popping from the end checks the left operand of each level, b first and then a. On
     * the first target that fails, the error is placed on the outermost element's left operand and
     * checking stops, so each call adds at most one error.
     */
    private void annotateAssignment(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(assignSet.contains(element.getClass()))) {
            return;
        }
        PsiElement lastChild = element.getLastChild();
        List<PsiElement> rightParts = new ArrayList<>();
        rightParts.add(lastChild);
        // Exact class match again, so the descent stops at the first last child that is not one of
        // the listed assignment classes.
        while (lastChild != null && assignSet.contains(lastChild.getClass())) {
            lastChild = lastChild.getLastChild();
            rightParts.add(lastChild);
        }
        while (!rightParts.isEmpty()) {
            if (!isLeftValue(rightParts.get(rightParts.size() - 1))) {
                holder.newAnnotation(HighlightSeverity.ERROR, "Invalid left-hand side in assignment expression").range(element.getFirstChild()).create();
                return;
            }
            rightParts.remove(rightParts.size() - 1);
        }
    }

    private boolean isLeftValue(@NotNull PsiElement element) {
        // Receives a right operand and reaches its sibling left operand through the parent's first
        // child. The target must be one of the exact classes in leftValueSet. A primary expression
        // qualifies only when its first child is an identifier token, so one that starts with any
        // other node or token is rejected.
        PsiElement leftPart = element.getParent().getFirstChild();
        if (!leftValueSet.contains(leftPart.getClass())) {
            return false;
        } else if (leftPart instanceof JavaScriptPrimaryExpression) {
            return checkElementType(leftPart.getFirstChild(), JavaScriptTypes.IDENTIFIER);
        }
        return true;
    }

    /**
     * Flags a rest parameter ("...") that has an initializer, and any sibling after it other than
     * a comma, whitespace or comment.
     */
    private void annotateRestParameter(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof JavaScriptParameter) && !(element instanceof JavaScriptDestructuringParameter)) {
            return;
        }
        PsiElement firstChild = element.getFirstChild();
        // Only parameters whose first child is the ... token are treated as rest parameters.
        if (!checkElementType(firstChild, JavaScriptTypes.DOT_DOT_DOT)) {
            return;
        }
        PsiElement assign = element.getLastChild();
        // For ...x the children are [..., x], so the last child equals the token after ... and
        // nothing is reported. For ...x = 1 the last child is 1, which is neither that token nor
        // the = token, so an error covers the whole parameter. A last child that is the = token
        // itself is not reported here.
        if (!assign.equals(firstChild.getNextSibling()) && !checkElementType(assign, JavaScriptTypes.ASSIGN)) {
            holder.newAnnotation(HighlightSeverity.ERROR, "Rest parameter should not be initialized").range(element).create();
        }
        // Walks every later sibling and reports each one that is not whitespace, a comment or a
        // comma. Each extra parameter after the rest parameter therefore gets its own error.
        PsiElement curPos = element.getNextSibling();
        while (curPos != null) {
            if (!(curPos instanceof PsiWhiteSpace) && !(curPos instanceof PsiComment) && !curPos.getText().equals(",")) {
                holder.newAnnotation(HighlightSeverity.ERROR, "No parameter is allowed after rest parameter").range(curPos).create();
            }
            curPos = curPos.getNextSibling();
        }
    }
}
