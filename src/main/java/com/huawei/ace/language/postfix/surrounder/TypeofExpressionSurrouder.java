/*
 * Prefixes one selected expression with `typeof` and puts the caret after the result. It picks a
 * template with or without parentheses depending on the expression's kind. It then drops the
 * expression into the template's operand slot, reformats, and swaps the result in for the
 * expression itself. The parenthesised form keeps the whole expression inside `typeof`, not just
 * its first operand.
 */
package com.huawei.ace.language.postfix.surrounder;

import com.huawei.ace.language.postfix.JavaScriptElementGenerator;
import com.huawei.ace.language.postfix.util.BoolUtils;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.huawei.ace.language.psi.JavaScriptParenthesizedExpression;
import com.huawei.ace.language.psi.JavaScriptTypeofExpression;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * typeof包裹方法
 */
public class TypeofExpressionSurrouder implements Surrounder {
    @Override
    public String getTemplateDescription() {
        return "typeof expr";
    }

    @Override
    public boolean isApplicable(@NotNull PsiElement[] psiElements) {
        return true;
    }

    @Nullable
    @Override
    public TextRange surroundElements(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement[] psiElements) throws IncorrectOperationException {
        // Only a single expression is accepted; any other selection throws.
        if(psiElements != null && psiElements.length == 1 && psiElements[0] instanceof JavaScriptExpression) {
            return this.surroundExpression(project, editor, (JavaScriptExpression)psiElements[0]);
        } else {
            throw new IllegalArgumentException(Arrays.toString(psiElements));
        }
    }

    private TextRange surroundExpression(@NotNull Project project, @NotNull Editor editor, @NotNull JavaScriptExpression expression) throws IncorrectOperationException {
        if (expression == null) {
            return null;
        }
        TextRange currentCaretPosition = TextRange.from(editor.getCaretModel().getOffset(), 0);
        // Examples: `x + y` gives `typeof(x + y)`, and `typeof v` gives `typeof(typeof v)`. A
        // plain `x` gives `typeof x`. Binary expressions and existing `typeof` expressions get
        // parentheses; everything else does not.
        String textToGenerate = BoolUtils.isBinaryExpression(expression) || (expression instanceof JavaScriptTypeofExpression)
                ? "typeof(a)" : "typeof a";
        JavaScriptElementGenerator generator = JavaScriptElementGenerator.getInstance(project);
        JavaScriptExpressionStatement statement = generator.createFromText(JavaScriptExpressionStatement.class, textToGenerate);
        JavaScriptExpression javaScriptExpression = statement.getExpression();
        JavaScriptExpression typeofExpression = null;
        if (javaScriptExpression instanceof JavaScriptTypeofExpression) {
            typeofExpression = ((JavaScriptTypeofExpression) javaScriptExpression).getExpression();
        }
        // The caret stays put if the parsed template has no `typeof` operand.
        if (typeofExpression == null) {
            return currentCaretPosition;
        }
        // For `typeof(a)` the operand is the parenthesised node. The inner `a` is replaced
        // instead, so the parentheses survive.
        if (typeofExpression instanceof JavaScriptParenthesizedExpression) {
            typeofExpression = ((JavaScriptParenthesizedExpression)typeofExpression).getExpression();
        }
        typeofExpression.replace(expression);
        PsiElement codeElement = CodeStyleManager.getInstance(project).reformat(statement);
        if (codeElement instanceof JavaScriptExpressionStatement) {
            statement = (JavaScriptExpressionStatement) codeElement;
        }
        // Unlike the `if` and log surrounders, this replaces the expression itself rather than its
        // parent. The result can then sit inside a larger expression.
        PsiElement exprElement = expression.replace(statement);
        if (exprElement instanceof JavaScriptExpressionStatement) {
            statement = (JavaScriptExpressionStatement) exprElement;
        }
        // Measured from the inserted node, so the caret ends just after the `typeof` text.
        return TextRange.from(statement.getTextRange().getEndOffset(), 0);
    }
}
