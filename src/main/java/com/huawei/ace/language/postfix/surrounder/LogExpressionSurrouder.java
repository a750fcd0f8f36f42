/*
 * Wraps one selected expression in a `console.log(...)` call and puts the caret after the new
 * statement. It parses a template call statement and swaps the placeholder argument for the
 * expression. After reformatting, it replaces the expression's parent with the new statement.
 * Unlike the `if` surrounder, it edits only the PSI and never writes to the document directly.
 */
package com.huawei.ace.language.postfix.surrounder;

import com.huawei.ace.language.postfix.JavaScriptElementGenerator;
import com.huawei.ace.language.psi.JavaScriptArgumentList;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * log包裹方法
 *
 */
public class LogExpressionSurrouder implements Surrounder {
    @Override
    public String getTemplateDescription() {
        return "console.log(expr)";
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

    public TextRange surroundExpression(@NotNull Project project, @NotNull Editor editor, @NotNull JavaScriptExpression expression) throws IncorrectOperationException {
        // Returned unchanged when the template lacks the expected argument list or argument.
        TextRange currentCaretPosition = TextRange.from(editor.getCaretModel().getOffset(), 0);
        // The placeholder `a` becomes the one argument that is swapped for the selected
        // expression.
        String textToGenerate = "console.log(a); ";
        JavaScriptElementGenerator generator = JavaScriptElementGenerator.getInstance(project);
        JavaScriptExpressionStatement statement = generator.createFromText(JavaScriptExpressionStatement.class, textToGenerate);
        JavaScriptArgumentList argumentList = PsiTreeUtil.findChildOfType(statement, JavaScriptArgumentList.class);
        if (argumentList == null) {
            return currentCaretPosition;
        }
        List<JavaScriptExpression> expressionList = argumentList.getExpressionList();
        if (expressionList == null || expressionList.size() == 0) {
            return currentCaretPosition;
        }
        // Example: selecting `user.name` turns the template into `console.log(user.name);`.
        expressionList.get(0).replace(expression);
        PsiElement codeElement = CodeStyleManager.getInstance(project).reformat(statement);
        if (codeElement instanceof JavaScriptExpressionStatement) {
            statement = (JavaScriptExpressionStatement) codeElement;
        }

        // The enclosing node, such as the expression statement `user.name;`, is replaced as a
        // whole. This way the template's own semicolon does not end up next to an existing one.
        PsiElement exprElement = expression.getParent().replace(statement);
        if (exprElement instanceof JavaScriptExpressionStatement) {
            statement = (JavaScriptExpressionStatement) exprElement;
        }
        // Uses the statement as it sits in the file, so the caret lands just past its end.
        return TextRange.from(statement.getTextRange().getEndOffset(), 0);
    }
}
