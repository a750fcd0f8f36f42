/*
 * Builds postfix templates from live-template text whose $EXPR$ placeholder is filled with a
 * JavaScript expression ending at the caret. The first constructor turns plain template text into
 * a TemplateImpl and hands it to the second, which passes everything to the platform base class.
 * When the platform asks for candidates, getExpressions either takes the single topmost expression
 * around the context or collects every non-literal expression ancestor of the character before the
 * caret. It then keeps only error-free JavaScriptExpression nodes that end exactly at the caret
 * and satisfy the configured conditions. getTopmostExpression lifts an expression that forms a
 * whole statement to that statement.
 */
package com.huawei.ace.language.postfix.templates;

import com.huawei.ace.language.postfix.JavaScriptPostfixTemplateProvider;
import com.huawei.ace.language.postfix.JsPostfixTemplateExpressionCondition;
import com.huawei.ace.language.postfix.util.JavaScriptPostfixTemplatesUtils;
import com.huawei.ace.language.psi.JavaScriptBooleanLiteral;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptNumericLiteral;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.postfix.templates.editable.EditablePostfixTemplateWithMultipleExpressions;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.util.Conditions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class JsEditablePostfixTemplate
        extends EditablePostfixTemplateWithMultipleExpressions<JsPostfixTemplateExpressionCondition> {
    /**
     * Uses templateName as the template id as well; createTemplate, inherited from the base class,
     * parses the text with its $EXPR$ and $END$ markers into a live template.
     */
    public JsEditablePostfixTemplate(@NotNull String templateName,
                                     @NotNull String templateText,
                                     @NotNull String example,
                                     @NotNull Set<JsPostfixTemplateExpressionCondition> expressionConditions,
                                     boolean userTopmostExpression,
                                     @NotNull JavaScriptPostfixTemplateProvider provider)
    {
        this(templateName, templateName, createTemplate(templateText), example, expressionConditions, userTopmostExpression, provider);
    }

    public JsEditablePostfixTemplate(@NotNull String templateId,
                                     @NotNull String templateName,
                                     @NotNull TemplateImpl liveTemplate,
                                     @NotNull String example,
                                     @NotNull Set<JsPostfixTemplateExpressionCondition> expressionConditions,
                                     boolean userTopmostExpression, @NotNull JavaScriptPostfixTemplateProvider provider)
    {
        super(templateId, templateName, liveTemplate, example, expressionConditions, userTopmostExpression, provider);
    }

    @NotNull
    @Override
    protected PsiElement getTopmostExpression(@NotNull PsiElement element) {
        // When the expression is the entire content of an expression statement, the statement is
        // returned, so the node treated as topmost spans the whole statement rather than only the
        // bare expression.
        if (element != null && element.getParent() instanceof JavaScriptExpressionStatement) {
            return element.getParent();
        }
        return element;
    }

    @Override
    protected List<PsiElement> getExpressions(@NotNull PsiElement context, @NotNull Document document, int newOffset) {
        // During indexing (dumb mode) no expressions are offered, so the template is not
        // applicable until indexes are ready.
        if (DumbService.getInstance(context.getProject()).isDumb()) {
            return Collections.emptyList();
        }
        List<PsiElement> expressions;
        // myUseTopmostExpression is the base-class copy of the userTopmostExpression constructor
        // argument; createMaybeSingletonList yields an empty list when no topmost expression is
        // found.
        if (myUseTopmostExpression) {
            expressions =
                ContainerUtil.createMaybeSingletonList(JavaScriptPostfixTemplatesUtils.getTopmostExpression(context));
        } else {
            PsiFile file = context.getContainingFile();
            // The offset is moved back by one so findElementAt hits the last character typed
            // before the caret, not the one after it; with the caret at 7 after "foo.bar", offset
            // 6 is the final 'r'.
            expressions = new ArrayList<>(collectExpressions(file, newOffset - 1));
        }

        // Keep only error-free expressions that end exactly at the caret
        return ContainerUtil.filter(expressions,
            Conditions.and(
                e -> JavaScriptPostfixTemplatesUtils.PSI_ERROR_FILTER.value(e) && e instanceof JavaScriptExpression &&
                     e.getTextRange().getEndOffset() == newOffset, getExpressionCompositeCondition())
        );
    }

    /**
     * Returns expressions ordered from innermost to outermost with no duplicates, starting from
     * the leaf at the given offset. If no leaf is found, getParentOfType receives null and returns
     * null, so the list is empty. For example, with the caret after the 1 in x + 1, the numeric
     * literal is skipped and only enclosing expressions such as the addition, if it is a
     * JavaScriptExpression, are collected.
     */
    private static List<JavaScriptExpression> collectExpressions(PsiFile file, int offset) {
        PsiElement leafElement = file.findElementAt(offset);
        List<JavaScriptExpression> expressions = new ArrayList<>();

        // Walk up the expression parents, skipping plain literals
        JavaScriptExpression expression = PsiTreeUtil.getParentOfType(leafElement, JavaScriptExpression.class);
        // getParentOfType is strict, always moving to a proper ancestor, so the loop climbs the
        // tree and ends once no JavaScriptExpression ancestor remains.
        while (expression != null) {
            // Bare numeric, boolean and string literals are not offered as candidates, but the
            // walk still continues to their parents.
            if (expression instanceof JavaScriptNumericLiteral || expression instanceof JavaScriptBooleanLiteral
                    || expression instanceof JavaScriptStringLiteral)
            {
                expression = PsiTreeUtil.getParentOfType(expression, JavaScriptExpression.class);
                continue;
            }

            // The membership test keeps each expression once.
            if (!expressions.contains(expression)) {
                expressions.add(expression);
            }
            expression = PsiTreeUtil.getParentOfType(expression, JavaScriptExpression.class);
        }

        return expressions;
    }
}
