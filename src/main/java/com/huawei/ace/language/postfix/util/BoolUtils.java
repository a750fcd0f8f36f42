/*
 * Supplies the text rules the postfix templates use. getNegatedExpressionText removes parentheses,
 * then unwraps a "!" or flips a boolean literal. Failing those, it swaps comparison operators
 * through NEGATED_OPERATORS, and as a last resort prefixes "!". needParExpression, which checks
 * against OPERANDS, decides whether that prefix needs parentheses. isBinaryExpression scans an
 * expression's AST children for a non-assignment operator. getIterableText derives a loop variable
 * name from an expression's text. All members are static, and the two class tables and the map are
 * filled during class initialisation and only read afterwards.
 */
package com.huawei.ace.language.postfix.util;

import com.huawei.ace.language.psi.JavaScriptArrayLiteral;
import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptCallExpression;
import com.huawei.ace.language.psi.JavaScriptEqualExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptGreaterOrEqualExpression;
import com.huawei.ace.language.psi.JavaScriptGreaterThanExpression;
import com.huawei.ace.language.psi.JavaScriptInExpression;
import com.huawei.ace.language.psi.JavaScriptInstanceofExpression;
import com.huawei.ace.language.psi.JavaScriptLessOrEqualExpression;
import com.huawei.ace.language.psi.JavaScriptLessThanExpression;
import com.huawei.ace.language.psi.JavaScriptMemberExpression;
import com.huawei.ace.language.psi.JavaScriptNewExpression;
import com.huawei.ace.language.psi.JavaScriptNotEqualExpression;
import com.huawei.ace.language.psi.JavaScriptObjectLiteral;
import com.huawei.ace.language.psi.JavaScriptOptionalExpression;
import com.huawei.ace.language.psi.JavaScriptParenthesizedExpression;
import com.huawei.ace.language.psi.JavaScriptPrimaryExpression;
import com.huawei.ace.language.psi.JavaScriptStrictEqualExpression;
import com.huawei.ace.language.psi.JavaScriptStrictNotEqualExpression;
import com.huawei.ace.language.psi.JavaScriptTemplateLiteral;
import com.huawei.ace.language.psi.JavaScriptTypes;
import com.huawei.ace.language.psi.JavaScriptUnaryNegateExpression;
import com.huawei.ace.language.psi.impl.JavaScriptTokenTypes;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Text helpers of the JavaScript postfix templates: negation, operand parentheses and names for iteration keys.
 */
public final class BoolUtils {
    /**
     * Maps each comparison operator's token type to its logical complement, for example LESS to
     * ">=". It is read only while rebuilding a comparison's text.
     */
    private static final Map<IElementType, String> NEGATED_OPERATORS = new HashMap<>();

    /**
     * Includes instanceof and in, which have no entry in NEGATED_OPERATORS, so their rebuilt text
     * matches the original and they fall through to the "!" form.
     */
    private static final Class<?>[] COMPARISONS = {JavaScriptEqualExpression.class, JavaScriptNotEqualExpression.class,
        JavaScriptStrictEqualExpression.class, JavaScriptStrictNotEqualExpression.class, JavaScriptLessThanExpression.class,
        JavaScriptGreaterThanExpression.class, JavaScriptLessOrEqualExpression.class,
        JavaScriptGreaterOrEqualExpression.class, JavaScriptInstanceofExpression.class, JavaScriptInExpression.class};

    /** Expressions that stay one operand without parentheses. */
    private static final Class<?>[] OPERANDS = {JavaScriptPrimaryExpression.class, JavaScriptMemberExpression.class,
        JavaScriptCallExpression.class, JavaScriptParenthesizedExpression.class, JavaScriptNewExpression.class,
        JavaScriptArrayLiteral.class, JavaScriptObjectLiteral.class, JavaScriptTemplateLiteral.class,
        JavaScriptOptionalExpression.class, JavaScriptUnaryNegateExpression.class};

    static {
        // Loose and strict equality each pair with their own kind, so a === b becomes a !== b,
        // never a != b.
        NEGATED_OPERATORS.put(JavaScriptTypes.EQ_EQ, "!=");
        NEGATED_OPERATORS.put(JavaScriptTypes.BANG_EQ, "==");
        NEGATED_OPERATORS.put(JavaScriptTypes.EQ_EQ_EQ, "!==");
        NEGATED_OPERATORS.put(JavaScriptTypes.BANG_EQ_EQ, "===");
        // Ordering operators map to their complements, not their mirrors: a < b becomes a >= b.
        NEGATED_OPERATORS.put(JavaScriptTypes.LESS, ">=");
        NEGATED_OPERATORS.put(JavaScriptTypes.GREATER, "<=");
        NEGATED_OPERATORS.put(JavaScriptTypes.LESS_EQ, ">");
        NEGATED_OPERATORS.put(JavaScriptTypes.GREATER_EQ, "<");
    }

    private BoolUtils() {
    }

    /**
     * True if the element is an instance of any listed class. An empty array gives false, and so
     * does a null element, because Class.isInstance(null) is false.
     */
    private static boolean isInstance(PsiElement element, Class<?>[] classes) {
        for (Class<?> aClass : classes) {
            if (aClass.isInstance(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text of the expression's negation: a comparison with the opposite operator, a boolean's opposite, the
     * operand of a "!", else the expression after "!" (in parentheses where it needs them).
     */
    public static String getNegatedExpressionText(PsiElement element) {
        // Parentheses are removed before any other rule applies, so (a == b) negates to a != b.
        // Nested parentheses are removed one level per recursive call.
        if (element instanceof JavaScriptParenthesizedExpression) {
            return getNegatedExpressionText(((JavaScriptParenthesizedExpression) element).getExpression());
        }
        // Double negation is removed: !x gives x, and !(a && b) gives a && b, with one level of
        // parentheses dropped from the operand.
        if (element instanceof JavaScriptUnaryNegateExpression) {
            PsiElement operand = element.getLastChild();
            if (operand instanceof JavaScriptParenthesizedExpression) {
                operand = ((JavaScriptParenthesizedExpression) operand).getExpression();
            }
            return operand.getText();
        }
        JavaScriptBooleanLiteral bool = findBoolean(element);
        if (bool != null) {
            // Any boolean literal other than "true" is taken as false and gives "true".
            return "true".equals(bool.getText()) ? "false" : "true";
        }
        if (isCompareExpression(element)) {
            StringBuilder text = new StringBuilder();
            // Only the direct children are rebuilt, so operators inside operand subtrees stay as
            // they are. For example, a < b gives a >= b, with white space copied as it stands.
            for (ASTNode child = element.getNode().getFirstChildNode(); child != null; child = child.getTreeNext()) {
                String negated = NEGATED_OPERATORS.get(child.getElementType());
                text.append(negated != null ? negated : child.getText());
            }
            // An unchanged text means no operator was mapped, for example with instanceof or in.
            if (!text.toString().equals(element.getText())) {
                return text.toString();
            }
        }
        // a && b gives !(a && b), while foo.bar gives !foo.bar.
        return needParExpression(element) ? "!(" + element.getText() + ")" : "!" + element.getText();
    }

    private static JavaScriptBooleanLiteral findBoolean(PsiElement element) {
        // Finds a boolean literal either directly or two levels down under a primary expression's
        // first child; otherwise it returns null.
        if (element instanceof JavaScriptPrimaryExpression && element.getFirstChild() != null
            && element.getFirstChild().getFirstChild() instanceof JavaScriptBooleanLiteral) {
            return (JavaScriptBooleanLiteral) element.getFirstChild().getFirstChild();
        }
        return element instanceof JavaScriptBooleanLiteral ? (JavaScriptBooleanLiteral) element : null;
    }

    /**
     * The first element that is not white space, from this one on in the direction given.
     */
    public static PsiElement skipWhitespace(PsiElement element, boolean forward) {
        PsiElement current = element;
        // A null start returns null. Running off the end of the siblings also returns null.
        while (current instanceof PsiWhiteSpace) {
            current = forward ? current.getNextSibling() : current.getPrevSibling();
        }
        return current;
    }

    public static boolean isCompareExpression(PsiElement element) {
        return isInstance(element, COMPARISONS);
    }

    /**
     * True for an expression made of two operands and an operator between them.
     */
    public static boolean isBinaryExpression(PsiElement element) {
        if (!(element instanceof JavaScriptExpression)) {
            return false;
        }
        ASTNode first = element.getNode().getFirstChildNode();
        // Starts from the second child, so a leading prefix operator as in -a is not taken as
        // binary. The first operator that has a following node decides the result: a + b gives
        // true, and a = b gives false.
        for (ASTNode child = first == null ? null : first.getTreeNext(); child != null; child = child.getTreeNext()) {
            if (JavaScriptTokenTypes.OPERATIONS.contains(child.getElementType()) && child.getTreeNext() != null) {
                return !JavaScriptTokenTypes.ASSIGNMENT_OPERATIONS.contains(child.getElementType());
            }
        }
        return false;
    }

    /**
     * True for an expression that needs parentheses to stay one operand.
     */
    public static boolean needParExpression(PsiElement element) {
        // Non-expressions give false. For example, a || b gives true and foo() gives false.
        return element instanceof JavaScriptExpression && !isInstance(element, OPERANDS);
    }

    /**
     * A name for the keys of the expression: its last name part, first letter in lower case, and the suffix.
     */
    public static Result getIterableText(PsiElement element, String suffix) {
        String text = element.getText();
        // Keeps the text after the last '.' and strips everything but letters, digits, '_' and
        // '$'. For example, this.Items gives Items, and arr[0], which has no dot, gives arr0.
        String last = text.substring(text.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9_$]", "");
        // An empty or digit-led result falls back to "x". For example, 42.5 gives last part "5"
        // and the name "x" plus the suffix.
        if (last.isEmpty() || Character.isDigit(last.charAt(0))) {
            return new TextResult("x" + suffix);
        }
        return new TextResult(last.substring(0, 1).toLowerCase(Locale.ROOT) + last.substring(1) + suffix);
    }
}
