// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;

import java.util.List;

/** ".not": puts the expression's negation in its place. */
public class NotPostfixTemplate extends PostfixTemplate {
    private final PostfixTemplatePsiInfo psiInfo;
    private final PostfixTemplateExpressionSelector selector;

    public NotPostfixTemplate(PostfixTemplatePsiInfo psiInfo, PostfixTemplateExpressionSelector selector) {
        this("not", "not", "!expr", psiInfo, selector);
    }

    public NotPostfixTemplate(String name, String key, String example, PostfixTemplatePsiInfo psiInfo,
                              PostfixTemplateExpressionSelector selector) {
        super(name, key, example, null);
        this.psiInfo = psiInfo;
        this.selector = selector;
    }

    @Override
    public boolean isApplicable(PsiElement context, Document copyDocument, int newOffset) {
        return selector.hasExpression(context, copyDocument, newOffset);
    }

    @Override
    public void expand(PsiElement context, Editor editor) {
        List<PsiElement> expressions = selector.getExpressions(context, editor.getDocument(), editor.getCaretModel().getOffset());
        if (!expressions.isEmpty()) {
            // With several candidate expressions this stub takes the last one, whereas the IDE
            // lets the user pick one from a popup.
            PsiElement expression = expressions.get(expressions.size() - 1);
            expression.replace(psiInfo.getNegatedExpression(expression));
            PsiDocumentManager.getInstance(editor.getProject()).doPostponedOperationsAndUnblockDocument(editor.getDocument());
        }
    }
}
