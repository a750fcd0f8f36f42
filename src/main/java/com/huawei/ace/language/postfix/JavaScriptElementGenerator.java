package com.huawei.ace.language.postfix;

import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptExpressionStatement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;

/**
 * Makes JavaScript PSI from text, parsed as a file of its own.
 */
public class JavaScriptElementGenerator {
    private final Project project;

    private JavaScriptElementGenerator(Project project) {
        this.project = project;
    }

    public static JavaScriptElementGenerator getInstance(Project project) {
        return new JavaScriptElementGenerator(project);
    }

    /**
     * The first element of the class in the text's tree, or null.
     */
    public <T extends PsiElement> T createFromText(Class<T> aClass, String text) {
        PsiFile file = PsiFileFactory.getInstance(project).createFileFromText("dummy.js", JavaScriptLanguage.INSTANCE, text);
        return PsiTreeUtil.findChildOfType(file, aClass);
    }

    /**
     * The expression of the text's first expression statement, or null.
     */
    public JavaScriptExpression createExpressionFromText(String text) {
        JavaScriptExpressionStatement statement = createFromText(JavaScriptExpressionStatement.class, text);
        return statement == null ? null : statement.getExpression();
    }
}
