/*
 * Wraps one selected expression in an `if` statement and leaves the caret inside the emptied
 * block. It first builds a template `if` from text and puts the expression in its condition. It
 * then reformats the template and swaps it in for the expression's parent. After committing the
 * document, it deletes the placeholder body. The protected methods supply the template text and
 * pick the condition and block, so a subclass can change the wrapper shape and reuse the same
 * flow.
 */
package com.huawei.ace.language.postfix.surrounder;

import com.huawei.ace.language.postfix.JavaScriptElementGenerator;
import com.huawei.ace.language.psi.JavaScriptBlockStatement;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptIfPart;
import com.huawei.ace.language.psi.JavaScriptIfStatement;
import com.huawei.ace.language.psi.JavaScriptStatementList;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * if包裹方法
 */
public class IfExpressionSurrounder implements Surrounder {
    @Override
    public String getTemplateDescription() {
        return "if (expr) {...}";
    }

    @Override
    public boolean isApplicable(@NotNull PsiElement[] psiElements) {
        return true;
    }

    @Nullable
    @Override
    public TextRange surroundElements(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement[] psiElements) throws IncorrectOperationException {
        // Exactly one expression is accepted. Any other selection throws, with the array's text as
        // the message.
        if(psiElements != null && psiElements.length == 1 && psiElements[0] instanceof JavaScriptExpression) {
            return this.surroundExpression(project, editor, (JavaScriptExpression)psiElements[0]);
        } else {
            throw new IllegalArgumentException(Arrays.toString(psiElements));
        }
    }

    private TextRange surroundExpression(@NotNull Project project, @NotNull Editor editor, @NotNull JavaScriptExpression expression) {
        if (editor == null) {
            return null;
        }

        // Fallback result: when the template lacks an expected part, the caret stays where it was.
        TextRange currentCaretPosition = TextRange.from(editor.getCaretModel().getOffset(), 0);
        JavaScriptElementGenerator generator = JavaScriptElementGenerator.getInstance(project);
        JavaScriptIfStatement statement = generator.createFromText(JavaScriptIfStatement.class, this.getTextToGenerate());
        // 替换表达式
        JavaScriptExpression condition = getCondition(statement);
        if (condition == null) {
            return currentCaretPosition;
        }
        // The selected expression takes the place of the placeholder `a` inside the detached
        // template.
        condition.replace(expression);
        // 新文本格式化
        PsiElement codeElement = CodeStyleManager.getInstance(project).reformat(statement);
        if (codeElement instanceof JavaScriptIfStatement) {
            statement = (JavaScriptIfStatement) codeElement;
        }
        // The parent is replaced, not the expression itself. Example: the statement `x > 0;`
        // becomes `if (x > 0) {...}`, and its semicolon goes with it. `replace` returns the
        // element now in the file, so later offsets come from that element rather than the
        // detached template.
        PsiElement exprElement = expression.getParent().replace(statement);
        if (exprElement instanceof JavaScriptIfStatement) {
            statement = (JavaScriptIfStatement) exprElement;
        }
        // 删除代码块内容
        PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
        JavaScriptBlockStatement blockStatement = getBlockStatement(statement);
        if (blockStatement == null) {
            return currentCaretPosition;
        }
        JavaScriptStatementList statementList = blockStatement.getStatementList();
        if (statementList == null) {
            return currentCaretPosition;
        }
        // This range covers the placeholder `st;`. Deleting it leaves `if (x > 0) {}` with
        // whatever whitespace the formatter kept.
        TextRange range = statementList.getTextRange();
        if (range == null) {
            return currentCaretPosition;
        }
        editor.getDocument().deleteString(range.getStartOffset(), range.getEndOffset());

        // The caret goes to where the removed body began, inside the braces.
        return TextRange.from(range.getStartOffset(), 0);
    }

    protected String getTextToGenerate() {
        // Condition `a` and body `st;` are placeholders; both are replaced or removed in
        // `surroundExpression`.
        return "if (a){\nst;\n}";
    }

    protected JavaScriptExpression getCondition(PsiElement statement) {
        if (statement instanceof JavaScriptIfStatement) {
            // Reads the first `if` part. The generated text has one, so `get(0)` finds it.
            return ((JavaScriptIfPart)((JavaScriptIfStatement)statement).getIfPartList().get(0)).getExpression();
        }
        return null;
    }

    protected JavaScriptBlockStatement getBlockStatement(PsiElement statement) {
        if (statement instanceof JavaScriptIfStatement) {
            return ((JavaScriptIfPart)((JavaScriptIfStatement)statement).getIfPartList().get(0)).getBlockStatement();
        }
        return null;
    }
}
