// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;

/**
 * A postfix template given as a template text: "$expr$" takes the expression's text and the caret goes to "$END$".
 * The text takes the expression's place in the document.
 */
public abstract class StringBasedPostfixTemplate extends PostfixTemplate {
    private final PostfixTemplateExpressionSelector selector;

    protected StringBasedPostfixTemplate(String name, String example, PostfixTemplateExpressionSelector selector,
                                         PostfixTemplateProvider provider) {
        super(name, name, example, provider);
        this.selector = selector;
    }

    public abstract String getTemplateString(PsiElement element);

    @Override
    public boolean isApplicable(PsiElement context, Document copyDocument, int newOffset) {
        return selector.hasExpression(context, copyDocument, newOffset);
    }

    @Override
    public void expand(PsiElement context, Editor editor) {
        List<PsiElement> expressions = selector.getExpressions(context, editor.getDocument(), editor.getCaretModel().getOffset());
        if (expressions.isEmpty()) {
            return;
        }
        PsiElement expression = expressions.get(expressions.size() - 1);
        String text = getTemplateString(expression).replace("$expr$", expression.getText());
        int caret = text.indexOf("$END$");
        text = text.replace("$END$", "");
        TextRange range = expression.getTextRange();
        editor.getDocument().replaceString(range.getStartOffset(), range.getEndOffset(), text);
        editor.getCaretModel().moveToOffset(range.getStartOffset() + Math.max(caret, 0));
    }
}
