package com.huawei.ideacpp.intention;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.utils.HeaderImplUtils;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Intention that adds the missing out-of-body definition of a method declared in a class: the
 * return type, the declarator qualified by the class, and a body.
 */
public class AddOOB implements IntentionAction {
    private final String methodName;
    private final CPPStructSpecifier specifier;
    private final String declarationSpecifiers;
    private final String declarator;
    private final String body;

    /**
     * @param methodName the method's simple name, shown in the intention's text
     * @param specifier the class declaring the method
     * @param declarationSpecifiers the return type with a trailing space, or empty
     * @param declarator the method's declarator as written in the class
     * @param body the body to define, with its braces
     */
    public AddOOB(String methodName, CPPStructSpecifier specifier, String declarationSpecifiers, String declarator,
                  String body) {
        this.methodName = methodName;
        this.specifier = specifier;
        this.declarationSpecifiers = declarationSpecifiers;
        this.declarator = declarator;
        this.body = body;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getText() {
        return "Implement " + methodName;
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
        return "Implement method";
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
        return specifier.isValid();
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
        HeaderImplUtils.addOutOfBodyMethod(specifier, declarationSpecifiers, declarator, body);
    }

    @Override
    public boolean startInWriteAction() {
        return true;
    }
}
