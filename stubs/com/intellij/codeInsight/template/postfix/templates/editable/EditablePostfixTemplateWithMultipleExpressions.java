// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates.editable;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.TemplateImpl;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A postfix template given as a live template over "$EXPR$": it applies to the expressions that meet any of its
 * conditions. Expanding fills the variables (the expression's text for EXPR, each added variable's computed value)
 * and puts the text in place of the expression, the caret at "$END$".
 */
public abstract class EditablePostfixTemplateWithMultipleExpressions<T extends PostfixTemplateExpressionCondition>
    extends PostfixTemplate {
    protected final boolean myUseTopmostExpression;
    private final TemplateImpl liveTemplate;
    private final Set<T> expressionConditions;

    protected EditablePostfixTemplateWithMultipleExpressions(String templateId, String templateName,
                                                             TemplateImpl liveTemplate, String example,
                                                             Set<T> expressionConditions, boolean useTopmostExpression,
                                                             PostfixTemplateProvider provider) {
        super(templateId, templateName, example, provider);
        this.liveTemplate = liveTemplate;
        this.expressionConditions = expressionConditions;
        this.myUseTopmostExpression = useTopmostExpression;
    }

    protected static TemplateImpl createTemplate(String templateText) {
        return new TemplateImpl("fakeKey", templateText, "");
    }

    public Set<T> getExpressionConditions() {
        return expressionConditions;
    }

    /** True for an expression that meets any condition, or every expression when there are none. */
    @SuppressWarnings("unchecked")
    protected Condition<PsiElement> getExpressionCompositeCondition() {
        return element -> {
            if (expressionConditions.isEmpty()) {
                return true;
            }
            for (T condition : expressionConditions) {
                if (condition.value(element)) {
                    return true;
                }
            }
            return false;
        };
    }

    protected abstract List<PsiElement> getExpressions(PsiElement context, Document document, int offset);

    protected PsiElement getTopmostExpression(PsiElement element) {
        return element;
    }

    protected void addTemplateVariables(PsiElement element, Template template) {
    }

    @Override
    public boolean isApplicable(PsiElement context, Document copyDocument, int newOffset) {
        return !getExpressions(context, copyDocument, newOffset).isEmpty();
    }

    @Override
    public void expand(PsiElement context, Editor editor) {
        List<PsiElement> expressions = getExpressions(context, editor.getDocument(), editor.getCaretModel().getOffset());
        if (expressions.isEmpty()) {
            return;
        }
        // With several candidates, the IDE lets the user pick one; this stub always takes the last
        // one without asking.
        PsiElement expression = expressions.get(expressions.size() - 1);
        TemplateImpl template = liveTemplate.copy();
        addTemplateVariables(expression, template);
        PsiElement replaced = myUseTopmostExpression ? getTopmostExpression(expression) : expression;
        TextRange range = replaced.getTextRange();
        ExpressionContext context2 = new ExpressionContext() {
            @Override
            public Project getProject() {
                return expression.getProject();
            }

            @Override
            public Editor getEditor() {
                return editor;
            }

            @Override
            public int getStartOffset() {
                return range.getStartOffset();
            }
        };
        // The IDE starts the copied live template in the editor, so its variables can be edited in
        // turn; this stub fills each variable once and inserts plain text, with no editing
        // session.
        String text = template.getString().replace("$EXPR$", expression.getText());
        for (Map.Entry<String, Expression> variable : template.getVariables().entrySet()) {
            Result result = variable.getValue() == null ? null : variable.getValue().calculateResult(context2);
            text = text.replace("$" + variable.getKey() + "$", result == null ? "" : result.toString());
        }
        int caret = text.indexOf("$END$");
        text = text.replace("$END$", "");
        editor.getDocument().replaceString(range.getStartOffset(), range.getEndOffset(), text);
        editor.getCaretModel().moveToOffset(range.getStartOffset() + Math.max(caret, 0));
    }
}
