// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;

/**
 * A postfix template that surrounds its expression: the expression (wrapped in its head and tail where it has
 * them) takes the expression's place, then the surrounder runs on it. With no one to choose, the widest (last) of
 * the selector's expressions is taken.
 */
public abstract class SurroundPostfixTemplateBase extends PostfixTemplate {
    protected final PostfixTemplatePsiInfo myPsiInfo;
    private final PostfixTemplateExpressionSelector selector;

    protected SurroundPostfixTemplateBase(String name, String descr, PostfixTemplatePsiInfo psiInfo,
                                          PostfixTemplateExpressionSelector selector) {
        super(name, name, descr, null);
        this.myPsiInfo = psiInfo;
        this.selector = selector;
    }

    protected abstract Surrounder getSurrounder();

    protected String getHead() {
        return "";
    }

    protected String getTail() {
        return "";
    }

    protected PsiElement getWrappedExpression(PsiElement expression) {
        if (getHead().isEmpty() && getTail().isEmpty()) {
            return expression;
        }
        return myPsiInfo.createExpression(expression, getHead(), getTail());
    }

    @Override
    public boolean isApplicable(PsiElement context, Document copyDocument, int newOffset) {
        return selector.hasExpression(context, copyDocument, newOffset);
    }

    @Override
    public void expand(PsiElement context, Editor editor) {
        List<PsiElement> expressions = selector.getExpressions(context, editor.getDocument(), editor.getCaretModel().getOffset());
        if (!expressions.isEmpty()) {
            expandForChooseExpression(expressions.get(expressions.size() - 1), editor);
        }
    }

    protected void expandForChooseExpression(PsiElement expression, Editor editor) {
        PsiElement wrapped = getWrappedExpression(expression);
        PsiElement replaced = wrapped == expression ? expression : expression.replace(wrapped);
        TextRange range = getSurrounder().surroundElements(replaced.getProject(), editor, new PsiElement[] {replaced});
        if (range != null) {
            editor.getCaretModel().moveToOffset(range.getStartOffset());
        }
    }
}
