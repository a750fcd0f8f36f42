/*
 * Supplies postfix-template support for the JavaScript PSI. JS_PSI_INFO builds wrapped or negated
 * expressions by turning text into new expressions. Each selector factory returns a selector that
 * lists candidate expressions near the caret; PostfixTemplateExpressionSelectorBase then applies a
 * filter to them. PSI_ERROR_FILTER is the filter for every selector except the async one, which
 * takes a caller-supplied filter. getTopmostExpression exposes the statement-level lookup on its
 * own.
 */
package com.huawei.ace.language.postfix.util;

import com.huawei.ace.language.postfix.JavaScriptElementGenerator;
import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptLiteral;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.ace.psi.JavaScriptFile;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelector;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateExpressionSelectorBase;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplatePsiInfo;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Postfix快捷键
 *
 */
public class JavaScriptPostfixTemplatesUtils {
    /**
     * Neither method edits the element it receives; each builds a text string and returns the
     * expression JavaScriptElementGenerator creates from it.
     */
    public static final PostfixTemplatePsiInfo JS_PSI_INFO = new PostfixTemplatePsiInfo() {
        @NotNull
        @Override
        public PsiElement createExpression(@NotNull PsiElement context, @NotNull String prefix, @NotNull String suffix) {
            if (context == null) {
                return null;
            } else {
                // With prefix "!(", context text "a" and suffix ")", the generated text is "!(a)".
                String text = prefix + context.getText() + suffix;
                JavaScriptExpression expression = JavaScriptElementGenerator.getInstance(context.getProject()).createExpressionFromText(text);

                return expression;
            }
        }

        @NotNull
        @Override
        public PsiElement getNegatedExpression(@NotNull PsiElement element) {
            if (element == null) {
                return null;
            } else {
                // BoolUtils supplies the negated source text, which is then turned into a new
                // expression the same way as in createExpression.
                String negatedExpression = BoolUtils.getNegatedExpressionText(element);
                JavaScriptExpression expression = JavaScriptElementGenerator.getInstance(element.getProject()).createExpressionFromText(negatedExpression);

                return expression;
            }
        }
    };

    /**
     * A candidate is rejected only when it has a grandparent and that grandparent's subtree
     * contains error elements. A null candidate, or one lacking a parent or grandparent, leaves
     * the Optional empty and is accepted.
     */
    public static final Condition<PsiElement> PSI_ERROR_FILTER = (psiElement) -> {
        return !Optional.ofNullable(psiElement).map(PsiElement::getParent).map(PsiElement::getParent).filter(PsiTreeUtil::hasErrorElements).isPresent();
    };

    public JavaScriptPostfixTemplatesUtils() {
    }

    /**
     * Offers at most one candidate: the first JavaScriptExpression child of the nearest enclosing
     * expression statement, where the context itself counts. createMaybeSingletonList turns a null
     * into an empty list, so no statement means no candidates.
     */
    public static PostfixTemplateExpressionSelector selectorTopmost() {
        return new PostfixTemplateExpressionSelectorBase(PSI_ERROR_FILTER) {
            @Override
            protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
                JavaScriptExpressionStatement statement = PsiTreeUtil.
                        getNonStrictParentOfType(context, JavaScriptExpressionStatement.class);
                JavaScriptExpression expression = statement != null ? PsiTreeUtil.getChildOfType(statement,
                        JavaScriptExpression.class) : null;

                return ContainerUtil.createMaybeSingletonList(expression);
            }
        };
    }

    @NotNull
    public static PostfixTemplateExpressionSelector selectorAllExpressionsWithCurrentOffset() {
        return new PostfixTemplateExpressionSelectorBase(PSI_ERROR_FILTER) {
            @Override
            protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
                List<PsiElement> result = new ArrayList<>();
                if (context == null) {
                    return result;
                }

                // The walk starts at the element just before the caret offset, which ends the text
                // the template is applied to.
                PsiElement curParent = PsiUtilCore.getElementAtOffset(context.getContainingFile(), offset - 1);
                // Climbs until reaching an expression statement, the file, or null, collecting
                // expressions innermost first. The list therefore runs from the smallest
                // expression to the largest enclosing one.
                while (curParent != null && !(curParent instanceof JavaScriptExpressionStatement) &&
                        !(curParent instanceof JavaScriptFile)) {
                    // The three skipped ancestors are never tested, so no expression among them
                    // becomes a candidate. The loop condition is checked only on the node reached
                    // after the jump.
                    if (curParent instanceof JavaScriptNumericLiteral
                            || curParent instanceof JavaScriptBooleanLiteral
                            || curParent instanceof JavaScriptStringLiteral) {
                        // literals are not collected; jump past their enclosing nodes
                        curParent = curParent.getParent().getParent().getParent();
                    } else {
                        if (curParent instanceof JavaScriptExpression) {
                            result.add(curParent);
                        }
                        curParent = curParent.getParent();
                    }
                }

                return result;
            }
        };
    }

    /**
     * Same walk as selectorAllExpressionsWithCurrentOffset except for how literals are handled.
     */
    @NotNull
    public static PostfixTemplateExpressionSelector selectorAllExpressionsWithTypeof() {
        return new PostfixTemplateExpressionSelectorBase(PSI_ERROR_FILTER) {
            @Override
            protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
                List<PsiElement> result = new ArrayList<>();
                if (context == null) {
                    return result;
                }

                PsiElement curParent = PsiUtilCore.getElementAtOffset(context.getContainingFile(), offset - 1);
                while (curParent != null && !(curParent instanceof JavaScriptExpressionStatement) &&
                        !(curParent instanceof JavaScriptFile)) {
                    // getParentOfType is strict, so the walk lands on the literal's nearest
                    // enclosing expression, which is collected on the next pass. If there is no
                    // such ancestor it yields null and the loop ends.
                    if (curParent instanceof JavaScriptNumericLiteral
                            || curParent instanceof JavaScriptBooleanLiteral
                            || curParent instanceof JavaScriptStringLiteral) {
                        // literals are not collected; continue from the nearest enclosing expression
                        curParent = PsiTreeUtil.getParentOfType(curParent, JavaScriptExpression.class);
                    } else {
                        if (curParent instanceof JavaScriptExpression) {
                            result.add(curParent);
                        }
                        curParent = curParent.getParent();
                    }
                }

                return result;
            }
        };
    }

    /**
     * Unlike the other selectors, this one uses the caller's filter instead of PSI_ERROR_FILTER.
     */
    public static PostfixTemplateExpressionSelector selectorTopmostWithAsync(Condition<PsiElement> additionalFilter) {
        return new PostfixTemplateExpressionSelectorBase(additionalFilter) {
            @Override
            protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
                JavaScriptExpressionStatement statement = PsiTreeUtil.getNonStrictParentOfType(context, JavaScriptExpressionStatement.class);
                // The strict ancestor search starts from the statement, so a candidate exists only
                // when the statement sits somewhere inside an async function expression. Otherwise
                // an empty list is returned.
                JavaScriptAsyncFunctionExpression expression = statement != null ? PsiTreeUtil.getParentOfType(statement, JavaScriptAsyncFunctionExpression.class) : null;
                return expression != null ? ContainerUtil.createMaybeSingletonList(PsiTreeUtil.getChildOfType(statement, JavaScriptExpression.class)) : Collections.emptyList();
            }
        };
    }

    /**
     * Offers the same single candidate as selectorTopmost, except when the statement's expression
     * starts with a literal.
     */
    public static PostfixTemplateExpressionSelector selectorTopmostWithoutLiteral() {
        return new PostfixTemplateExpressionSelectorBase(PSI_ERROR_FILTER) {
            @Override
            protected List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
                JavaScriptExpressionStatement statement = PsiTreeUtil.getNonStrictParentOfType(context, JavaScriptExpressionStatement.class);
                JavaScriptExpression expression = statement != null ? statement.getExpression() : null;
                // The test looks only at the first child of the expression: a literal there, or an
                // expression with no children, yields an empty list.
                PsiElement element = expression != null ? expression.getFirstChild() : null;
                if (element == null || element instanceof JavaScriptLiteral) {
                    return Collections.emptyList();
                } else {
                    // The returned candidate comes from the statement's first JavaScriptExpression
                    // child, not from getExpression, so the test and the result rely on separate
                    // lookups.
                    return ContainerUtil.createMaybeSingletonList(PsiTreeUtil.getChildOfType(statement, JavaScriptExpression.class));
                }
            }
        };
    }

    /**
     * The parent search is non-strict, so a statement passed directly yields its own expression. A
     * context outside any expression statement yields null.
     */
    @Nullable
    public static JavaScriptExpression getTopmostExpression(PsiElement context) {
        JavaScriptExpressionStatement statement = PsiTreeUtil.getNonStrictParentOfType(context, JavaScriptExpressionStatement.class);
        return statement != null ? statement.getExpression() : null;
    }

}
